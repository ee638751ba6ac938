/*
 * Inflates dialog_two_options_explanation_with_icons and keeps only its root LinearLayout,
 * exposing no child views. inflate delegates to bind, which just checks and casts the root.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogTwoOptionsExplanationWithIconsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogTwoOptionsExplanationWithIconsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoOptionsExplanationWithIconsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoOptionsExplanationWithIconsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_two_options_explanation_with_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoOptionsExplanationWithIconsBinding bind(@NonNull View rootView) {
    // No findViewById call runs here that would fail on a null root. This check is the only guard,
    // and it names the parameter in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout throws ClassCastException here.
    return new DialogTwoOptionsExplanationWithIconsBinding((LinearLayout) rootView);
  }
}
