/*
 * Binds the row_user layout: a LinearLayout root holding a RelativeLayout with id row_user_root
 * and a TextView with id user_tv. bind looks up the two children in that order and throws with the
 * name of the first id it cannot find. Otherwise it casts the root and stores all three through
 * the private constructor. Both inflate overloads inflate the layout and then call bind.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, so it is a separate object from rootView, which is typed as a
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout rowUserRoot;

  @NonNull
  public final TextView userTv;

  private RowUserBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rowUserRoot,
      @NonNull TextView userTv) {
    this.rootView = rootView;
    this.rowUserRoot = rowUserRoot;
    this.userTv = userTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, and the parent supplies layout params. attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowUserBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    missingId: {
      // id is set before the lookup so the error below can name the view that was not found. Both
      // ids come from this package's R.
      id = R.id.row_user_root;
      RelativeLayout rowUserRoot = rootView.findViewById(R.id.row_user_root);
      if (rowUserRoot == null) {
        break missingId;
      }

      id = R.id.user_tv;
      TextView userTv = rootView.findViewById(R.id.user_tv);
      if (userTv == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both children are found. A root of another type
      // throws ClassCastException, not the missing-view error.
      return new RowUserBinding((LinearLayout) rootView, rowUserRoot, userTv);
    }
    // For example, if row_user_root is found but user_tv is not, id still holds the user_tv id,
    // and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
