/*
 * Gives typed access to the thirty child views of the controller_toolbox_talk layout, including
 * several app-specific widget classes. inflate builds the view tree, optionally adds it to a
 * parent, and calls bind. bind looks up each child by id in the fixed order of its steps and exits
 * at the first one that is absent. It then throws an exception carrying that id's resource name.
 * When all are present, bind passes them with the root to the private constructor. The object
 * keeps only these references, and getRoot returns the top RelativeLayout.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ExpandableLabel;
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled;
import com.elrilix.whitelabel.widget.MultiTextContainer;
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;

public final class ControllerToolboxTalkBinding implements ViewBinding {
  /**
   * Declared as RelativeLayout because bind casts the view it receives to that type; getRoot
   * exposes it with the same narrowed type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddNoteToolbox;

  @NonNull
  public final Button btnAddPhotoToolbox;

  @NonNull
  public final Button btnAddSignature;

  @NonNull
  public final Button btnFinished;

  @NonNull
  public final Button btnInviteOthers;

  @NonNull
  public final Button btnSendEmail;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout containerNotesGroup;

  @NonNull
  public final LinearLayout containerNotesLl;

  /**
   * findViewById returns this only if the element with this id is a MultiTextContainer or
   * subclass. A different class with the same id fails with ClassCastException in bind.
   */
  @NonNull
  public final MultiTextContainer containerNotesToolbox;

  @NonNull
  public final MultiImageContainerRecycled containerPhotos;

  @NonNull
  public final RelativeLayout containerPhotosRl;

  /**
   * containerSignature is a single ImageView, distinct from containerSignatures below, which has
   * its own widget type and id. Confusing the two names would not compile where their types
   * differ.
   */
  @NonNull
  public final ImageView containerSignature;

  @NonNull
  public final SyncMultiImageContainerRecycled containerSignatures;

  @NonNull
  public final RelativeLayout containerSignaturesRl;

  /**
   * Typed as plain View, so any kind of element carrying this id satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View dividerNotesToolbox;

  /**
   * The four ExpandableLabel fields have different ids but the same type. Each must be an
   * ExpandableLabel or subclass in the layout for the lookup's cast to succeed.
   */
  @NonNull
  public final ExpandableLabel lblConsider;

  @NonNull
  public final ExpandableLabel lblDiscussion;

  @NonNull
  public final ExpandableLabel lblImportant;

  @NonNull
  public final ExpandableLabel lblSummary;

  @NonNull
  public final LinearLayout mainControlsLl;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final LinearLayout signAndSubmitLl;

  @NonNull
  public final LinearLayout signatureBlock;

  @NonNull
  public final TextView signatureHint;

  @NonNull
  public final ImageView signatureRemove;

  /**
   * The pad must be a SignaturePadWithKeyboardCheck or subclass; bind casts the found view to this
   * type.
   */
  @NonNull
  public final SignaturePadWithKeyboardCheck signatureToolBoxPad;

  @NonNull
  public final LinearLayout signatureViewBlock;

  /**
   * tvName requires an AppCompatTextView or subclass, while userName accepts any TextView, so the
   * two lookups differ in how strict they are about the element's class.
   */
  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView userName;

  /**
   * Thirty-one positional parameters, the root first and then the thirty children in bind's lookup
   * order. Seven are Buttons and several are LinearLayouts or RelativeLayouts, so reordering
   * same-typed arguments compiles silently but crosses fields. Adding a view means adding a field,
   * a parameter, an assignment and a lookup, all in matching positions.
   */
  private ControllerToolboxTalkBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddNoteToolbox, @NonNull Button btnAddPhotoToolbox,
      @NonNull Button btnAddSignature, @NonNull Button btnFinished, @NonNull Button btnInviteOthers,
      @NonNull Button btnSendEmail, @NonNull Button btnSubmit,
      @NonNull LinearLayout containerNotesGroup, @NonNull LinearLayout containerNotesLl,
      @NonNull MultiTextContainer containerNotesToolbox,
      @NonNull MultiImageContainerRecycled containerPhotos,
      @NonNull RelativeLayout containerPhotosRl, @NonNull ImageView containerSignature,
      @NonNull SyncMultiImageContainerRecycled containerSignatures,
      @NonNull RelativeLayout containerSignaturesRl, @NonNull View dividerNotesToolbox,
      @NonNull ExpandableLabel lblConsider, @NonNull ExpandableLabel lblDiscussion,
      @NonNull ExpandableLabel lblImportant, @NonNull ExpandableLabel lblSummary,
      @NonNull LinearLayout mainControlsLl, @NonNull RelativeLayout rlName,
      @NonNull LinearLayout signAndSubmitLl, @NonNull LinearLayout signatureBlock,
      @NonNull TextView signatureHint, @NonNull ImageView signatureRemove,
      @NonNull SignaturePadWithKeyboardCheck signatureToolBoxPad,
      @NonNull LinearLayout signatureViewBlock, @NonNull AppCompatTextView tvName,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.btnAddNoteToolbox = btnAddNoteToolbox;
    this.btnAddPhotoToolbox = btnAddPhotoToolbox;
    this.btnAddSignature = btnAddSignature;
    this.btnFinished = btnFinished;
    this.btnInviteOthers = btnInviteOthers;
    this.btnSendEmail = btnSendEmail;
    this.btnSubmit = btnSubmit;
    this.containerNotesGroup = containerNotesGroup;
    this.containerNotesLl = containerNotesLl;
    this.containerNotesToolbox = containerNotesToolbox;
    this.containerPhotos = containerPhotos;
    this.containerPhotosRl = containerPhotosRl;
    this.containerSignature = containerSignature;
    this.containerSignatures = containerSignatures;
    this.containerSignaturesRl = containerSignaturesRl;
    this.dividerNotesToolbox = dividerNotesToolbox;
    this.lblConsider = lblConsider;
    this.lblDiscussion = lblDiscussion;
    this.lblImportant = lblImportant;
    this.lblSummary = lblSummary;
    this.mainControlsLl = mainControlsLl;
    this.rlName = rlName;
    this.signAndSubmitLl = signAndSubmitLl;
    this.signatureBlock = signatureBlock;
    this.signatureHint = signatureHint;
    this.signatureRemove = signatureRemove;
    this.signatureToolBoxPad = signatureToolBoxPad;
    this.signatureViewBlock = signatureViewBlock;
    this.tvName = tvName;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerToolboxTalkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's layout_ attributes are not applied as LayoutParams; the
    // caller must provide them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerToolboxTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that adding the view stays under the caller's control via
    // attachToParent; the parent still lets the inflater create fitting layout params.
    View root = inflater.inflate(R.layout.controller_toolbox_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerToolboxTalkBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // The lookups run top to bottom and stop at the first null, so a layout missing several views
    // reports only the earliest in this order.
    missingId: {
      id = R.id.btnAddNoteToolbox;
      // The result is cast to the local's declared type on assignment. A wrong element class here
      // throws ClassCastException before the null check is reached.
      Button btnAddNoteToolbox = rootView.findViewById(id);
      if (btnAddNoteToolbox == null) {
        break missingId;
      }

      id = R.id.btnAddPhotoToolbox;
      Button btnAddPhotoToolbox = rootView.findViewById(id);
      if (btnAddPhotoToolbox == null) {
        break missingId;
      }

      id = R.id.btnAddSignature;
      Button btnAddSignature = rootView.findViewById(id);
      if (btnAddSignature == null) {
        break missingId;
      }

      id = R.id.btnFinished;
      Button btnFinished = rootView.findViewById(id);
      if (btnFinished == null) {
        break missingId;
      }

      id = R.id.btnInviteOthers;
      Button btnInviteOthers = rootView.findViewById(id);
      if (btnInviteOthers == null) {
        break missingId;
      }

      id = R.id.btnSendEmail;
      Button btnSendEmail = rootView.findViewById(id);
      if (btnSendEmail == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.containerNotesGroup;
      LinearLayout containerNotesGroup = rootView.findViewById(id);
      if (containerNotesGroup == null) {
        break missingId;
      }

      id = R.id.containerNotesLl;
      LinearLayout containerNotesLl = rootView.findViewById(id);
      if (containerNotesLl == null) {
        break missingId;
      }

      id = R.id.containerNotesToolbox;
      MultiTextContainer containerNotesToolbox = rootView.findViewById(id);
      if (containerNotesToolbox == null) {
        break missingId;
      }

      id = R.id.containerPhotos;
      MultiImageContainerRecycled containerPhotos = rootView.findViewById(id);
      if (containerPhotos == null) {
        break missingId;
      }

      id = R.id.containerPhotosRl;
      RelativeLayout containerPhotosRl = rootView.findViewById(id);
      if (containerPhotosRl == null) {
        break missingId;
      }

      id = R.id.containerSignature;
      ImageView containerSignature = rootView.findViewById(id);
      if (containerSignature == null) {
        break missingId;
      }

      id = R.id.containerSignatures;
      SyncMultiImageContainerRecycled containerSignatures = rootView.findViewById(id);
      if (containerSignatures == null) {
        break missingId;
      }

      id = R.id.containerSignaturesRl;
      RelativeLayout containerSignaturesRl = rootView.findViewById(id);
      if (containerSignaturesRl == null) {
        break missingId;
      }

      id = R.id.dividerNotesToolbox;
      // Assigning to View involves no narrowing cast, so for this field only the null check can
      // fail.
      View dividerNotesToolbox = rootView.findViewById(id);
      if (dividerNotesToolbox == null) {
        break missingId;
      }

      id = R.id.lblConsider;
      ExpandableLabel lblConsider = rootView.findViewById(id);
      if (lblConsider == null) {
        break missingId;
      }

      id = R.id.lblDiscussion;
      ExpandableLabel lblDiscussion = rootView.findViewById(id);
      if (lblDiscussion == null) {
        break missingId;
      }

      id = R.id.lblImportant;
      ExpandableLabel lblImportant = rootView.findViewById(id);
      if (lblImportant == null) {
        break missingId;
      }

      id = R.id.lblSummary;
      ExpandableLabel lblSummary = rootView.findViewById(id);
      if (lblSummary == null) {
        break missingId;
      }

      id = R.id.mainControlsLl;
      LinearLayout mainControlsLl = rootView.findViewById(id);
      if (mainControlsLl == null) {
        break missingId;
      }

      id = R.id.rlName;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.signAndSubmitLl;
      LinearLayout signAndSubmitLl = rootView.findViewById(id);
      if (signAndSubmitLl == null) {
        break missingId;
      }

      id = R.id.signatureBlock;
      LinearLayout signatureBlock = rootView.findViewById(id);
      if (signatureBlock == null) {
        break missingId;
      }

      id = R.id.signatureHint;
      TextView signatureHint = rootView.findViewById(id);
      if (signatureHint == null) {
        break missingId;
      }

      id = R.id.signatureRemove;
      ImageView signatureRemove = rootView.findViewById(id);
      if (signatureRemove == null) {
        break missingId;
      }

      id = R.id.signatureToolBoxPad;
      SignaturePadWithKeyboardCheck signatureToolBoxPad = rootView.findViewById(id);
      if (signatureToolBoxPad == null) {
        break missingId;
      }

      id = R.id.signatureViewBlock;
      LinearLayout signatureViewBlock = rootView.findViewById(id);
      if (signatureViewBlock == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a RelativeLayout; another root type throws
      // ClassCastException after every child has been found.
      return new ControllerToolboxTalkBinding((RelativeLayout) rootView, btnAddNoteToolbox,
          btnAddPhotoToolbox, btnAddSignature, btnFinished, btnInviteOthers, btnSendEmail,
          btnSubmit, containerNotesGroup, containerNotesLl, containerNotesToolbox, containerPhotos,
          containerPhotosRl, containerSignature, containerSignatures, containerSignaturesRl,
          dividerNotesToolbox, lblConsider, lblDiscussion, lblImportant, lblSummary,
          mainControlsLl, rlName, signAndSubmitLl, signatureBlock, signatureHint, signatureRemove,
          signatureToolBoxPad, signatureViewBlock, tvName, userName);
    }
    // Example: if the first twenty-four lookups succeed and signatureHint is absent, id holds
    // R.id.signatureHint, the last five lookups are skipped, and the message names that resource.
    // getResourceName throws its own exception if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
