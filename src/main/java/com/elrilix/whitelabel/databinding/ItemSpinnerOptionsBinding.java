/*
 * Inflates item_spinner_options and binds one TextView under a LinearLayout root. bind looks that
 * child up with the platform id android.R.id.text1 rather than an app id, so the layout must give
 * its text view that platform id.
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

public final class ItemSpinnerOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  private ItemSpinnerOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added to the parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_spinner_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerOptionsBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a failure always reports android.R.id.text1. getResourceName resolves
    // it in the android package, so the message names android:id/text1.
    missingId: {
      id = android.R.id.text1;
      TextView text1 = (TextView) rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemSpinnerOptionsBinding((LinearLayout) rootView, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
