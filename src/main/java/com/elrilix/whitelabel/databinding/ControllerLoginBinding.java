/*
 * Exposes the controller_login layout as typed fields: three buttons, username and password
 * fields, a guideline, two images, two text labels, and the root under a second name. Both inflate
 * overloads produce the tree and delegate to bind. bind checks each child in declaration order and
 * builds the binding only when all ten lookups succeed. Otherwise it throws, naming the first
 * missing ID.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnForgotPassword;

  @NonNull
  public final Button btnForgotUsername;

  @NonNull
  public final Button btnLogin;

  /**
   * Set in bind to the root view itself rather than a found child, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivPasswordEye;

  @NonNull
  public final TextView txtDisclaimer;

  @NonNull
  public final TextView txtVersionName;

  private ControllerLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnForgotPassword, @NonNull Button btnForgotUsername, @NonNull Button btnLogin,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText etPassword,
      @NonNull EditText etUsername, @NonNull Guideline guideline, @NonNull ImageView imageView,
      @NonNull ImageView ivPasswordEye, @NonNull TextView txtDisclaimer,
      @NonNull TextView txtVersionName) {
    this.rootView = rootView;
    this.btnForgotPassword = btnForgotPassword;
    this.btnForgotUsername = btnForgotUsername;
    this.btnLogin = btnLogin;
    this.constraintLayout = constraintLayout;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.guideline = guideline;
    this.imageView = imageView;
    this.ivPasswordEye = ivPasswordEye;
    this.txtDisclaimer = txtDisclaimer;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout params. Attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLoginBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the view that came back null.
    int id;
    missingId: {
      // Lookups run in field order. If both etPassword and txtDisclaimer were absent, only
      // etPassword would be reported, because the first null breaks out of the block.
      id = com.elrilix.completecare.R.id.btnForgotPassword;
      Button btnForgotPassword = rootView.findViewById(id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnForgotUsername;
      Button btnForgotUsername = rootView.findViewById(id);
      if (btnForgotUsername == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root of another type throws ClassCastException here,
      // before the remaining lookups run.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = com.elrilix.completecare.R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etUsername;
      EditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      // The guideline's ID comes from this module's R class; the other child IDs come from
      // com.elrilix.completecare.R.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.ivPasswordEye;
      ImageView ivPasswordEye = rootView.findViewById(id);
      if (ivPasswordEye == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.txtDisclaimer;
      TextView txtDisclaimer = rootView.findViewById(id);
      if (txtDisclaimer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.txtVersionName;
      TextView txtVersionName = rootView.findViewById(id);
      if (txtVersionName == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ControllerLoginBinding((ConstraintLayout) rootView, btnForgotPassword,
          btnForgotUsername, btnLogin, constraintLayout, etPassword, etUsername, guideline,
          imageView, ivPasswordEye, txtDisclaimer, txtVersionName);
    }
    // getResourceName renders the ID as package:type/entry, so the message names the missing view
    // rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
