/*
 * Gives typed access to the child views of the add-hours-or-materials layout, so callers use
 * fields instead of id lookups. Both inflate overloads end in bind. bind finds each child once
 * under the given root and passes them all to the private constructor, so a binding exists only
 * when every expected child was found. The root must itself be an ActivityView, and it is exposed
 * both through getRoot and as dialogActivity.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.controller.timesheet.ActivityView;

public final class ViewTmAddHoursOrMaterialsBinding implements ViewBinding {
  @NonNull
  private final ActivityView rootView;

  @NonNull
  public final ImageView closeBtn;

  /**
   * This is the same object as rootView, because bind casts the root instead of looking it up by
   * id.
   */
  @NonNull
  public final ActivityView dialogActivity;

  @NonNull
  public final EditText hoursEdt;

  @NonNull
  public final LinearLayout hoursLayout;

  @NonNull
  public final EditText laborEdt;

  @NonNull
  public final LinearLayout laborLayout;

  @NonNull
  public final TextView laborTv;

  @NonNull
  public final EditText numberEdt;

  @NonNull
  public final LinearLayout numberLayout;

  @NonNull
  public final EditText rateEdt;

  @NonNull
  public final LinearLayout rateLayout;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView title;

  private ViewTmAddHoursOrMaterialsBinding(@NonNull ActivityView rootView,
      @NonNull ImageView closeBtn, @NonNull ActivityView dialogActivity,
      @NonNull EditText hoursEdt, @NonNull LinearLayout hoursLayout, @NonNull EditText laborEdt,
      @NonNull LinearLayout laborLayout, @NonNull TextView laborTv, @NonNull EditText numberEdt,
      @NonNull LinearLayout numberLayout, @NonNull EditText rateEdt,
      @NonNull LinearLayout rateLayout, @NonNull Button saveBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.dialogActivity = dialogActivity;
    this.hoursEdt = hoursEdt;
    this.hoursLayout = hoursLayout;
    this.laborEdt = laborEdt;
    this.laborLayout = laborLayout;
    this.laborTv = laborTv;
    this.numberEdt = numberEdt;
    this.numberLayout = numberLayout;
    this.rateEdt = rateEdt;
    this.rateLayout = rateLayout;
    this.saveBtn = saveBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ActivityView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTmAddHoursOrMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so nothing is attached. The root's layout params are also not
    // generated against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTmAddHoursOrMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below. Passing parent still
    // lets the root's layout params be built from it. If attachToParent is true with a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_tm_add_hours_or_materials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order, and the first missing one stops the search. That
   * view's id is turned into its resource name for the exception message, so only the first gap is
   * reported even if several views are absent.
   */
  @NonNull
  public static ViewTmAddHoursOrMaterialsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds that lookup's
    // value, so the code after the block knows which view was missing. Reaching the return inside
    // the block skips the throw.
    missingId: {
      id = com.elrilix.completecare.R.id.closeBtn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root of any other type throws ClassCastException
      // here, before any later lookup runs.
      ActivityView dialogActivity = (ActivityView) rootView;

      id = com.elrilix.completecare.R.id.hoursEdt;
      EditText hoursEdt = rootView.findViewById(id);
      if (hoursEdt == null) {
        break missingId;
      }

      id = R.id.hoursLayout;
      LinearLayout hoursLayout = rootView.findViewById(id);
      if (hoursLayout == null) {
        break missingId;
      }

      id = R.id.laborEdt;
      EditText laborEdt = rootView.findViewById(id);
      if (laborEdt == null) {
        break missingId;
      }

      id = R.id.laborLayout;
      LinearLayout laborLayout = rootView.findViewById(id);
      if (laborLayout == null) {
        break missingId;
      }

      id = R.id.laborTv;
      TextView laborTv = rootView.findViewById(id);
      if (laborTv == null) {
        break missingId;
      }

      id = R.id.numberEdt;
      EditText numberEdt = rootView.findViewById(id);
      if (numberEdt == null) {
        break missingId;
      }

      id = R.id.numberLayout;
      LinearLayout numberLayout = rootView.findViewById(id);
      if (numberLayout == null) {
        break missingId;
      }

      id = R.id.rateEdt;
      EditText rateEdt = rootView.findViewById(id);
      if (rateEdt == null) {
        break missingId;
      }

      id = R.id.rateLayout;
      LinearLayout rateLayout = rootView.findViewById(id);
      if (rateLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.saveBtn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as dialogActivity, so both fields point to the
      // same view.
      return new ViewTmAddHoursOrMaterialsBinding((ActivityView) rootView, closeBtn,
          dialogActivity, hoursEdt, hoursLayout, laborEdt, laborLayout, laborTv, numberEdt,
          numberLayout, rateEdt, rateLayout, saveBtn, title);
    }
    // This is reached only through a break, so id is the one whose lookup returned null.
    // getResourceName gives it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
