/*
 * Binds the children of the row_question layout to typed fields, so callers reach each view
 * without doing their own lookups. The inflate methods build the view tree from that layout and
 * pass its root to bind. bind finds every required child by ID, stops at the first one that is
 * absent, and otherwise passes the root and all children to the private constructor. bind can also
 * be called on its own for a tree that was inflated elsewhere. A binding holds nothing but these
 * final references, so one instance stays tied to the single tree it was built from.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.controller.observation.QuestionCardView;
import com.elrilix.whitelabel.widget.AssigneeTextContainer;
import com.elrilix.whitelabel.widget.MultiTextAndExpandContainer;
import com.elrilix.whitelabel.widget.MultiTextContainer;
import com.elrilix.whitelabel.widget.QuestionCardContainer;
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled;

/**
 * Holds one final reference for each of the 35 required child views of a question row, all
 * resolved once in bind. The children are public fields for direct use, while the root is reached
 * only through getRoot.
 */
public final class RowQuestionBinding implements ViewBinding {
  /**
   * Kept private and typed as QuestionCardContainer because bind casts the root to that class
   * before constructing the binding.
   */
  @NonNull
  private final QuestionCardContainer rootView;

  /**
   * Plain View fields like this one are looked up with no narrower type, so any view class
   * carrying the matching ID satisfies them.
   */
  @NonNull
  public final View bgCard;

  @NonNull
  public final View bottomAnchor;

  /**
   * A Button field needs the layout element with this ID to be a Button or a subclass; any other
   * type fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final Button btnAddCorrectiveAction;

  @NonNull
  public final Button btnAddNote;

  @NonNull
  public final Button btnAddPartyObserved;

  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final Button btnAssignExternal;

  @NonNull
  public final Button btnAssignInternal;

  @NonNull
  public final Button btnCopyQuestion;

  @NonNull
  public final Button btnFollowUp;

  @NonNull
  public final Button btnIssueResolved;

  @NonNull
  public final Button btnSendDetailsByEmail;

  @NonNull
  public final Button btnYes;

  /**
   * Typed by the project's own QuestionCardView, so the element with this ID must be that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final QuestionCardView card;

  /**
   * The container fields use widget classes from this project. The same cast rule applies, and
   * each one is as mandatory as the simple views.
   */
  @NonNull
  public final AssigneeTextContainer containerAssignees;

  @NonNull
  public final MultiTextContainer containerCorrectiveActions;

  @NonNull
  public final TwoColumnMultiImageContainerRecycled containerImages;

  @NonNull
  public final MultiTextContainer containerNotes;

  @NonNull
  public final MultiTextAndExpandContainer containerPartyObserved;

  /**
   * The dividers are required like every other field. Removing any one of them from the layout
   * makes bind throw, even though nothing else here depends on them.
   */
  @NonNull
  public final View dividerButtons;

  @NonNull
  public final View dividerCopyQuestion;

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
  public final View dividerSeverity;

  @NonNull
  public final EditText etReference;

  @NonNull
  public final View focusStealer;

  @NonNull
  public final ImageView ivCopyQuestion;

  @NonNull
  public final Spinner spnSeverity;

  @NonNull
  public final RecyclerView suggestionsRecycleView;

  @NonNull
  public final View topContainerAnchor;

  @NonNull
  public final TextView tvReferenceTitle;

  @NonNull
  public final TextView tvTitle;

