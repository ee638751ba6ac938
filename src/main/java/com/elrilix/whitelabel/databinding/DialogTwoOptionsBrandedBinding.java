/*
 * Inflates dialog_two_options_branded and binds the same four children as the plain two-option
 * dialog: messageTv, noBtn, titleTv and yesBtn, under a LinearLayout root. The inflate overloads
 * both delegate to bind, and the binding object only holds the found views. A layout lacking any
 * of the four ids fails in bind rather than later, when a field is used.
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

public final class DialogTwoOptionsBrandedBinding implements ViewBinding {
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

  private DialogTwoOptionsBrandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTv, @NonNull Button noBtn, @NonNull TextView titleTv,
      @NonNull Button yesBtn) {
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
  public static DialogTwoOptionsBrandedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes are not applied until some caller attaches it with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoOptionsBrandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_two_options_branded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoOptionsBrandedBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup share one error path. The id variable is
    // overwritten before each findViewById, so the break leaves it pointing at the child that
    // failed.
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

      return new DialogTwoOptionsBrandedBinding((LinearLayout) rootView, messageTv, noBtn, titleTv,
          yesBtn);
    }
    // getResourceName turns the numeric id into a package:id/name string, so the exception text
    // names the child instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
