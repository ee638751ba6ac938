/*
 * Binds the dialog_cancel_dialog layout: its ConstraintLayout root plus a close image, a message
 * text and an OK button. inflate builds the view tree and passes the root to bind. bind finds the
 * three children by id in order and stores them in final fields, or throws naming the first id not
 * found. Once built, every field is non-null and refers to a view inside getRoot.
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

public final class DialogCancelDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBtn;

  /**
   * Private so that instances come only from bind, after every child has been found.
   */
  private DialogCancelDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull TextView messageTv, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.messageTv = messageTv;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root, not parent. parent is still
    // used for layout params, and attaching happens below only on request.
    View root = inflater.inflate(R.layout.dialog_cancel_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.closeBtn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.messageTv;
      TextView messageTv = rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      return new DialogCancelDialogBinding((ConstraintLayout) rootView, closeBtn, messageTv,
          okBtn);
    }
    // getResourceName turns the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
