/*
 * Binds the dialog_select_picture layout: a LinearLayout root holding camera option, gallery
 * option and title texts. inflate inflates the tree and hands its root to bind, which must find
 * all three TextViews before it builds the binding. A missing one aborts with its resource name.
 * Callers reach the views through the public fields and the root through getRoot.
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

public final class DialogSelectPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView optionCameraTv;

  @NonNull
  public final TextView optionGalleryTv;

  @NonNull
  public final TextView titleTv;

  private DialogSelectPictureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView optionCameraTv, @NonNull TextView optionGalleryTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.optionCameraTv = optionCameraTv;
    this.optionGalleryTv = optionGalleryTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the layout root itself, so the cast in
    // bind applies to that view rather than to parent.
    View root = inflater.inflate(R.layout.dialog_select_picture, parent, false);
    // addView on a null parent would throw, so callers must supply parent when asking to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectPictureBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.optionCameraTv;
      TextView optionCameraTv = rootView.findViewById(id);
      if (optionCameraTv == null) {
        break missingId;
      }

      id = R.id.optionGalleryTv;
      TextView optionGalleryTv = rootView.findViewById(id);
      if (optionGalleryTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type in the layout makes this throw
      // ClassCastException.
      return new DialogSelectPictureBinding((LinearLayout) rootView, optionCameraTv,
          optionGalleryTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
