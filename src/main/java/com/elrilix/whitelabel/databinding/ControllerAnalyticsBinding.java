/*
 * Binds the controller_analytics layout to typed fields for its ConstraintLayout root, a
 * RecyclerView and a Spinner named spnChart. Callers inflate through either inflate overload,
 * which delegates to bind. bind can also wrap a view tree inflated elsewhere; it resolves both
 * children once and fails if either is missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerAnalyticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spnChart;

  private ControllerAnalyticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Spinner spnChart) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.spnChart = spnChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAnalyticsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and stop at the first null. At that point id still holds the
    // missing view's id, which getResourceName turns into the name used in the exception.
    missingId: {
      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.spnChart;
      Spinner spnChart = rootView.findViewById(id);
      if (spnChart == null) {
        break missingId;
      }

      // Reached only when both views exist. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ControllerAnalyticsBinding((ConstraintLayout) rootView, recyclerView, spnChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
