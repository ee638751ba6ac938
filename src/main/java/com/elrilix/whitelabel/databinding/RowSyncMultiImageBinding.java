/*
 * Binds a row layout holding an ImageButton, an ImageView inside a RelativeLayout container, a
 * CCSProgressView inside its own RelativeLayout container, and three TextViews. inflate creates
 * the row from its layout and passes it to bind. bind looks up eight children in a fixed order and
 * builds the binding only when all are present. The first absent view ends the lookup and is
 * reported by resource name in a NullPointerException. getRoot returns the RelativeLayout root the
 * row was bound from.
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

public final class RowSyncMultiImageBinding implements ViewBinding {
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
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvPrintedName;

  private RowSyncMultiImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClear,
      @NonNull RelativeLayout imageContainer, @NonNull ImageView imageView,
      @NonNull CCSProgressView progress, @NonNull RelativeLayout progressContainer,
      @NonNull TextView tvAuthor, @NonNull TextView tvCompanyName,
      @NonNull TextView tvPrintedName) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.imageContainer = imageContainer;
    this.imageView = imageView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.tvAuthor = tvAuthor;
    this.tvCompanyName = tvCompanyName;
    this.tvPrintedName = tvPrintedName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSyncMultiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSyncMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. The view is added by hand below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.row_sync_multi_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSyncMultiImageBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check jumps past the constructor to the throw, with id still naming the view
    // that was missing.
    missingId: {
      // btnClear's id is read from com.elrilix.completecare.R, as is imageView's below, while the
      // other six ids come from this package's R.
      id = com.elrilix.completecare.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      RelativeLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress;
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

      id = R.id.tvCompanyName;
      TextView tvCompanyName = rootView.findViewById(id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tvPrintedName;
      TextView tvPrintedName = rootView.findViewById(id);
      if (tvPrintedName == null) {
        break missingId;
      }

      // The root is cast only once all eight views are found, so a missing child is reported ahead
      // of a root that is not a RelativeLayout.
      return new RowSyncMultiImageBinding((RelativeLayout) rootView, btnClear, imageContainer,
          imageView, progress, progressContainer, tvAuthor, tvCompanyName, tvPrintedName);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
