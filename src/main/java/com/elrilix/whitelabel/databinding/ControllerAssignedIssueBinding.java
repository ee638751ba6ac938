/*
 * Turns the controller_assigned_issue layout into one object holding typed references to its
 * required views. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up 34 views by id in a fixed order and hands them, with the root cast to ConstraintLayout,
 * to the private constructor. If any lookup returns null, bind throws instead of returning, so no
 * binding exists with a missing view. Once built, the binding only holds final references and does
 * no further lookups.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.MultiTextContainer;
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled;

/**
 * Instances come only from bind, because the constructor is private. Every field is therefore set
 * once to a view already checked for null, and all of them belong to the tree under getRoot().
 */
public final class ControllerAssignedIssueBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the passed view to ConstraintLayout,
   * so the layout's top element must be a ConstraintLayout or a subclass, or bind fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout allContent;

  @NonNull
  public final View bgCard;

  @NonNull
  public final Button btnAddCorrectiveAction;

  @NonNull
  public final Button btnAddNote;

  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final Button btnPendingApproval;

  @NonNull
  public final Button btnPendingReview;

  @NonNull
  public final Button btnSaveFinishLater;

  @NonNull
  public final LinearLayout btnStatusContainer;

  @NonNull
  public final Button btnSubmitApproval;

  @NonNull
  public final MultiTextContainer containerCorrectiveActions;

  /**
   * Typed as the custom recycled image container, so the view carrying this id in the layout must
   * be that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final TwoColumnMultiImageContainerRecycled containerImages;

  @NonNull
  public final MultiTextContainer containerNotes;

  @NonNull
  public final MultiTextContainer containerReadOnlyPartyObserved;

  @NonNull
  public final View dividerAssignees;

  @NonNull
  public final View dividerButtons;

  @NonNull
  public final View dividerCorrectiveActions;

  @NonNull
  public final View dividerNotes;

  @NonNull
  public final View dividerPartyObserved;

  @NonNull
  public final View dividerPhotos;

  @NonNull
  public final View dividerReference;

  @NonNull
  public final TextView etReference;

  @NonNull
  public final View focusStealer;

  @NonNull
  public final LinearLayout llAssignees;

  @NonNull
  public final LinearLayout partyObserved;

  @NonNull
  public final TextView partyObservedNA;

  @NonNull
  public final RelativeLayout rlCategory;

  @NonNull
  public final TextView spnSeverity;

  /**
   * Declared as AppCompatTextView rather than TextView, so bind's typed assignment requires the
   * layout's view with this id to be an AppCompatTextView or a subclass.
   */
  @NonNull
  public final AppCompatTextView tvCategory;

  @NonNull
  public final TextView tvCorrectiveActionsTitle;

  @NonNull
  public final TextView tvNotesTitle;

  @NonNull
  public final TextView tvPartyObservedTitle;

  @NonNull
  public final TextView tvReferenceTitle;

  @NonNull
  public final TextView tvTitle;

  private ControllerAssignedIssueBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout allContent, @NonNull View bgCard,
      @NonNull Button btnAddCorrectiveAction, @NonNull Button btnAddNote,
      @NonNull Button btnAddPhoto, @NonNull Button btnPendingApproval,
      @NonNull Button btnPendingReview, @NonNull Button btnSaveFinishLater,
      @NonNull LinearLayout btnStatusContainer, @NonNull Button btnSubmitApproval,
      @NonNull MultiTextContainer containerCorrectiveActions,
      @NonNull TwoColumnMultiImageContainerRecycled containerImages,
      @NonNull MultiTextContainer containerNotes,
      @NonNull MultiTextContainer containerReadOnlyPartyObserved,
      @NonNull View dividerAssignees, @NonNull View dividerButtons,
      @NonNull View dividerCorrectiveActions, @NonNull View dividerNotes,
      @NonNull View dividerPartyObserved, @NonNull View dividerPhotos,
      @NonNull View dividerReference, @NonNull TextView etReference,
      @NonNull View focusStealer, @NonNull LinearLayout llAssignees,
      @NonNull LinearLayout partyObserved, @NonNull TextView partyObservedNA,
      @NonNull RelativeLayout rlCategory, @NonNull TextView spnSeverity,
      @NonNull AppCompatTextView tvCategory, @NonNull TextView tvCorrectiveActionsTitle,
      @NonNull TextView tvNotesTitle, @NonNull TextView tvPartyObservedTitle,
      @NonNull TextView tvReferenceTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.allContent = allContent;
    this.bgCard = bgCard;
    this.btnAddCorrectiveAction = btnAddCorrectiveAction;
    this.btnAddNote = btnAddNote;
    this.btnAddPhoto = btnAddPhoto;
    this.btnPendingApproval = btnPendingApproval;
    this.btnPendingReview = btnPendingReview;
    this.btnSaveFinishLater = btnSaveFinishLater;
    this.btnStatusContainer = btnStatusContainer;
    this.btnSubmitApproval = btnSubmitApproval;
    this.containerCorrectiveActions = containerCorrectiveActions;
    this.containerImages = containerImages;
    this.containerNotes = containerNotes;
    this.containerReadOnlyPartyObserved = containerReadOnlyPartyObserved;
    this.dividerAssignees = dividerAssignees;
    this.dividerButtons = dividerButtons;
    this.dividerCorrectiveActions = dividerCorrectiveActions;
    this.dividerNotes = dividerNotes;
    this.dividerPartyObserved = dividerPartyObserved;
    this.dividerPhotos = dividerPhotos;
    this.dividerReference = dividerReference;
    this.etReference = etReference;
    this.focusStealer = focusStealer;
    this.llAssignees = llAssignees;
    this.partyObserved = partyObserved;
    this.partyObservedNA = partyObservedNA;
    this.rlCategory = rlCategory;
    this.spnSeverity = spnSeverity;
    this.tvCategory = tvCategory;
    this.tvCorrectiveActionsTitle = tvCorrectiveActionsTitle;
    this.tvNotesTitle = tvNotesTitle;
    this.tvPartyObservedTitle = tvPartyObservedTitle;
    this.tvReferenceTitle = tvReferenceTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view that was given to bind, so the root and the typed fields always
    // describe the same tree.
    return rootView;
  }

  /**
   * Passes no parent and no attach. The root's layout_ attributes then get no LayoutParams from a
   * container, and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ControllerAssignedIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAssignedIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach false, even when attaching is requested. A non-null parent
    // therefore only supplies LayoutParams, and the actual attaching is left to the addView below.
    // This keeps the returned root the layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.controller_assigned_issue, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached. findViewById searches the root and its
    // descendants, so attaching does not change which views are found.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, including one inflated elsewhere. An
   * absent id ends in the NullPointerException at the end of the method. A present id on a view of
   * the wrong class fails earlier, with ClassCastException at the typed local assignment.
   */
  @NonNull
  public static ControllerAssignedIssueBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its id.
    int id;
    // Each failed check breaks out of this labeled block, skipping the remaining lookups and the
    // return. The code after the block therefore runs only when a view is missing.
    missingId: {
      // Ids come from two R classes, this package's and
      // com.elrilix.completecare. Each one has to resolve to a view inside
      // this layout at runtime. An id that exists but sits in no view of this tree gives null
      // here.
      id = R.id.all_content;
      RelativeLayout allContent = rootView.findViewById(id);
      if (allContent == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.bgCard;
      View bgCard = rootView.findViewById(id);
      if (bgCard == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddCorrectiveAction;
      Button btnAddCorrectiveAction = rootView.findViewById(id);
      if (btnAddCorrectiveAction == null) {
        break missingId;
      }

      // Worked case: if no view in the tree has this id, findViewById returns null and the break
      // fires. id still holds this button's id, so the thrown message names this button and no
      // later lookup is attempted.
      id = com.elrilix.completecare.R.id.btnAddNote;
      Button btnAddNote = rootView.findViewById(id);
      if (btnAddNote == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddPhoto;
      Button btnAddPhoto = rootView.findViewById(id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnPendingApproval;
      Button btnPendingApproval = rootView.findViewById(id);
      if (btnPendingApproval == null) {
        break missingId;
      }

      id = R.id.btnPendingReview;
      Button btnPendingReview = rootView.findViewById(id);
      if (btnPendingReview == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnSaveFinishLater;
      Button btnSaveFinishLater = rootView.findViewById(id);
      if (btnSaveFinishLater == null) {
        break missingId;
      }

      id = R.id.btnStatusContainer;
      LinearLayout btnStatusContainer = rootView.findViewById(id);
      if (btnStatusContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnSubmitApproval;
      Button btnSubmitApproval = rootView.findViewById(id);
      if (btnSubmitApproval == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerCorrectiveActions;
      MultiTextContainer containerCorrectiveActions = rootView.findViewById(id);
      if (containerCorrectiveActions == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerImages;
      TwoColumnMultiImageContainerRecycled containerImages = rootView.findViewById(id);
      if (containerImages == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerNotes;
      MultiTextContainer containerNotes = rootView.findViewById(id);
      if (containerNotes == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerReadOnlyPartyObserved;
      MultiTextContainer containerReadOnlyPartyObserved = rootView.findViewById(id);
      if (containerReadOnlyPartyObserved == null) {
        break missingId;
      }

      id = R.id.dividerAssignees;
      View dividerAssignees = rootView.findViewById(id);
      if (dividerAssignees == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerButtons;
      View dividerButtons = rootView.findViewById(id);
      if (dividerButtons == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerCorrectiveActions;
      View dividerCorrectiveActions = rootView.findViewById(id);
      if (dividerCorrectiveActions == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerNotes;
      View dividerNotes = rootView.findViewById(id);
      if (dividerNotes == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerPartyObserved;
      View dividerPartyObserved = rootView.findViewById(id);
      if (dividerPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerPhotos;
      View dividerPhotos = rootView.findViewById(id);
      if (dividerPhotos == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerReference;
      View dividerReference = rootView.findViewById(id);
      if (dividerReference == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etReference;
      TextView etReference = rootView.findViewById(id);
      if (etReference == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.focusStealer;
      View focusStealer = rootView.findViewById(id);
      if (focusStealer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.llAssignees;
      LinearLayout llAssignees = rootView.findViewById(id);
      if (llAssignees == null) {
        break missingId;
      }

      id = R.id.partyObserved;
      LinearLayout partyObserved = rootView.findViewById(id);
      if (partyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.partyObservedNA;
      TextView partyObservedNA = rootView.findViewById(id);
      if (partyObservedNA == null) {
        break missingId;
      }

      id = R.id.rlCategory;
      RelativeLayout rlCategory = rootView.findViewById(id);
      if (rlCategory == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.spnSeverity;
      TextView spnSeverity = rootView.findViewById(id);
      if (spnSeverity == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvCategory;
      AppCompatTextView tvCategory = rootView.findViewById(id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvCorrectiveActionsTitle;
      TextView tvCorrectiveActionsTitle = rootView.findViewById(id);
      if (tvCorrectiveActionsTitle == null) {
        break missingId;
      }

      id = R.id.tvNotesTitle;
      TextView tvNotesTitle = rootView.findViewById(id);
      if (tvNotesTitle == null) {
        break missingId;
      }

      id = R.id.tvPartyObservedTitle;
      TextView tvPartyObservedTitle = rootView.findViewById(id);
      if (tvPartyObservedTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvReferenceTitle;
      TextView tvReferenceTitle = rootView.findViewById(id);
      if (tvReferenceTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many of them share the type View,
      // Button or TextView, so swapping two would still compile but would bind a field to the
      // wrong view.
      return new ControllerAssignedIssueBinding((ConstraintLayout) rootView, allContent, bgCard,
          btnAddCorrectiveAction, btnAddNote, btnAddPhoto, btnPendingApproval, btnPendingReview,
          btnSaveFinishLater, btnStatusContainer, btnSubmitApproval, containerCorrectiveActions,
          containerImages, containerNotes, containerReadOnlyPartyObserved, dividerAssignees,
          dividerButtons, dividerCorrectiveActions, dividerNotes, dividerPartyObserved, dividerPhotos,
          dividerReference, etReference, focusStealer, llAssignees, partyObserved, partyObservedNA,
          rlCategory, spnSeverity, tvCategory, tvCorrectiveActionsTitle, tvNotesTitle,
          tvPartyObservedTitle, tvReferenceTitle, tvTitle);
    }
    // id is assigned just before each lookup, so here it is always the id whose lookup returned
    // null. getResourceName gives the package:type/entry form and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull return true on every path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
