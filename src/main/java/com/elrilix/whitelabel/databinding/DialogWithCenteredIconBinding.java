/*
 * Inflates dialog_with_centered_icon and binds an ImageView for the alert icon, a message TextView
 * and an ok button under a LinearLayout root. Both inflate overloads funnel into bind, which
 * checks the icon first, then the message, then the button.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogWithCenteredIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewAlertIcon;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBtn;

  private DialogWithCenteredIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewAlertIcon, @NonNull TextView messageTv, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.imageViewAlertIcon = imageViewAlertIcon;
    this.messageTv = messageTv;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithCenteredIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithCenteredIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Attachment happens only through the explicit addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_with_centered_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithCenteredIconBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id before testing the result, so the shared throw after the block
    // reports exactly the first child not found. If the icon is absent, the later ids are never
    // looked up.
    missingId: {
      id = R.id.imageViewAlertIcon;
      ImageView imageViewAlertIcon = (ImageView) rootView.findViewById(id);
      if (imageViewAlertIcon == null) {
        break missingId;
      }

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

      // Casts succeed only when each found view has the declared type and the root is a
      // LinearLayout. Otherwise a ClassCastException is thrown instead of the NullPointerException
      // below.
      return new DialogWithCenteredIconBinding((LinearLayout) rootView, imageViewAlertIcon,
          messageTv, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
