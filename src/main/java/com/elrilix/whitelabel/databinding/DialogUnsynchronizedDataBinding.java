/*
 * Inflates dialog_unsynchronized_data and binds a title, a message and a single ok button under a
 * LinearLayout root. inflate calls bind, which resolves the three children by id and stops at the
 * first one not found.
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

public final class DialogUnsynchronizedDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView titleTv;

  private DialogUnsynchronizedDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTv, @NonNull Button okBtn, @NonNull TextView titleTv) {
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
  public static DialogUnsynchronizedDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnsynchronizedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true it must be non-null, since
    // addView is then called on it directly.
    View root = inflater.inflate(R.layout.dialog_unsynchronized_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnsynchronizedDataBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks is messageTv, okBtn, titleTv. The id left in the variable at the break is
    // the one reported. For example, a layout lacking both okBtn and titleTv is reported as
    // missing okBtn alone.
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

      id = R.id.titleTv;
      TextView titleTv = (TextView) rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogUnsynchronizedDataBinding((LinearLayout) rootView, messageTv, okBtn, titleTv);
    }
    // The name is resolved through the root view's own Resources, giving a package:id/name string
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
