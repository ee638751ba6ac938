/*
 * Holds the root ConstraintLayout of the deeplink_activity layout and hands it back through
 * getRoot. Both inflate overloads end in bind, which checks for null and casts the root; no child
 * views are looked up.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DeeplinkActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DeeplinkActivityBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeeplinkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeeplinkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params, yet the call
    // returns the layout's own root, which bind then casts.
    View root = inflater.inflate(R.layout.deeplink_activity, parent, false);
    // A non-null parent is required here, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeeplinkActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DeeplinkActivityBinding((ConstraintLayout) rootView);
  }
}
