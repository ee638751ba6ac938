/*
 * Wraps the animated_dialog layout, exposing its RelativeLayout root and the CCSProgressView with
 * id progress. inflate creates the tree and hands it to bind, which finds the progress view once
 * and throws if it is missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class AnimatedDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CCSProgressView progress;

  private AnimatedDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CCSProgressView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimatedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but is not attached by the inflater. Attaching happens
    // next only when requested, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.animated_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimatedDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout or this cast fails. When the progress view is absent,
      // the block is left early and the thrown message carries its resource name.
      return new AnimatedDialogBinding((RelativeLayout) rootView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
