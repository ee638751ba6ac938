/*
 * Binds the dialog_note_mobile_form layout: a LinearLayout root with a message text, an OK button
 * and a title text. Both inflate overloads end in bind, which checks messageTv, okBtn and titleTv
 * in that order. It builds the binding only when all three exist; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogNoteMobileFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Arguments are stored as given; bind calls this only after all three lookups have returned
   * views.
   */
  private DialogNoteMobileFormBinding(@NonNull LinearLayout rootView, @NonNull TextView messageTv,
      @NonNull Button okBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.messageTv = messageTv;
    this.okBtn = okBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoteMobileFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoteMobileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_note_mobile_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoteMobileFormBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      // Lookup order fixes which id is reported: if both messageTv and titleTv are absent, the
      // message names messageTv.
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

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogNoteMobileFormBinding((LinearLayout) rootView, messageTv, okBtn, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
