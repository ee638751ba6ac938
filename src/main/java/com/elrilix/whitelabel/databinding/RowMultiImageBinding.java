/*
 * Exposes the four children of the row_multi_image layout, an ImageButton, an ImageView and two
 * TextView fields, beneath a RelativeLayout root. inflate creates the views and forwards the root
 * to bind. bind searches the root and its descendants for each id in order and fails fast on the
 * first that is not found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Every view reference is final and set once by the private constructor.
 */
public final class RowMultiImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvPrintedName;

  private RowMultiImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClear,
      @NonNull ImageView imageView, @NonNull TextView tvAuthor, @NonNull TextView tvPrintedName) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.imageView = imageView;
    this.tvAuthor = tvAuthor;
    this.tvPrintedName = tvPrintedName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMultiImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row unattached, with no parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the row itself, and addView below does
    // the attaching when asked.
    View root = inflater.inflate(R.layout.row_multi_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMultiImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      // The first two ids come from a second R class, while tvAuthor and tvPrintedName come from
      // this package's R.
      id = com.elrilix.completecare.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = rootView.findViewById(id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvPrintedName;
      TextView tvPrintedName = rootView.findViewById(id);
      if (tvPrintedName == null) {
        break missingId;
      }

      return new RowMultiImageBinding((RelativeLayout) rootView, btnClear, imageView, tvAuthor,
          tvPrintedName);
    }
    // If tvPrintedName alone is absent, id keeps its value from the last assignment and the thrown
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
