/*
 * Binds the view_activity layout, whose root is itself an ActivityView, to a holder with 25 public
 * view fields. Twenty-four are children found by ID: a close button, a title, a save button, hours
 * and minutes inputs with their layouts, and two parallel chooser groups, one for cost codes and
 * one for projects. Each group has its own container, chooser, dropdown arrow,
 * ClearableAutoEditText, RecyclerView, text, picker and title. The remaining field is the root
 * exposed again as dialogActivity. Both inflate overloads build the layout and pass its root to
 * bind, which looks each view up in a fixed order and returns a complete holder or throws.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.controller.timesheet.ActivityView;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;

public final class ViewActivityBinding implements ViewBinding {
  /**
   * Refers to the same object as dialogActivity; getRoot returns it typed as ActivityView, so
   * callers need no cast.
   */
  @NonNull
  private final ActivityView rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout costCodeChooseContainer;

  @NonNull
  public final RelativeLayout costCodeChooser;

  @NonNull
  public final ImageView costCodeChooserDropdownArrow;

  @NonNull
  public final ClearableAutoEditText costCodeChooserEditText;

  @NonNull
  public final RecyclerView costCodeChooserRecycleView;

  @NonNull
  public final TextView costCodeChooserText;

  @NonNull
  public final LinearLayout costCodePicker;

  @NonNull
  public final TextView costCodeTitle;

  /**
   * Not looked up by ID: bind fills it with the root itself, so this field and getRoot always
   * refer to one view.
   */
  @NonNull
  public final ActivityView dialogActivity;

  @NonNull
  public final EditText hoursEdt;

  @NonNull
  public final EditText minutesEdt;

  @NonNull
  public final LinearLayout pickHoursLayout;

  @NonNull
  public final LinearLayout pickMinutesLayout;

  @NonNull
  public final LinearLayout projectChooseContainer;

  @NonNull
  public final RelativeLayout projectChooser;

  @NonNull
  public final ImageView projectChooserDropdownArrow;

  @NonNull
  public final ClearableAutoEditText projectChooserEditText;

  @NonNull
  public final RecyclerView projectChooserRecycleView;

  @NonNull
  public final TextView projectChooserText;

  @NonNull
  public final LinearLayout projectPicker;

  @NonNull
  public final TextView projectTitle;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView title;

  /**
   * Private, and reached only from bind after every looked-up argument has passed its null check.
   * The argument order here must match the call in bind exactly.
   */
  private ViewActivityBinding(@NonNull ActivityView rootView, @NonNull ImageView closeBtn,
      @NonNull LinearLayout costCodeChooseContainer, @NonNull RelativeLayout costCodeChooser,
      @NonNull ImageView costCodeChooserDropdownArrow,
      @NonNull ClearableAutoEditText costCodeChooserEditText,
      @NonNull RecyclerView costCodeChooserRecycleView, @NonNull TextView costCodeChooserText,
      @NonNull LinearLayout costCodePicker, @NonNull TextView costCodeTitle,
      @NonNull ActivityView dialogActivity, @NonNull EditText hoursEdt, @NonNull EditText minutesEdt,
      @NonNull LinearLayout pickHoursLayout, @NonNull LinearLayout pickMinutesLayout,
      @NonNull LinearLayout projectChooseContainer, @NonNull RelativeLayout projectChooser,
      @NonNull ImageView projectChooserDropdownArrow,
      @NonNull ClearableAutoEditText projectChooserEditText,
      @NonNull RecyclerView projectChooserRecycleView, @NonNull TextView projectChooserText,
      @NonNull LinearLayout projectPicker, @NonNull TextView projectTitle, @NonNull Button saveBtn,
      @NonNull LinearLayout timeLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.costCodeChooseContainer = costCodeChooseContainer;
    this.costCodeChooser = costCodeChooser;
    this.costCodeChooserDropdownArrow = costCodeChooserDropdownArrow;
    this.costCodeChooserEditText = costCodeChooserEditText;
    this.costCodeChooserRecycleView = costCodeChooserRecycleView;
    this.costCodeChooserText = costCodeChooserText;
    this.costCodePicker = costCodePicker;
    this.costCodeTitle = costCodeTitle;
    this.dialogActivity = dialogActivity;
    this.hoursEdt = hoursEdt;
    this.minutesEdt = minutesEdt;
    this.pickHoursLayout = pickHoursLayout;
    this.pickMinutesLayout = pickMinutesLayout;
    this.projectChooseContainer = projectChooseContainer;
    this.projectChooser = projectChooser;
    this.projectChooserDropdownArrow = projectChooserDropdownArrow;
    this.projectChooserEditText = projectChooserEditText;
    this.projectChooserRecycleView = projectChooserRecycleView;
    this.projectChooserText = projectChooserText;
    this.projectPicker = projectPicker;
    this.projectTitle = projectTitle;
    this.saveBtn = saveBtn;
    this.timeLayout = timeLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ActivityView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attaching false lets the parent produce layout params for the root
    // without adding it yet.
    View root = inflater.inflate(R.layout.view_activity, parent, false);
    // A true attachToParent requires a non-null parent; otherwise addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivityBinding bind(@NonNull View rootView) {
    int id;
    // Every step first stores its ID in id, then breaks out on a null result, so the ID reported
    // is the first missing one in this order. For example, a root lacking both hoursEdt and
    // saveBtn reports hoursEdt, because the hours field is checked before the save button.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.costCodeChooseContainer;
      LinearLayout costCodeChooseContainer = rootView.findViewById(id);
      if (costCodeChooseContainer == null) {
        break missingId;
      }

      id = R.id.costCodeChooser;
      RelativeLayout costCodeChooser = rootView.findViewById(id);
      if (costCodeChooser == null) {
        break missingId;
      }

      id = R.id.costCodeChooserDropdownArrow;
      ImageView costCodeChooserDropdownArrow = rootView.findViewById(id);
      if (costCodeChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.costCodeChooserEditText;
      // The generic findViewById casts on assignment, so a view with this ID that is not a
      // ClearableAutoEditText throws ClassCastException here rather than a missing-ID error.
      ClearableAutoEditText costCodeChooserEditText = rootView.findViewById(id);
      if (costCodeChooserEditText == null) {
        break missingId;
      }

      id = R.id.costCodeChooserRecycleView;
      // Same rule for the list: a view with this ID must be a RecyclerView or the assignment
      // throws ClassCastException.
      RecyclerView costCodeChooserRecycleView = rootView.findViewById(id);
      if (costCodeChooserRecycleView == null) {
        break missingId;
      }

      id = R.id.costCodeChooserText;
      TextView costCodeChooserText = rootView.findViewById(id);
      if (costCodeChooserText == null) {
        break missingId;
      }

      id = R.id.costCodePicker;
      LinearLayout costCodePicker = rootView.findViewById(id);
      if (costCodePicker == null) {
        break missingId;
      }

      id = R.id.costCodeTitle;
      TextView costCodeTitle = rootView.findViewById(id);
      if (costCodeTitle == null) {
        break missingId;
      }

      // The root is cast instead of searched, so a root that is not an ActivityView throws
      // ClassCastException here, after the cost code lookups have already passed. id still holds
      // R.id.costCodeTitle at this point, but no break can happen on this step.
      ActivityView dialogActivity = (ActivityView) rootView;

      id = R.id.hoursEdt;
      // findViewById searches the root and all of its descendants, so these inputs may sit at any
      // depth below the root.
      EditText hoursEdt = rootView.findViewById(id);
      if (hoursEdt == null) {
        break missingId;
      }

      id = R.id.minutesEdt;
      EditText minutesEdt = rootView.findViewById(id);
      if (minutesEdt == null) {
        break missingId;
      }

      id = R.id.pickHoursLayout;
      LinearLayout pickHoursLayout = rootView.findViewById(id);
      if (pickHoursLayout == null) {
        break missingId;
      }

      id = R.id.pickMinutesLayout;
      LinearLayout pickMinutesLayout = rootView.findViewById(id);
      if (pickMinutesLayout == null) {
        break missingId;
      }

      // The project group repeats the cost code group's lookups with its own IDs and in the same
      // field order.
      id = R.id.projectChooseContainer;
      LinearLayout projectChooseContainer = rootView.findViewById(id);
      if (projectChooseContainer == null) {
        break missingId;
      }

      id = R.id.projectChooser;
      RelativeLayout projectChooser = rootView.findViewById(id);
      if (projectChooser == null) {
        break missingId;
      }

      id = R.id.projectChooserDropdownArrow;
      ImageView projectChooserDropdownArrow = rootView.findViewById(id);
      if (projectChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.projectChooserEditText;
      // Like its cost code counterpart, a non-ClearableAutoEditText view under this ID throws
      // ClassCastException on assignment.
      ClearableAutoEditText projectChooserEditText = rootView.findViewById(id);
      if (projectChooserEditText == null) {
        break missingId;
      }

      id = R.id.projectChooserRecycleView;
      RecyclerView projectChooserRecycleView = rootView.findViewById(id);
      if (projectChooserRecycleView == null) {
        break missingId;
      }

      id = R.id.projectChooserText;
      TextView projectChooserText = rootView.findViewById(id);
      if (projectChooserText == null) {
        break missingId;
      }

      id = R.id.projectPicker;
      LinearLayout projectPicker = rootView.findViewById(id);
      if (projectPicker == null) {
        break missingId;
      }

      id = R.id.projectTitle;
      TextView projectTitle = rootView.findViewById(id);
      if (projectTitle == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      // A view with this ID must be a Button or one of its subclasses for the assignment to
      // succeed.
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The same ActivityView is passed twice, as rootView and as dialogActivity. Several
      // neighbouring arguments share a type, such as the two RecyclerView and two
      // ClearableAutoEditText arguments, so a swapped pair would still compile and silently bind
      // the wrong views.
      return new ViewActivityBinding((ActivityView) rootView, closeBtn, costCodeChooseContainer,
          costCodeChooser, costCodeChooserDropdownArrow, costCodeChooserEditText,
          costCodeChooserRecycleView, costCodeChooserText, costCodePicker, costCodeTitle,
          dialogActivity, hoursEdt, minutesEdt, pickHoursLayout, pickMinutesLayout,
          projectChooseContainer, projectChooser, projectChooserDropdownArrow,
          projectChooserEditText, projectChooserRecycleView, projectChooserText, projectPicker,
          projectTitle, saveBtn, timeLayout, title);
    }
    // Only reached through a break; getResourceName converts the numeric ID left in id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
