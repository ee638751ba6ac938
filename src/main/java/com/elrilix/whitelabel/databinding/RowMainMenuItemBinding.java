/*
 * Wraps the row_main_menu_item layout, a ConstraintLayout containing a ClearTextView, an ImageView
 * and a TextView, as one object with a field per child. Callers inflate through either overload or
 * bind an existing view. Both paths end in bind, which checks the children one by one and throws
 * on the first missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearTextView;

public final class RowMainMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ClearTextView additionalTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private RowMainMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClearTextView additionalTextView, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.additionalTextView = additionalTextView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMainMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws NullPointerException at addView, after inflation
   * has already happened.
   */
  @NonNull
  public static RowMainMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_main_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMainMenuItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      // All three ids here come from a second R class, not this package's imported R, so a lookup
      // succeeds only if the layout's child carries that same id value.
      id = com.elrilix.completecare.R.id.additionalTextView;
      ClearTextView additionalTextView = rootView.findViewById(id);
      if (additionalTextView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Needs the root itself to be a ConstraintLayout, or the cast fails.
      return new RowMainMenuItemBinding((ConstraintLayout) rootView, additionalTextView, imageView,
          textView);
    }
    // Example: if only imageView is missing, additionalTextView passed and id was then set to the
    // imageView id, so the message names imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
