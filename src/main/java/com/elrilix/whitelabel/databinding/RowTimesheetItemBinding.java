/*
 * Binds the row_timesheet_item layout, a ConstraintLayout root with five required child views,
 * using the same steps as the other row bindings here. The inflate overloads inflate the layout
 * and call bind. bind looks up each child by id in field order, stops at the first one missing and
 * throws with its resource name, and otherwise casts the root and fills the final fields through
 * the private constructor.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Instances come only from bind, and the views are fixed once it has built the binding.
 */
public final class RowTimesheetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout items;

  @NonNull
  public final TextView nameValue;

  @NonNull
  public final TextView stageValue;

  @NonNull
  public final ImageView totalHoursIcon;

  @NonNull
  public final TextView totalHoursValue;

  /**
   * Parameter order must match the call in bind. The three TextView parameters could be swapped
   * without a compile error.
   */
  private RowTimesheetItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout items,
      @NonNull TextView nameValue, @NonNull TextView stageValue,
      @NonNull ImageView totalHoursIcon, @NonNull TextView totalHoursValue) {
    this.rootView = rootView;
    this.items = items;
    this.nameValue = nameValue;
    this.stageValue = stageValue;
    this.totalHoursIcon = totalHoursIcon;
    this.totalHoursValue = totalHoursValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTimesheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimesheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens after inflation, and a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_timesheet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimesheetItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // On a break, id holds the id assigned just before the failed lookup. For example, if items is
    // found but nameValue is not, the error names nameValue.
    missingId: {
      id = R.id.items;
      LinearLayout items = rootView.findViewById(R.id.items);
      if (items == null) {
        break missingId;
      }

      // These four ids come from a second R class, while items uses this package's R. The error
      // message uses whichever name the resources give that number.
      id = com.elrilix.completecare.R.id.nameValue;
      TextView nameValue = rootView.findViewById(com.elrilix.completecare.R.id.nameValue);
      if (nameValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.stageValue;
      TextView stageValue = rootView.findViewById(com.elrilix.completecare.R.id.stageValue);
      if (stageValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.totalHoursIcon;
      ImageView totalHoursIcon = rootView.findViewById(com.elrilix.completecare.R.id.totalHoursIcon);
      if (totalHoursIcon == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.totalHoursValue;
      TextView totalHoursValue = rootView.findViewById(com.elrilix.completecare.R.id.totalHoursValue);
      if (totalHoursValue == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root of another type throws
      // ClassCastException.
      return new RowTimesheetItemBinding((ConstraintLayout) rootView, items, nameValue, stageValue,
          totalHoursIcon, totalHoursValue);
    }
    // getResourceName returns the package:type/entry name of the failing id, and that name is
    // appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
