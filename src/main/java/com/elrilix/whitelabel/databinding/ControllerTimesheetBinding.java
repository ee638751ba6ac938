/*
 * Holds direct references to the views of the controller_timesheet layout, so callers do not have
 * to call findViewById themselves. The inflate overloads build the layout from
 * R.layout.controller_timesheet and pass its root to bind. bind looks up every required child by
 * ID. It stops at the first lookup that returns null and throws a NullPointerException naming that
 * ID; otherwise it wraps the root and all children in a new instance. The constructor is private,
 * so bind is the only way to get an instance, and every reference is final and set once there.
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
import com.elrilix.whitelabel.widget.CCSProgressView;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;

/**
 * Each instance pairs one inflated view tree with its child references; a second inflate or bind
 * call builds a separate tree and a separate instance rather than refreshing this one.
 */
public final class ControllerTimesheetBinding implements ViewBinding {
  /**
   * This is the view bind received, cast to ConstraintLayout, and getRoot returns it; the cast in
   * bind means a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and non-null once bind returns, because bind refuses to build an
   * instance while any lookup is null; callers can use these fields without their own null checks.
   */
  @NonNull
  public final Button approve;

  /**
   * Declared as plain View, so the border1 and border2 lookups accept whatever view type the
   * layout puts under those IDs.
   */
  @NonNull
  public final View border1;

  @NonNull
  public final View border2;

  @NonNull
  public final ConstraintLayout chooseUser;

  @NonNull
  public final ImageView containerSignature;

  @NonNull
  public final LinearLayout content;

  /**
   * The lookup in bind assigns to this custom type, so a view of another class under
   * R.id.customProgressBar fails in bind with ClassCastException, not later at use.
   */
  @NonNull
  public final CCSProgressView customProgressBar;

  @NonNull
  public final TextView dayTitle;

  @NonNull
  public final LinearLayout employeeChooseContainer;

  @NonNull
  public final RelativeLayout employeeChooser;

  @NonNull
  public final ImageView employeeChooserDropdownArrow;

  @NonNull
  public final ClearableAutoEditText employeeChooserEditText;

  @NonNull
  public final ConstraintLayout employeeChooserNameLayout;

  @NonNull
  public final TextView employeeChooserText;

  @NonNull
  public final TextView employeeChooserTitle;

  @NonNull
  public final ConstraintLayout employeeMainLayout;

  @NonNull
  public final ConstraintLayout header1;

  @NonNull
  public final TextView period;

  /**
   * Two RecyclerView references exist, this one and userChooserRecycleView below, each bound to
   * its own ID, so code attaching adapters must pick the intended one.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveTimeSheetBtn;

  @NonNull
  public final LinearLayout signatureBlock;

  @NonNull
  public final TextView signatureHint;

  /**
   * Like customProgressBar and the two ClearableAutoEditText fields, this relies on the layout
   * declaring the custom class under its ID; any other class fails the cast during bind.
   */
  @NonNull
  public final SignaturePadWithKeyboardCheck signaturePad;

  @NonNull
  public final ImageView signatureRemove;

  @NonNull
  public final LinearLayout signatureViewBlock;

  @NonNull
  public final TextView stage;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView supervisor;

  @NonNull
  public final LinearLayout supervisorChooseContainer;

  @NonNull
  public final RelativeLayout supervisorChooser;

  @NonNull
  public final ImageView supervisorChooserDropdownArrow;

  @NonNull
  public final ImageView supervisorChooserEditIcon;

  @NonNull
  public final ClearableAutoEditText supervisorChooserEditText;

  @NonNull
  public final ConstraintLayout supervisorChooserLayout;

  @NonNull
  public final ConstraintLayout supervisorChooserNameLayout;

  @NonNull
  public final TextView supervisorChooserText;

  @NonNull
  public final TextView supervisorChooserTitle;

  @NonNull
  public final ImageView supervisorEditIcon;

  @NonNull
  public final ConstraintLayout supervisorLayout;

  @NonNull
  public final ConstraintLayout supervisorMainLayout;

  @NonNull
  public final LinearLayout table;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final LinearLayout totalHoursLayout;

  @NonNull
  public final TextView totalHoursTitle;

  @NonNull
  public final TextView totalWeeklyHoursTitle;

  @NonNull
  public final TextView totalWeeklyHoursValue;

  /**
   * This is the last reference bind checks, so a layout missing only this view still gets through
   * every earlier lookup before failing.
   */
  @NonNull
  public final RecyclerView userChooserRecycleView;

