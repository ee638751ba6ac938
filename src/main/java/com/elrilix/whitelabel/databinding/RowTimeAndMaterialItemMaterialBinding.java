/*
 * Binds a row layout with a LinearLayout root and four TextViews for name, number, rate and total;
 * this is the same set as the hours row, minus the hours field. inflate builds the tree, and bind
 * checks each child in order. bind returns a binding only when all four exist and otherwise throws
 * with the first missing view's resource name.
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

public final class RowTimeAndMaterialItemMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private RowTimeAndMaterialItemMaterialBinding(@NonNull LinearLayout rootView,
      @NonNull TextView name, @NonNull TextView number, @NonNull TextView rate,
      @NonNull LinearLayout root, @NonNull TextView total) {
    this.rootView = rootView;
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
  public static RowTimeAndMaterialItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimeAndMaterialItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives the inflated root its layout params. Attaching happens below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.row_time_and_material_item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimeAndMaterialItemMaterialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These four ids are read from com.elrilix.completecare.R, not this package's R.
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

      // root aliases rootView by cast. A root of another type throws ClassCastException before
      // total is looked up.
      LinearLayout root = (LinearLayout) rootView;

      id = com.elrilix.completecare.R.id.total;
      TextView total = rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      return new RowTimeAndMaterialItemMaterialBinding((LinearLayout) rootView, name, number, rate,
          root, total);
    }
    // Because each check breaks with id already set, a missing number view, for example, produces
    // a message naming number rather than name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
