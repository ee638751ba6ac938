/*
 * Inflates the dialog_two_options layout and keeps typed references to its root LinearLayout, two
 * text views and two buttons. Both inflate overloads end in bind, which looks each child up by id
 * once so callers can use the public fields directly. bind throws a NullPointerException naming
 * the first child it cannot find.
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

public final class DialogTwoOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button noBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final Button yesBtn;

  private DialogTwoOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView messageTv,
      @NonNull Button noBtn, @NonNull TextView titleTv, @NonNull Button yesBtn) {
    this.rootView = rootView;
    this.messageTv = messageTv;
    this.noBtn = noBtn;
    this.titleTv = titleTv;
    this.yesBtn = yesBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens in the next step, so with attachToParent true the parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_two_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before it can break out of this labelled block. After a break, id
    // therefore holds the first absent child in the order messageTv, noBtn, titleTv, yesBtn. For
    // example, if messageTv is found but noBtn is not, the message names noBtn and never reaches
    // titleTv.
    missingId: {
      id = R.id.messageTv;
      TextView messageTv = (TextView) rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.noBtn;
      Button noBtn = (Button) rootView.findViewById(id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.yesBtn;
      Button yesBtn = (Button) rootView.findViewById(id);
      if (yesBtn == null) {
        break missingId;
      }

      // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogTwoOptionsBinding((LinearLayout) rootView, messageTv, noBtn, titleTv,
          yesBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
