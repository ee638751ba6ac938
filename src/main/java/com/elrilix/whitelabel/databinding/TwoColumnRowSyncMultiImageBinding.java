/*
 * Holds typed references to seven child views of the two_column_row_sync_multi_image layout, whose
 * root is a RelativeLayout: a clear button, an image view and its container, a CCSProgressView and
 * its container, and two text views. Both inflate overloads build the layout and pass its root to
 * bind, which can also be called directly on an already inflated root. bind resolves each ID in a
 * fixed order and either returns a fully populated holder or throws, so no caller ever sees a
 * partly filled one.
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
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class TwoColumnRowSyncMultiImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvPrintedName;

  private TwoColumnRowSyncMultiImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClear, @NonNull RelativeLayout imageContainer,
      @NonNull ImageView imageView, @NonNull CCSProgressView progress,
      @NonNull RelativeLayout progressContainer, @NonNull TextView tvAuthor,
      @NonNull TextView tvPrintedName) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.imageContainer = imageContainer;
    this.imageView = imageView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.tvAuthor = tvAuthor;
    this.tvPrintedName = tvPrintedName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoColumnRowSyncMultiImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching. The root's layout_
    // attributes are therefore not turned into layout params until it is added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoColumnRowSyncMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its type can produce the root's layout params; attaching is
    // handled separately below.
    View root = inflater.inflate(R.layout.two_column_row_sync_multi_image, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoColumnRowSyncMultiImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnClear, imageContainer, imageView, progress, progressContainer,
    // tvAuthor, tvPrintedName, and the first null ends the block. If both imageView and tvAuthor
    // were absent, the error would name imageView because it is checked first.
    missingId: {
      id = R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      RelativeLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress;
      // findViewById is generic, so this assignment casts the result. A view with this ID but of
      // another type throws ClassCastException here instead of taking the missing-ID path.
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      RelativeLayout progressContainer = rootView.findViewById(id);
      if (progressContainer == null) {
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

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new TwoColumnRowSyncMultiImageBinding((RelativeLayout) rootView, btnClear,
          imageContainer, imageView, progress, progressContainer, tvAuthor, tvPrintedName);
    }
    // Reached only through a break; id still holds the ID that was just looked up and found
    // missing, and getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
