/*
 * Gives typed access to the controller_location_picker layout: a done button, a text field, a map
 * view, a progress view and a loading label under a ConstraintLayout root. inflate builds the tree
 * and hands it to bind. bind looks up all five children by ID and throws if any is absent, so it
 * never returns a partly filled binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;
import com.google.android.gms.maps.MapView;

public final class ControllerLocationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText editText;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final CCSProgressView progressBar;

  @NonNull
  public final TextView tvLoading;

  private ControllerLocationPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull EditText editText, @NonNull MapView mapView,
      @NonNull CCSProgressView progressBar, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.editText = editText;
    this.mapView = mapView;
    this.progressBar = progressBar;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.controller_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLocationPickerBinding bind(@NonNull View rootView) {
    // Updated before every findViewById, so a break leaves the failing view's ID here for the
    // message.
    int id;
    missingId: {
      // All five child IDs come from com.elrilix.completecare.R, while the layout itself comes
      // from this module's R class.
      id = com.elrilix.completecare.R.id.btnDone;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.progressBar;
      CCSProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ControllerLocationPickerBinding((ConstraintLayout) rootView, btnDone, editText,
          mapView, progressBar, tvLoading);
    }
    // Resolves the numeric ID to its package:type/entry name; for example, a missing mapView gives
    // a message ending in id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
