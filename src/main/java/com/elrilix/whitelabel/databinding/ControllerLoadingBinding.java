/*
 * Wraps the controller_loading layout in a typed holder that exposes its retry button, progress
 * view, guideline view, image and two labels. Both inflate overloads build the view tree and pass
 * it to bind. bind finds each child by ID before the private constructor runs, so a returned
 * binding has every field set. If a child is missing, bind throws an exception that names it.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class ControllerLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRetry;

  /**
   * Holds the root view itself, assigned in bind rather than found as a child, so it is the same
   * object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CCSProgressView customProgressBar;

  @NonNull
  public final View glCenter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvLoading;

  private ControllerLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRetry,
      @NonNull ConstraintLayout constraintLayout, @NonNull CCSProgressView customProgressBar,
      @NonNull View glCenter, @NonNull ImageView imageView, @NonNull TextView tvFooter,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.constraintLayout = constraintLayout;
    this.customProgressBar = customProgressBar;
    this.glCenter = glCenter;
    this.imageView = imageView;
    this.tvFooter = tvFooter;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params
    // without attaching the root. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.controller_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLoadingBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that came back
    // null.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.btnRetry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, the cast fails here with ClassCastException, after
      // btnRetry has already been found.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = com.elrilix.completecare.R.id.customProgressBar;
      CCSProgressView customProgressBar = rootView.findViewById(id);
      if (customProgressBar == null) {
        break missingId;
      }

      // Unlike the other child IDs, this one comes from this module's R class.
      id = R.id.glCenter;
      View glCenter = rootView.findViewById(id);
      if (glCenter == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvFooter;
      TextView tvFooter = rootView.findViewById(id);
      if (tvFooter == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      return new ControllerLoadingBinding((ConstraintLayout) rootView, btnRetry, constraintLayout,
          customProgressBar, glCenter, imageView, tvFooter, tvLoading);
    }
    // Only the first missing child, in field order, is reported. getResourceName gives the
    // package:type/entry form, so a missing tvFooter yields a message ending in id/tvFooter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
