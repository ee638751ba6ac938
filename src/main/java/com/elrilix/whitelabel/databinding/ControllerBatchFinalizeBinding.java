/*
 * Turns the controller_batch_finalize layout into one object holding typed references to its
 * required views. The inflate overloads build the tree and call bind. bind resolves 13 views by id
 * in order and passes them with the root, cast to ConstraintLayout, to the private constructor. It
 * throws, naming the first missing id, rather than return a partial binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Only bind creates instances, so every final field refers to a view that was found non-null in
 * the bound tree.
 */
public final class ControllerBatchFinalizeBinding implements ViewBinding {
  /**
   * bind casts the given view to this type, so the layout's top element must be a ConstraintLayout
   * or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDoneBatch;

  @NonNull
  public final Button btnEmailBatch;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final EditText combinedReportTitle;

  @NonNull
  public final RelativeLayout partyChoose;

  @NonNull
  public final LinearLayout partyChooseContainer;

  @NonNull
  public final ImageView partyChooseDropdownArrow;

  /**
   * The layout's view with this id must be this custom edit text class or a subclass, or bind's
   * typed assignment throws ClassCastException.
   */
  @NonNull
  public final ClearableAutoEditText partyChooseEditText;

  @NonNull
  public final ImageView partyChooseImg;

  /**
   * One of two RecyclerView fields, each resolved from its own id, so the two lists in the layout
   * must keep distinct ids.
   */
  @NonNull
  public final RecyclerView partyChooseRecycleView;

  @NonNull
  public final TextView partyChooseText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * Only stores references; all null checks happen beforehand in bind.
   */
  private ControllerBatchFinalizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDoneBatch, @NonNull Button btnEmailBatch,
      @NonNull LinearLayout buttonsLayout, @NonNull EditText combinedReportTitle,
      @NonNull RelativeLayout partyChoose, @NonNull LinearLayout partyChooseContainer,
      @NonNull ImageView partyChooseDropdownArrow,
      @NonNull ClearableAutoEditText partyChooseEditText, @NonNull ImageView partyChooseImg,
      @NonNull RecyclerView partyChooseRecycleView, @NonNull TextView partyChooseText,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.btnDoneBatch = btnDoneBatch;
    this.btnEmailBatch = btnEmailBatch;
    this.buttonsLayout = buttonsLayout;
    this.combinedReportTitle = combinedReportTitle;
    this.partyChoose = partyChoose;
    this.partyChooseContainer = partyChooseContainer;
    this.partyChooseDropdownArrow = partyChooseDropdownArrow;
    this.partyChooseEditText = partyChooseEditText;
    this.partyChooseImg = partyChooseImg;
    this.partyChooseRecycleView = partyChooseRecycleView;
    this.partyChooseText = partyChooseText;
    this.recyclerView = recyclerView;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBatchFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBatchFinalizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, letting a non-null parent supply LayoutParams only.
    // Attaching is done below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_batch_finalize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view of the wrong class at a found id fails with ClassCastException at the typed local. A
   * missing id falls through to the NullPointerException after the block.
   */
  @NonNull
  public static ControllerBatchFinalizeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its id.
    int id;
    // Breaking out of this labeled block skips every later lookup and the return, so the lines
    // after it run only for a missing view.
    missingId: {
      id = com.elrilix.completecare.R.id.btnDoneBatch;
      Button btnDoneBatch = rootView.findViewById(id);
      if (btnDoneBatch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnEmailBatch;
      Button btnEmailBatch = rootView.findViewById(id);
      if (btnEmailBatch == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.combinedReportTitle;
      EditText combinedReportTitle = rootView.findViewById(id);
      if (combinedReportTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.partyChoose;
      RelativeLayout partyChoose = rootView.findViewById(id);
      if (partyChoose == null) {
        break missingId;
      }

      id = R.id.partyChooseContainer;
      LinearLayout partyChooseContainer = rootView.findViewById(id);
      if (partyChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.partyChooseDropdownArrow;
      ImageView partyChooseDropdownArrow = rootView.findViewById(id);
      if (partyChooseDropdownArrow == null) {
        break missingId;
      }

      // Worked case: if this lookup returns null, the break leaves id equal to this edit text's
      // id, and the message names it even though later views were never checked.
      id = com.elrilix.completecare.R.id.partyChooseEditText;
      ClearableAutoEditText partyChooseEditText = rootView.findViewById(id);
      if (partyChooseEditText == null) {
        break missingId;
      }

      id = R.id.partyChooseImg;
      ImageView partyChooseImg = rootView.findViewById(id);
      if (partyChooseImg == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.partyChooseRecycleView;
      RecyclerView partyChooseRecycleView = rootView.findViewById(id);
      if (partyChooseRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.partyChooseText;
      TextView partyChooseText = rootView.findViewById(id);
      if (partyChooseText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.titleContainer;
      LinearLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several of them share a type,
      // such as LinearLayout, ImageView or RecyclerView, so a swap would compile but misassign
      // views.
      return new ControllerBatchFinalizeBinding((ConstraintLayout) rootView, btnDoneBatch,
          btnEmailBatch, buttonsLayout, combinedReportTitle, partyChoose, partyChooseContainer,
          partyChooseDropdownArrow, partyChooseEditText, partyChooseImg, partyChooseRecycleView,
          partyChooseText, recyclerView, titleContainer);
    }
    // id always holds the id of the failed lookup when this line is reached. getResourceName
    // renders it in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
