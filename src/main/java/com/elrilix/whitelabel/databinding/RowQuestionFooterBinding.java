/*
 * Binds the row_question_footer layout, whose root is a ConstraintLayout, to typed fields for its
 * six required children. inflate builds the tree and calls bind. bind looks up each child by ID,
 * stops at the first one missing, and otherwise passes the root and all six children to the
 * private constructor.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;

public final class RowQuestionFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddSignature;

  @NonNull
  public final Button btnFinished;

  @NonNull
  public final Button btnSendObservationEmail;

  /**
   * Typed by a project widget class, so an element with this ID of any other class fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final SyncMultiImageContainerRecycled containerSignatures;

  /**
   * The Guideline is required like the visible views. Removing it from the layout makes bind throw
   * even though a Guideline draws nothing.
   */
  @NonNull
  public final Guideline guidelineHalfVert;

  @NonNull
  public final TextView tvSignatureTitle;

  private RowQuestionFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddSignature, @NonNull Button btnFinished,
      @NonNull Button btnSendObservationEmail,
      @NonNull SyncMultiImageContainerRecycled containerSignatures,
      @NonNull Guideline guidelineHalfVert, @NonNull TextView tvSignatureTitle) {
    this.rootView = rootView;
    this.btnAddSignature = btnAddSignature;
    this.btnFinished = btnFinished;
    this.btnSendObservationEmail = btnSendObservationEmail;
    this.containerSignatures = containerSignatures;
    this.guidelineHalfVert = guidelineHalfVert;
    this.tvSignatureTitle = tvSignatureTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowQuestionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static RowQuestionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are generated from it. Attaching is left
    // to the next step, so the value bound is always the layout's own root.
    View root = inflater.inflate(R.layout.row_question_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowQuestionFooterBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    // id lives outside the block so that after a break it still names the failed lookup. Lookups
    // run in field order, so the first absent child is the one reported.
    missingId: {
      id = com.elrilix.completecare.R.id.btnAddSignature;
      Button btnAddSignature = rootView.findViewById(id);
      if (btnAddSignature == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnFinished;
      Button btnFinished = rootView.findViewById(id);
      if (btnFinished == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnSendObservationEmail;
      Button btnSendObservationEmail = rootView.findViewById(id);
      if (btnSendObservationEmail == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerSignatures;
      SyncMultiImageContainerRecycled containerSignatures = rootView.findViewById(id);
      if (containerSignatures == null) {
        break missingId;
      }

      id = R.id.guideline_half_vert;
      Guideline guidelineHalfVert = rootView.findViewById(id);
      if (guidelineHalfVert == null) {
        break missingId;
      }

      id = R.id.tvSignatureTitle;
      TextView tvSignatureTitle = rootView.findViewById(id);
      if (tvSignatureTitle == null) {
        break missingId;
      }

      // The cast runs only once all six children are found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new RowQuestionFooterBinding((ConstraintLayout) rootView, btnAddSignature, btnFinished,
          btnSendObservationEmail, containerSignatures, guidelineHalfVert, tvSignatureTitle);
    }
    // Maps the numeric ID to its full resource name so the thrown message says which view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
