/*
 * Binds a row layout with a LinearLayout root and two TextViews for an hours value and a name.
 * bind checks the two children in order and then exposes the root a second time as item. inflate
 * only builds the tree before calling bind.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowTimesheetActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityHoursValue;

  @NonNull
  public final TextView activityName;

  @NonNull
  public final LinearLayout item;

  private RowTimesheetActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityHoursValue, @NonNull TextView activityName,
      @NonNull LinearLayout item) {
    this.rootView = rootView;
    this.activityHoursValue = activityHoursValue;
    this.activityName = activityName;
    this.item = item;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTimesheetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimesheetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params. attachToParent true adds the row afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_timesheet_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimesheetActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both ids come from com.elrilix.completecare.R. Whichever lookup fails first leaves its id
      // in id for the message below.
      id = com.elrilix.completecare.R.id.activityHoursValue;
      TextView activityHoursValue = rootView.findViewById(id);
      if (activityHoursValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.activityName;
      TextView activityName = rootView.findViewById(id);
      if (activityName == null) {
        break missingId;
      }

      // item is rootView cast, not searched for, so only the two text views can be missing. A root
      // that is not a LinearLayout throws ClassCastException.
      LinearLayout item = (LinearLayout) rootView;

      return new RowTimesheetActivityBinding((LinearLayout) rootView, activityHoursValue,
          activityName, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
