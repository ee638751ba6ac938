/*
 * Binds the support layout, whose root is a RelativeLayout, to four LinearLayout buttons for call,
 * email, FAQ and logout. The inflate overloads inflate the layout, optionally attach it to the
 * given parent, and then pass the root to bind. bind checks every button in turn and returns a
 * binding only when all four exist. Otherwise it throws a NullPointerException naming the missing
 * id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerSupportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnCall;

  @NonNull
  public final LinearLayout btnEmail;

  @NonNull
  public final LinearLayout btnFaq;

  @NonNull
  public final LinearLayout btnLogout;

  private ControllerSupportBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnCall,
      @NonNull LinearLayout btnEmail, @NonNull LinearLayout btnFaq, @NonNull LinearLayout btnLogout) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnEmail = btnEmail;
    this.btnFaq = btnFaq;
    this.btnLogout = btnLogout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so the parent only contributes layout params and bind
    // always receives this layout's root.
    View root = inflater.inflate(R.layout.controller_support, parent, false);
    // A null parent with attachToParent true fails on this dereference.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSupportBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Lookups run in the fixed order btnCall, btnEmail, btnFaq, btnLogout, and the first null ends
    // the block. If both btnFaq and btnLogout are absent, id still holds btnFaq and the error
    // names only that one.
    missingId: {
      id = com.elrilix.completecare.R.id.btnCall;
      LinearLayout btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnEmail;
      LinearLayout btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnFaq;
      LinearLayout btnFaq = rootView.findViewById(id);
      if (btnFaq == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnLogout;
      LinearLayout btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      // The cast needs the bound view itself to be a RelativeLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ControllerSupportBinding((RelativeLayout) rootView, btnCall, btnEmail, btnFaq,
          btnLogout);
    }
    // id is the id that was being checked when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
