/*
 * Binds controller_image_picker, a FrameLayout holding a ProgressBar, a RecyclerView and a
 * TextView named tvNoImages, into final typed fields. inflate builds the layout and passes it to
 * bind. bind looks the three children up by id and throws NullPointerException naming the first
 * one it cannot find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerImagePickerBinding implements ViewBinding {
  /**
   * bind casts the given view to FrameLayout, so this field holds that same view; a root of a
   * different type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNoImages;

  private ControllerImagePickerBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvNoImages) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tvNoImages = tvNoImages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the root comes back unattached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_image_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerImagePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The two earlier ids come from the com.elrilix.completecare R class; this one comes from
      // the imported whitelabel R.
      id = R.id.tvNoImages;
      TextView tvNoImages = rootView.findViewById(id);
      if (tvNoImages == null) {
        break missingId;
      }

      return new ControllerImagePickerBinding((FrameLayout) rootView, progressBar, recyclerView,
          tvNoImages);
    }
    // id still holds the id of the lookup that broke out, so the message carries that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
