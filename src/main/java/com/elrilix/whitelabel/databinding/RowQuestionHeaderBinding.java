/*
 * Binds the row_question_header layout's ConstraintLayout root and its six required children to
 * typed fields. inflate builds the tree and hands the root to bind, which resolves each child by
 * ID and throws naming the first one absent. The container lookup uses an ID constant from the
 * Material Components R class, so the layout element must carry that ID.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowQuestionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView captionDate;

  @NonNull
  public final ImageView clearTitle;

  /**
   * findViewById also matches the root itself. If the root carried this ID, this field would refer
   * to the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final EditText editTitle;

  @NonNull
  public final Guideline guidelineHalfVert;

  /**
   * Reached only from bind with every argument already checked non-null. captionDate and dateText
   * are both TextViews, so swapping them would still compile.
   */
  private RowQuestionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView captionDate, @NonNull ImageView clearTitle,
      @NonNull ConstraintLayout container, @NonNull TextView dateText, @NonNull EditText editTitle,
      @NonNull Guideline guidelineHalfVert) {
    this.rootView = rootView;
    this.captionDate = captionDate;
    this.clearTitle = clearTitle;
    this.container = container;
    this.dateText = dateText;
    this.editTitle = editTitle;
    this.guidelineHalfVert = guidelineHalfVert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added through
   * parent.addView.
   */
  @NonNull
  public static RowQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root while attach stays false, so the inflater returns
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.row_question_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowQuestionHeaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    // A failed lookup breaks out with id set to the missing view's ID. The checks run in field
    // order, so the first absent child is reported.
    missingId: {
      id = R.id.captionDate;
      TextView captionDate = rootView.findViewById(id);
      if (captionDate == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.clearTitle;
      ImageView clearTitle = rootView.findViewById(id);
      if (clearTitle == null) {
        break missingId;
      }

      // Unlike the other lookups, this ID comes from the Material Components library's R class.
      id = com.google.android.material.R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dateText;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editTitle;
      EditText editTitle = rootView.findViewById(id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.guideline_half_vert;
      Guideline guidelineHalfVert = rootView.findViewById(id);
      if (guidelineHalfVert == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six children are found; a root of
      // another class throws ClassCastException here.
      return new RowQuestionHeaderBinding((ConstraintLayout) rootView, captionDate, clearTitle,
          container, dateText, editTitle, guidelineHalfVert);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