  /**
   * Only stores its arguments and performs no checks of its own. It relies on bind having verified
   * each one is non-null, and on bind passing them in exactly this parameter order.
   */
  private ControllerTimesheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button approve,
      @NonNull View border1, @NonNull View border2, @NonNull ConstraintLayout chooseUser,
      @NonNull ImageView containerSignature, @NonNull LinearLayout content,
      @NonNull CCSProgressView customProgressBar, @NonNull TextView dayTitle,
      @NonNull LinearLayout employeeChooseContainer, @NonNull RelativeLayout employeeChooser,
      @NonNull ImageView employeeChooserDropdownArrow,
      @NonNull ClearableAutoEditText employeeChooserEditText,
      @NonNull ConstraintLayout employeeChooserNameLayout, @NonNull TextView employeeChooserText,
      @NonNull TextView employeeChooserTitle, @NonNull ConstraintLayout employeeMainLayout,
      @NonNull ConstraintLayout header1, @NonNull TextView period,
      @NonNull RecyclerView recyclerView, @NonNull Button saveTimeSheetBtn,
      @NonNull LinearLayout signatureBlock, @NonNull TextView signatureHint,
      @NonNull SignaturePadWithKeyboardCheck signaturePad, @NonNull ImageView signatureRemove,
      @NonNull LinearLayout signatureViewBlock, @NonNull TextView stage, @NonNull Button submit,
      @NonNull TextView supervisor, @NonNull LinearLayout supervisorChooseContainer,
      @NonNull RelativeLayout supervisorChooser, @NonNull ImageView supervisorChooserDropdownArrow,
      @NonNull ImageView supervisorChooserEditIcon,
      @NonNull ClearableAutoEditText supervisorChooserEditText,
      @NonNull ConstraintLayout supervisorChooserLayout,
      @NonNull ConstraintLayout supervisorChooserNameLayout,
      @NonNull TextView supervisorChooserText, @NonNull TextView supervisorChooserTitle,
      @NonNull ImageView supervisorEditIcon, @NonNull ConstraintLayout supervisorLayout,
      @NonNull ConstraintLayout supervisorMainLayout, @NonNull LinearLayout table,
      @NonNull TextView textHint, @NonNull LinearLayout totalHoursLayout,
      @NonNull TextView totalHoursTitle, @NonNull TextView totalWeeklyHoursTitle,
      @NonNull TextView totalWeeklyHoursValue, @NonNull RecyclerView userChooserRecycleView) {
    this.rootView = rootView;
    this.approve = approve;
    this.border1 = border1;
    this.border2 = border2;
    this.chooseUser = chooseUser;
    this.containerSignature = containerSignature;
    this.content = content;
    this.customProgressBar = customProgressBar;
    this.dayTitle = dayTitle;
    this.employeeChooseContainer = employeeChooseContainer;
    this.employeeChooser = employeeChooser;
    this.employeeChooserDropdownArrow = employeeChooserDropdownArrow;
    this.employeeChooserEditText = employeeChooserEditText;
    this.employeeChooserNameLayout = employeeChooserNameLayout;
    this.employeeChooserText = employeeChooserText;
    this.employeeChooserTitle = employeeChooserTitle;
    this.employeeMainLayout = employeeMainLayout;
    this.header1 = header1;
    this.period = period;
    this.recyclerView = recyclerView;
    this.saveTimeSheetBtn = saveTimeSheetBtn;
    this.signatureBlock = signatureBlock;
    this.signatureHint = signatureHint;
    this.signaturePad = signaturePad;
    this.signatureRemove = signatureRemove;
    this.signatureViewBlock = signatureViewBlock;
    this.stage = stage;
    this.submit = submit;
    this.supervisor = supervisor;
    this.supervisorChooseContainer = supervisorChooseContainer;
    this.supervisorChooser = supervisorChooser;
    this.supervisorChooserDropdownArrow = supervisorChooserDropdownArrow;
    this.supervisorChooserEditIcon = supervisorChooserEditIcon;
    this.supervisorChooserEditText = supervisorChooserEditText;
    this.supervisorChooserLayout = supervisorChooserLayout;
    this.supervisorChooserNameLayout = supervisorChooserNameLayout;
    this.supervisorChooserText = supervisorChooserText;
    this.supervisorChooserTitle = supervisorChooserTitle;
    this.supervisorEditIcon = supervisorEditIcon;
    this.supervisorLayout = supervisorLayout;
    this.supervisorMainLayout = supervisorMainLayout;
    this.table = table;
    this.textHint = textHint;
    this.totalHoursLayout = totalHoursLayout;
    this.totalHoursTitle = totalHoursTitle;
    this.totalWeeklyHoursTitle = totalWeeklyHoursTitle;
    this.totalWeeklyHoursValue = totalWeeklyHoursValue;
    this.userChooserRecycleView = userChooserRecycleView;
  }

  /**
   * Returns the same ConstraintLayout on every call, the view that was handed to bind, so it is
   * what a caller adds to a window or fragment.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. The XML root's layout_ attributes therefore get no
   * LayoutParams from a parent until the caller adds the returned root to a container.
   */
  @NonNull
  public static ControllerTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because inflate with true would return
    // parent instead of the layout's root, and bind needs the root itself. parent still lets the
    // inflater build matching LayoutParams.
    View root = inflater.inflate(R.layout.controller_timesheet, parent, false);
    // attachToParent true with a null parent reaches parent.addView and throws
    // NullPointerException, so callers asking to attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view is reported only after the root is already in
    // parent when attaching was requested.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of this layout. A findViewById call can match
   * rootView itself as well as its descendants, and a missing ID makes the method throw instead of
   * returning.
   */
  @NonNull
  public static ControllerTimesheetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one reports its ID.
    int id;
    // The labeled block gives a single exit for every failed lookup: break skips the constructor
    // call and the return, so control reaches only the error path. id always holds the ID of the
    // lookup that just failed, since each assignment to id comes right before its lookup.
    missingId: {
      // Lookups run in the order the fields are declared, and the first null wins. For example, if
      // both border2 and table are absent, the break after border2 ends the search, and the
      // message names only border2.
      id = R.id.approve;
      Button approve = rootView.findViewById(id);
      if (approve == null) {
        break missingId;
      }

      id = R.id.border1;
      // Accepts any View subclass, so this check can only fail on a missing ID, never on a wrong
      // type.
      View border1 = rootView.findViewById(id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = rootView.findViewById(id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.chooseUser;
      ConstraintLayout chooseUser = rootView.findViewById(id);
      if (chooseUser == null) {
        break missingId;
      }

      id = R.id.containerSignature;
      ImageView containerSignature = rootView.findViewById(id);
      if (containerSignature == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.customProgressBar;
      // findViewById is generic, so the cast to CCSProgressView happens at this assignment; a
      // wrong class throws ClassCastException here, before the null check below.
      CCSProgressView customProgressBar = rootView.findViewById(id);
      if (customProgressBar == null) {
        break missingId;
      }

      id = R.id.dayTitle;
      TextView dayTitle = rootView.findViewById(id);
      if (dayTitle == null) {
        break missingId;
      }

      id = R.id.employeeChooseContainer;
      LinearLayout employeeChooseContainer = rootView.findViewById(id);
      if (employeeChooseContainer == null) {
        break missingId;
      }

      id = R.id.employeeChooser;
      RelativeLayout employeeChooser = rootView.findViewById(id);
      if (employeeChooser == null) {
        break missingId;
      }

      id = R.id.employeeChooserDropdownArrow;
      ImageView employeeChooserDropdownArrow = rootView.findViewById(id);
      if (employeeChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.employeeChooserEditText;
      ClearableAutoEditText employeeChooserEditText = rootView.findViewById(id);
      if (employeeChooserEditText == null) {
        break missingId;
      }

      id = R.id.employeeChooserNameLayout;
      ConstraintLayout employeeChooserNameLayout = rootView.findViewById(id);
      if (employeeChooserNameLayout == null) {
        break missingId;
      }

      id = R.id.employeeChooserText;
      TextView employeeChooserText = rootView.findViewById(id);
      if (employeeChooserText == null) {
        break missingId;
      }

      id = R.id.employeeChooserTitle;
      TextView employeeChooserTitle = rootView.findViewById(id);
      if (employeeChooserTitle == null) {
        break missingId;
      }

      id = R.id.employeeMainLayout;
      ConstraintLayout employeeMainLayout = rootView.findViewById(id);
      if (employeeMainLayout == null) {
        break missingId;
      }

      id = R.id.header1;
      ConstraintLayout header1 = rootView.findViewById(id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = rootView.findViewById(id);
      if (period == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A RecyclerView is found here like any other view; this lookup does nothing to its adapter
      // or layout manager.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveTimeSheetBtn;
      Button saveTimeSheetBtn = rootView.findViewById(id);
      if (saveTimeSheetBtn == null) {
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

      id = R.id.signaturePad;
      // Same cast behaviour as customProgressBar: this ID must name a
      // SignaturePadWithKeyboardCheck in the layout.
      SignaturePadWithKeyboardCheck signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signatureRemove;
      ImageView signatureRemove = rootView.findViewById(id);
      if (signatureRemove == null) {
        break missingId;
      }

      id = R.id.signatureViewBlock;
      LinearLayout signatureViewBlock = rootView.findViewById(id);
      if (signatureViewBlock == null) {
        break missingId;
      }

      id = R.id.stage;
      TextView stage = rootView.findViewById(id);
      if (stage == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.supervisor;
      TextView supervisor = rootView.findViewById(id);
      if (supervisor == null) {
        break missingId;
      }

      id = R.id.supervisorChooseContainer;
      LinearLayout supervisorChooseContainer = rootView.findViewById(id);
      if (supervisorChooseContainer == null) {
        break missingId;
      }

      id = R.id.supervisorChooser;
      RelativeLayout supervisorChooser = rootView.findViewById(id);
      if (supervisorChooser == null) {
        break missingId;
      }

      id = R.id.supervisorChooserDropdownArrow;
      ImageView supervisorChooserDropdownArrow = rootView.findViewById(id);
      if (supervisorChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.supervisorChooserEditIcon;
      ImageView supervisorChooserEditIcon = rootView.findViewById(id);
      if (supervisorChooserEditIcon == null) {
        break missingId;
      }

      id = R.id.supervisorChooserEditText;
      ClearableAutoEditText supervisorChooserEditText = rootView.findViewById(id);
      if (supervisorChooserEditText == null) {
        break missingId;
      }

      id = R.id.supervisorChooserLayout;
      ConstraintLayout supervisorChooserLayout = rootView.findViewById(id);
      if (supervisorChooserLayout == null) {
        break missingId;
      }

      id = R.id.supervisorChooserNameLayout;
      ConstraintLayout supervisorChooserNameLayout = rootView.findViewById(id);
      if (supervisorChooserNameLayout == null) {
        break missingId;
      }

      id = R.id.supervisorChooserText;
      TextView supervisorChooserText = rootView.findViewById(id);
      if (supervisorChooserText == null) {
        break missingId;
      }

      id = R.id.supervisorChooserTitle;
      TextView supervisorChooserTitle = rootView.findViewById(id);
      if (supervisorChooserTitle == null) {
        break missingId;
      }

      id = R.id.supervisorEditIcon;
      ImageView supervisorEditIcon = rootView.findViewById(id);
      if (supervisorEditIcon == null) {
        break missingId;
      }

      id = R.id.supervisorLayout;
      ConstraintLayout supervisorLayout = rootView.findViewById(id);
      if (supervisorLayout == null) {
        break missingId;
      }

      id = R.id.supervisorMainLayout;
      ConstraintLayout supervisorMainLayout = rootView.findViewById(id);
      if (supervisorMainLayout == null) {
        break missingId;
      }

      id = R.id.table;
      LinearLayout table = rootView.findViewById(id);
      if (table == null) {
        break missingId;
      }

      id = R.id.textHint;
      TextView textHint = rootView.findViewById(id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.totalHoursLayout;
      LinearLayout totalHoursLayout = rootView.findViewById(id);
      if (totalHoursLayout == null) {
        break missingId;
      }

      id = R.id.totalHoursTitle;
      TextView totalHoursTitle = rootView.findViewById(id);
      if (totalHoursTitle == null) {
        break missingId;
      }

      id = R.id.totalWeeklyHoursTitle;
      TextView totalWeeklyHoursTitle = rootView.findViewById(id);
      if (totalWeeklyHoursTitle == null) {
        break missingId;
      }

      id = R.id.totalWeeklyHoursValue;
      TextView totalWeeklyHoursValue = rootView.findViewById(id);
      if (totalWeeklyHoursValue == null) {
        break missingId;
      }

      id = R.id.userChooserRecycleView;
      // Getting past this check means all 47 child lookups returned non-null, so the constructor
      // below receives no null reference.
      RecyclerView userChooserRecycleView = rootView.findViewById(id);
      if (userChooserRecycleView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as several TextView or ConstraintLayout fields in a row, so swapping two would
      // still compile yet bind the wrong views. The rootView cast fails with ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ControllerTimesheetBinding((ConstraintLayout) rootView, approve, border1, border2,
          chooseUser, containerSignature, content, customProgressBar, dayTitle,
          employeeChooseContainer, employeeChooser, employeeChooserDropdownArrow,
          employeeChooserEditText, employeeChooserNameLayout, employeeChooserText,
          employeeChooserTitle, employeeMainLayout, header1, period, recyclerView,
          saveTimeSheetBtn, signatureBlock, signatureHint, signaturePad, signatureRemove,
          signatureViewBlock, stage, submit, supervisor, supervisorChooseContainer,
          supervisorChooser, supervisorChooserDropdownArrow, supervisorChooserEditIcon,
          supervisorChooserEditText, supervisorChooserLayout, supervisorChooserNameLayout,
          supervisorChooserText, supervisorChooserTitle, supervisorEditIcon, supervisorLayout,
          supervisorMainLayout, table, textHint, totalHoursLayout, totalHoursTitle,
          totalWeeklyHoursTitle, totalWeeklyHoursValue, userChooserRecycleView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, for example something of the form package:id/table, so the message is readable. It
    // throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, with the missing
    // ID in the message, rather than leaving a null field to fail later at some unrelated use
    // site.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
