/*
 * Keeps typed references to the views of the row_question_postheader layout so callers skip
 * repeated lookups. Both inflate overloads inflate that layout and pass its root to bind, and bind
 * can also be called on a view inflated elsewhere. bind finds the button, the inner
 * ConstraintLayout, the wildcard text container and the guideline by ID, then builds the instance.
 * All fields are final and set once in the private constructor, so an instance exists only when
 * all four views were found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.MultiTextContainerExt;

/**
 * Each instance is tied to one inflated view tree, and its root is kept private behind getRoot.
 */
public final class RowQuestionPostheaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddObservationWildcard;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MultiTextContainerExt containerObservationWildcards;

  @NonNull
  public final Guideline guidelineHalfVert;

  private RowQuestionPostheaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddObservationWildcard, @NonNull ConstraintLayout container,
      @NonNull MultiTextContainerExt containerObservationWildcards,
      @NonNull Guideline guidelineHalfVert) {
    this.rootView = rootView;
    this.btnAddObservationWildcard = btnAddObservationWildcard;
    this.container = container;
    this.containerObservationWildcards = containerObservationWildcards;
    this.guidelineHalfVert = guidelineHalfVert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowQuestionPostheaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowQuestionPostheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with false lets the inflater build the root's layout parameters from it
    // without attaching it. Attaching happens below, and only then must parent be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_question_postheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowQuestionPostheaderBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The IDs come from three different R classes. Each must match the ID the layout gives that
      // view, or bind stops at that lookup.
      id = com.elrilix.completecare.R.id.btnAddObservationWildcard;
      Button btnAddObservationWildcard = rootView.findViewById(id);
      if (btnAddObservationWildcard == null) {
        break missingId;
      }

      id = com.google.android.material.R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerObservationWildcards;
      MultiTextContainerExt containerObservationWildcards = rootView.findViewById(id);
      if (containerObservationWildcards == null) {
        break missingId;
      }

      id = R.id.guideline_half_vert;
      Guideline guidelineHalfVert = rootView.findViewById(id);
      if (guidelineHalfVert == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException.
      return new RowQuestionPostheaderBinding((ConstraintLayout) rootView,
          btnAddObservationWildcard, container, containerObservationWildcards, guidelineHalfVert);
    }
    // id still holds the ID of the lookup that failed. If only the guideline is absent, the
    // message names guideline_half_vert.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