  private RowQuestionBinding(@NonNull QuestionCardContainer rootView, @NonNull View bgCard,
      @NonNull View bottomAnchor, @NonNull Button btnAddCorrectiveAction,
      @NonNull Button btnAddNote, @NonNull Button btnAddPartyObserved, @NonNull Button btnAddPhoto,
      @NonNull Button btnAssignExternal, @NonNull Button btnAssignInternal,
      @NonNull Button btnCopyQuestion, @NonNull Button btnFollowUp, @NonNull Button btnIssueResolved,
      @NonNull Button btnSendDetailsByEmail, @NonNull Button btnYes, @NonNull QuestionCardView card,
      @NonNull AssigneeTextContainer containerAssignees,
      @NonNull MultiTextContainer containerCorrectiveActions,
      @NonNull TwoColumnMultiImageContainerRecycled containerImages,
      @NonNull MultiTextContainer containerNotes,
      @NonNull MultiTextAndExpandContainer containerPartyObserved, @NonNull View dividerButtons,
      @NonNull View dividerCopyQuestion, @NonNull View dividerCorrectiveActions,
      @NonNull View dividerNotes, @NonNull View dividerPartyObserved, @NonNull View dividerPhotos,
      @NonNull View dividerReference, @NonNull View dividerSeverity, @NonNull EditText etReference,
      @NonNull View focusStealer, @NonNull ImageView ivCopyQuestion, @NonNull Spinner spnSeverity,
      @NonNull RecyclerView suggestionsRecycleView, @NonNull View topContainerAnchor,
      @NonNull TextView tvReferenceTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgCard = bgCard;
    this.bottomAnchor = bottomAnchor;
    this.btnAddCorrectiveAction = btnAddCorrectiveAction;
    this.btnAddNote = btnAddNote;
    this.btnAddPartyObserved = btnAddPartyObserved;
    this.btnAddPhoto = btnAddPhoto;
    this.btnAssignExternal = btnAssignExternal;
    this.btnAssignInternal = btnAssignInternal;
    this.btnCopyQuestion = btnCopyQuestion;
    this.btnFollowUp = btnFollowUp;
    this.btnIssueResolved = btnIssueResolved;
    this.btnSendDetailsByEmail = btnSendDetailsByEmail;
    this.btnYes = btnYes;
    this.card = card;
    this.containerAssignees = containerAssignees;
    this.containerCorrectiveActions = containerCorrectiveActions;
    this.containerImages = containerImages;
    this.containerNotes = containerNotes;
    this.containerPartyObserved = containerPartyObserved;
    this.dividerButtons = dividerButtons;
    this.dividerCopyQuestion = dividerCopyQuestion;
    this.dividerCorrectiveActions = dividerCorrectiveActions;
    this.dividerNotes = dividerNotes;
    this.dividerPartyObserved = dividerPartyObserved;
    this.dividerPhotos = dividerPhotos;
    this.dividerReference = dividerReference;
    this.dividerSeverity = dividerSeverity;
    this.etReference = etReference;
    this.focusStealer = focusStealer;
    this.ivCopyQuestion = ivCopyQuestion;
    this.spnSeverity = spnSeverity;
    this.suggestionsRecycleView = suggestionsRecycleView;
    this.topContainerAnchor = topContainerAnchor;
    this.tvReferenceTitle = tvReferenceTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root that was passed to bind, already typed as QuestionCardContainer, so callers
   * need no cast. It fulfils the ViewBinding contract.
   */
  @Override
  @NonNull
  public QuestionCardContainer getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is returned
   * detached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static RowQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is then added through
   * parent.addView.
   */
  @NonNull
  public static RowQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false for attach lets the inflater build the root's layout
    // params from parent without adding it. Whether to add the root, and adding it only once, is
    // then decided below.
    View root = inflater.inflate(R.layout.row_question, parent, false);
    // Adding the root here rather than through the inflater keeps the inflated value equal to the
    // layout's own root. An inflater asked to attach returns the parent instead, which bind could
    // not use as this layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must itself be a QuestionCardContainer, because it is cast only after all 35 children
   * are found. findViewById searches the whole subtree including the root, so where an ID repeats,
   * only one match gets bound.
   */
  @NonNull
  public static RowQuestionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    // The block's only normal exit is the return at its end. Every break lands after the block
    // with id still holding the ID that failed, which is why id is declared outside it.
    missingId: {
      // The order of the lookups decides which ID the error names. For example, if both bgCard and
      // tvTitle were absent, the message would name bgCard, because its check breaks first.
      id = com.elrilix.completecare.R.id.bgCard;
      View bgCard = rootView.findViewById(id);
      if (bgCard == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.bottomAnchor;
      View bottomAnchor = rootView.findViewById(id);
      if (bottomAnchor == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddCorrectiveAction;
      Button btnAddCorrectiveAction = rootView.findViewById(id);
      if (btnAddCorrectiveAction == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddNote;
      Button btnAddNote = rootView.findViewById(id);
      if (btnAddNote == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddPartyObserved;
      Button btnAddPartyObserved = rootView.findViewById(id);
      if (btnAddPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAddPhoto;
      Button btnAddPhoto = rootView.findViewById(id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAssignExternal;
      Button btnAssignExternal = rootView.findViewById(id);
      if (btnAssignExternal == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAssignInternal;
      Button btnAssignInternal = rootView.findViewById(id);
      if (btnAssignInternal == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnCopyQuestion;
      Button btnCopyQuestion = rootView.findViewById(id);
      if (btnCopyQuestion == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnFollowUp;
      Button btnFollowUp = rootView.findViewById(id);
      if (btnFollowUp == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnIssueResolved;
      Button btnIssueResolved = rootView.findViewById(id);
      if (btnIssueResolved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnSendDetailsByEmail;
      Button btnSendDetailsByEmail = rootView.findViewById(id);
      if (btnSendDetailsByEmail == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnYes;
      Button btnYes = rootView.findViewById(id);
      if (btnYes == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.card;
      // findViewById is generic, so a view with this ID that is not a QuestionCardView throws
      // ClassCastException here instead of reaching the null check.
      QuestionCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerAssignees;
      AssigneeTextContainer containerAssignees = rootView.findViewById(id);
      if (containerAssignees == null) {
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

      id = com.elrilix.completecare.R.id.containerPartyObserved;
      MultiTextAndExpandContainer containerPartyObserved = rootView.findViewById(id);
      if (containerPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerButtons;
      View dividerButtons = rootView.findViewById(id);
      if (dividerButtons == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dividerCopyQuestion;
      View dividerCopyQuestion = rootView.findViewById(id);
      if (dividerCopyQuestion == null) {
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

      id = com.elrilix.completecare.R.id.dividerSeverity;
      View dividerSeverity = rootView.findViewById(id);
      if (dividerSeverity == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etReference;
      EditText etReference = rootView.findViewById(id);
      if (etReference == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.focusStealer;
      View focusStealer = rootView.findViewById(id);
      if (focusStealer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.ivCopyQuestion;
      ImageView ivCopyQuestion = rootView.findViewById(id);
      if (ivCopyQuestion == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.spnSeverity;
      Spinner spnSeverity = rootView.findViewById(id);
      if (spnSeverity == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.suggestionsRecycleView;
      RecyclerView suggestionsRecycleView = rootView.findViewById(id);
      if (suggestionsRecycleView == null) {
        break missingId;
      }

      id = R.id.topContainerAnchor;
      View topContainerAnchor = rootView.findViewById(id);
      if (topContainerAnchor == null) {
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

      // The root is cast only after every child lookup has succeeded, so a missing child is
      // reported before a wrong root type. A root of another class throws ClassCastException here.
      return new RowQuestionBinding((QuestionCardContainer) rootView, bgCard, bottomAnchor,
          btnAddCorrectiveAction, btnAddNote, btnAddPartyObserved, btnAddPhoto, btnAssignExternal,
          btnAssignInternal, btnCopyQuestion, btnFollowUp, btnIssueResolved, btnSendDetailsByEmail,
          btnYes, card, containerAssignees, containerCorrectiveActions, containerImages,
          containerNotes, containerPartyObserved, dividerButtons, dividerCopyQuestion,
          dividerCorrectiveActions, dividerNotes, dividerPartyObserved, dividerPhotos,
          dividerReference, dividerSeverity, etReference, focusStealer, ivCopyQuestion, spnSeverity,
          suggestionsRecycleView, topContainerAnchor, tvReferenceTitle, tvTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the exception
    // message identifies which view is missing rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
