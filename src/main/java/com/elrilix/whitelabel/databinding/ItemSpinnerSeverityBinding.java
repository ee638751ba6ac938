/*
 * Inflates item_spinner_severity, whose root is itself a TextView, and exposes that view both as
 * the root and as text1. No child lookup takes place, so bind cannot fail for a missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ItemSpinnerSeverityBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemSpinnerSeverityBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerSeverityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerSeverityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_severity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerSeverityBinding bind(@NonNull View rootView) {
    // No findViewById call follows, so this check is the only thing that rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is not searched for. It is the root cast to TextView, so text1 and getRoot() return
    // the same object.
    TextView text1 = (TextView) rootView;

    // Both constructor arguments are the same view, cast twice. A root that is not a TextView
    // throws ClassCastException at the earlier cast.
    return new ItemSpinnerSeverityBinding((TextView) rootView, text1);
  }
}
