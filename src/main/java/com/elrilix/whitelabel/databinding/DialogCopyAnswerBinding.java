/*
 * Binds the dialog_copy_answer layout, a LinearLayout root holding one CheckBox. inflate creates
 * the tree and defers to bind, which looks up the checkbox by id and either returns a binding
 * holding both views or throws with the resource name of the missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogCopyAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxCb;

  private DialogCopyAnswerBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxCb) {
    this.rootView = rootView;
    this.checkboxCb = checkboxCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCopyAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCopyAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_copy_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCopyAnswerBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so the checkbox may sit at any
      // depth.
      id = R.id.checkboxCb;
      CheckBox checkboxCb = rootView.findViewById(id);
      if (checkboxCb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogCopyAnswerBinding((LinearLayout) rootView, checkboxCb);
    }
    // Reached only by a break, so id still holds the checkbox id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
