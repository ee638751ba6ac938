/*
 * Wraps the photo-viewer layout, whose root is a FrameLayout holding a single PhotoView. inflate
 * builds the tree and hands it to bind, which looks up that view and fails with its resource name
 * if it is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ControllerPhotoViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView imageView;

  private ControllerPhotoViewerBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ControllerPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params match it; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.controller_photo_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerPhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the return and reach the throw below, with id
    // already set to the missing view's id.
    missingId: {
      id = com.elrilix.completecare.R.id.imageView;
      PhotoView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws.
      return new ControllerPhotoViewerBinding((FrameLayout) rootView, imageView);
    }
    // Turns the numeric id into its resource name so the exception says which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
