/*
 * Binds a row layout made of a LinearLayout root and five TextViews: hours, name, number, rate and
 * total. bind resolves them in that order, treating the root itself as the root field. It throws
 * with the resource name of the first missing view. inflate only creates the view tree before
 * calling bind.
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

public final class RowTimeAndMaterialItemHoursBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hours;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView rate;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView total;

  private RowTimeAndMaterialItemHoursBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hours, @NonNull TextView name, @NonNull TextView number,
      @NonNull TextView rate, @NonNull LinearLayout root, @NonNull TextView total) {
    this.rootView = rootView;
    this.hours = hours;
    this.name = name;
    this.number = number;
    this.rate = rate;
    this.root = root;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTimeAndMaterialItemHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimeAndMaterialItemHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. attachToParent true adds the row afterwards and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.row_time_and_material_item_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimeAndMaterialItemHoursBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // All five TextView ids in this method come from com.elrilix.completecare.R rather than this
      // package's R.
      id = com.elrilix.completecare.R.id.hours;
      TextView hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.rate;
      TextView rate = rootView.findViewById(id);
      if (rate == null) {
        break missingId;
      }

      // root is the same object as rootView, not a child lookup, so it can never be missing. A
      // root that is not a LinearLayout throws ClassCastException here, after hours, name, number
      // and rate were checked but before total is.
      LinearLayout root = (LinearLayout) rootView;

      id = com.elrilix.completecare.R.id.total;
      TextView total = rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      return new RowTimeAndMaterialItemHoursBinding((LinearLayout) rootView, hours, name, number,
          rate, root, total);
    }
    // id holds the last id assigned, which is the one whose lookup failed. For example, it holds
    // total's id if the first four views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
