/*
 * Inflates dialog_two_options_explanation and binds its message text, an ok button and a support
 * button under a LinearLayout root. Unlike the other two-option dialogs it has no title view and
 * no yes/no pair. inflate always routes through bind, which checks all three ids in order before
 * building the object.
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

public final class DialogTwoOptionsExplanationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button supportBtn;

  private DialogTwoOptionsExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTv, @NonNull Button okBtn, @NonNull Button supportBtn) {
    this.rootView = rootView;
    this.messageTv = messageTv;
    this.okBtn = okBtn;
    this.supportBtn = supportBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoOptionsExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoOptionsExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The explicit addView below is the only place the root joins
    // the parent, so a null parent is allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_two_options_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoOptionsExplanationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order messageTv, okBtn, supportBtn, and the first one returning null ends
    // the block. If only supportBtn is absent, id equals R.id.supportBtn and the thrown message
    // names it.
    missingId: {
      id = R.id.messageTv;
      TextView messageTv = (TextView) rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = (Button) rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.supportBtn;
      Button supportBtn = (Button) rootView.findViewById(id);
      if (supportBtn == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is any other view
      // type.
      return new DialogTwoOptionsExplanationBinding((LinearLayout) rootView, messageTv, okBtn,
          supportBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
