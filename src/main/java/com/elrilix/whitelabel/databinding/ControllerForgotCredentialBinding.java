/*
 * Gives typed access to the controller_forgot_credential views: a reset button, an edit text, an
 * image view, and the ConstraintLayout that is the layout root. Layouts made by inflate and views
 * passed to bind both go through bind. bind checks the three children in order and throws on the
 * first one that is missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerForgotCredentialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReset;

  /**
   * The same object as the root view; bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imageView;

  private ControllerForgotCredentialBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReset, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText editText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.constraintLayout = constraintLayout;
    this.editText = editText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerForgotCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerForgotCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the ConstraintLayout root. If attachToParent
    // is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.controller_forgot_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerForgotCredentialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.btnReset;
      Button btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is this view. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, before editText is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = com.elrilix.completecare.R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new ControllerForgotCredentialBinding((ConstraintLayout) rootView, btnReset,
          constraintLayout, editText, imageView);
    }
    // Reached only after a break; id then holds the id of btnReset, editText or imageView,
    // whichever lookup first returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
