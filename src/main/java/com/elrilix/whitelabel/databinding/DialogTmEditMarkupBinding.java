/*
 * Binds the dialog_tm_edit_markup layout: a ConstraintLayout root holding a close image, an input
 * EditText, an input LinearLayout, message and percent texts, and a save button. inflate creates
 * the tree and passes its root to bind, which looks up the six children by id in alphabetical
 * order and stores them in final public fields. If any is absent, bind throws at the first missing
 * one, naming it by resource name, and no binding is made.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogTmEditMarkupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final LinearLayout inputLl;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView percentTv;

  @NonNull
  public final Button saveBtn;

  /**
   * Private, so every instance passes through bind's six checks and no field is null after
   * construction.
   */
  private DialogTmEditMarkupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBtn, @NonNull EditText inputEt, @NonNull LinearLayout inputLl,
      @NonNull TextView messageTv, @NonNull TextView percentTv, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.inputEt = inputEt;
    this.inputLl = inputLl;
    this.messageTv = messageTv;
    this.percentTv = percentTv;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTmEditMarkupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTmEditMarkupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than parent, while
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_tm_edit_markup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTmEditMarkupBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.closeBtn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      // inputEt and inputLl must each resolve on their own. Finding one does not excuse the other:
      // a layout with inputEt but no inputLl fails at inputLl.
      id = R.id.inputEt;
      EditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.inputLl;
      LinearLayout inputLl = rootView.findViewById(id);
      if (inputLl == null) {
        break missingId;
      }

      id = R.id.messageTv;
      TextView messageTv = rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.percentTv;
      TextView percentTv = rootView.findViewById(id);
      if (percentTv == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.saveBtn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      return new DialogTmEditMarkupBinding((ConstraintLayout) rootView, closeBtn, inputEt, inputLl,
          messageTv, percentTv, saveBtn);
    }
    // Reached only through a break; id is the first of the six ids not found. For example, it is
    // percentTv when the first four views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
