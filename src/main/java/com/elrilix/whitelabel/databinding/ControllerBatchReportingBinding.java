/*
 * Holds typed references to the views of the controller_batch_reporting layout so callers need not
 * look them up one by one. Either inflate overload inflates the layout and hands its root to bind.
 * Callers may also call bind directly on a view already inflated from that layout. bind finds each
 * required child by id and passes them all to the private constructor. If any child is absent,
 * bind throws instead of returning a partial binding, so every public field of a returned binding
 * is non-null and set once.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;

public final class ControllerBatchReportingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFinalizeBatch;

  @NonNull
  public final ClearableAutoEditText etDate;

  @NonNull
  public final ClearableAutoEditText etSearch;

  @NonNull
  public final RelativeLayout projectsChoose;

  @NonNull
  public final LinearLayout projectsChooseContainer;

  @NonNull
  public final ImageView projectsChooseDropdownArrow;

  @NonNull
  public final ClearableAutoEditText projectsChooseEditText;

  @NonNull
  public final ImageView projectsChooseImg;

  @NonNull
  public final RecyclerView projectsChooseRecycleView;

  @NonNull
  public final TextView projectsChooseText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so bind is the only way to build an instance, which ensures every argument was
   * null-checked first.
   */
  private ControllerBatchReportingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnFinalizeBatch, @NonNull ClearableAutoEditText etDate,
      @NonNull ClearableAutoEditText etSearch, @NonNull RelativeLayout projectsChoose,
      @NonNull LinearLayout projectsChooseContainer,
      @NonNull ImageView projectsChooseDropdownArrow,
      @NonNull ClearableAutoEditText projectsChooseEditText, @NonNull ImageView projectsChooseImg,
      @NonNull RecyclerView projectsChooseRecycleView, @NonNull TextView projectsChooseText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnFinalizeBatch = btnFinalizeBatch;
    this.etDate = etDate;
    this.etSearch = etSearch;
    this.projectsChoose = projectsChoose;
    this.projectsChooseContainer = projectsChooseContainer;
    this.projectsChooseDropdownArrow = projectsChooseDropdownArrow;
    this.projectsChooseEditText = projectsChooseEditText;
    this.projectsChooseImg = projectsChooseImg;
    this.projectsChooseRecycleView = projectsChooseRecycleView;
    this.projectsChooseText = projectsChooseText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBatchReportingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBatchReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflating with true would return the parent rather
    // than the layout's own root, and bind needs the root itself. A non-null parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.controller_batch_reporting, parent, false);
    // When attachToParent is true the caller must pass a non-null parent, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBatchReportingBinding bind(@NonNull View rootView) {
    // Most ids come from the completecare flavor's R class; two come from the whitelabel R.
    int id;
    // Each step stores id before calling findViewById, so when a null result breaks out of this
    // labeled block, id still holds the failing id for the error message. Lookups run in a fixed
    // order, so only the first missing view is reported; for example, if etDate and etSearch are
    // both absent, the error names etDate.
    missingId: {
      id = com.elrilix.completecare.R.id.btnFinalizeBatch;
      Button btnFinalizeBatch = (Button) rootView.findViewById(id);
      if (btnFinalizeBatch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etDate;
      ClearableAutoEditText etDate = (ClearableAutoEditText) rootView.findViewById(id);
      if (etDate == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etSearch;
      ClearableAutoEditText etSearch = (ClearableAutoEditText) rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChoose;
      RelativeLayout projectsChoose = (RelativeLayout) rootView.findViewById(id);
      if (projectsChoose == null) {
        break missingId;
      }

      id = R.id.projectsChooseContainer;
      LinearLayout projectsChooseContainer = (LinearLayout) rootView.findViewById(id);
      if (projectsChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooseDropdownArrow;
      ImageView projectsChooseDropdownArrow = (ImageView) rootView.findViewById(id);
      if (projectsChooseDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooseEditText;
      ClearableAutoEditText projectsChooseEditText =
          (ClearableAutoEditText) rootView.findViewById(id);
      if (projectsChooseEditText == null) {
        break missingId;
      }

      id = R.id.projectsChooseImg;
      ImageView projectsChooseImg = (ImageView) rootView.findViewById(id);
      if (projectsChooseImg == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooseRecycleView;
      RecyclerView projectsChooseRecycleView = (RecyclerView) rootView.findViewById(id);
      if (projectsChooseRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooseText;
      TextView projectsChooseText = (TextView) rootView.findViewById(id);
      if (projectsChooseText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ControllerBatchReportingBinding((ConstraintLayout) rootView, btnFinalizeBatch,
          etDate, etSearch, projectsChoose, projectsChooseContainer, projectsChooseDropdownArrow,
          projectsChooseEditText, projectsChooseImg, projectsChooseRecycleView, projectsChooseText,
          recyclerView);
    }
    // Converts the numeric id into its resource name so the exception message identifies which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
