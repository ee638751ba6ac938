/*
 * Binds the dialog_time_pick_timesheet layout: a ConstraintLayout root with sixteen child views.
 * These include hour and minute fields, AM and PM texts, a note field, two HintSpinner widgets,
 * close and save controls, and the LinearLayouts that group them. Both inflate overloads end in
 * bind, which resolves each child by id in a fixed order and returns a binding only when all
 * sixteen exist. If a lookup fails, bind stops there and throws with that id's resource name, so
 * later views are never searched. Each public field is final and set once in the private
 * constructor.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.HintSpinner;

public final class DialogTimePickTimesheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amTv;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final EditText hoursEdt;

  @NonNull
  public final EditText minutesEdt;

  @NonNull
  public final EditText noteEdt;

  @NonNull
  public final LinearLayout noteLayout;

  @NonNull
  public final LinearLayout pickAMPMLayout;

  @NonNull
  public final LinearLayout pickHoursLayout;

  @NonNull
  public final LinearLayout pickMinutesLayout;

  @NonNull
  public final TextView pmTv;

  @NonNull
  public final LinearLayout promptLayout;

  /**
   * The fully qualified type is the same HintSpinner imported above, so bind's local HintSpinner
   * variable is assigned to it directly.
   */
  @NonNull
  public final com.elrilix.whitelabel.widget.HintSpinner promptSpinner;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final LinearLayout timezoneLayout;

  @NonNull
  public final com.elrilix.whitelabel.widget.HintSpinner timezoneSpinner;

  /**
   * Sixteen views plus the root arrive by position. The argument order in bind's final call must
   * match this parameter list, since several parameters share a type and a swap would still
   * compile.
   */
  private DialogTimePickTimesheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amTv, @NonNull ImageView closeBtn, @NonNull EditText hoursEdt,
      @NonNull EditText minutesEdt, @NonNull EditText noteEdt, @NonNull LinearLayout noteLayout,
      @NonNull LinearLayout pickAMPMLayout, @NonNull LinearLayout pickHoursLayout,
      @NonNull LinearLayout pickMinutesLayout, @NonNull TextView pmTv,
      @NonNull LinearLayout promptLayout,
      @NonNull com.elrilix.whitelabel.widget.HintSpinner promptSpinner,
      @NonNull Button saveBtn, @NonNull LinearLayout timeLayout,
      @NonNull LinearLayout timezoneLayout,
      @NonNull com.elrilix.whitelabel.widget.HintSpinner timezoneSpinner) {
    this.rootView = rootView;
    this.amTv = amTv;
    this.closeBtn = closeBtn;
    this.hoursEdt = hoursEdt;
    this.minutesEdt = minutesEdt;
    this.noteEdt = noteEdt;
    this.noteLayout = noteLayout;
    this.pickAMPMLayout = pickAMPMLayout;
    this.pickHoursLayout = pickHoursLayout;
    this.pickMinutesLayout = pickMinutesLayout;
    this.pmTv = pmTv;
    this.promptLayout = promptLayout;
    this.promptSpinner = promptSpinner;
    this.saveBtn = saveBtn;
    this.timeLayout = timeLayout;
    this.timezoneLayout = timezoneLayout;
    this.timezoneSpinner = timezoneSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimePickTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimePickTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent-based layout params while
    // still returning the ConstraintLayout that bind casts.
    View root = inflater.inflate(R.layout.dialog_time_pick_timesheet, parent, false);
    // Callers passing true must pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimePickTimesheetBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, and the first one missing in this order is
      // the one reported. For example, with both pmTv and saveBtn absent, the exception names
      // pmTv.
      id = R.id.amTv;
      TextView amTv = rootView.findViewById(id);
      if (amTv == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.closeBtn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.hoursEdt;
      // hoursEdt and minutesEdt are plain EditTexts; the binding places no limits on what is typed
      // into them.
      EditText hoursEdt = rootView.findViewById(id);
      if (hoursEdt == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.minutesEdt;
      EditText minutesEdt = rootView.findViewById(id);
      if (minutesEdt == null) {
        break missingId;
      }

      id = R.id.noteEdt;
      EditText noteEdt = rootView.findViewById(id);
      if (noteEdt == null) {
        break missingId;
      }

      id = R.id.noteLayout;
      LinearLayout noteLayout = rootView.findViewById(id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.pickAMPMLayout;
      LinearLayout pickAMPMLayout = rootView.findViewById(id);
      if (pickAMPMLayout == null) {
        break missingId;
      }

      id = R.id.pickHoursLayout;
      LinearLayout pickHoursLayout = rootView.findViewById(id);
      if (pickHoursLayout == null) {
        break missingId;
      }

      id = R.id.pickMinutesLayout;
      LinearLayout pickMinutesLayout = rootView.findViewById(id);
      if (pickMinutesLayout == null) {
        break missingId;
      }

      id = R.id.pmTv;
      TextView pmTv = rootView.findViewById(id);
      if (pmTv == null) {
        break missingId;
      }

      id = R.id.promptLayout;
      LinearLayout promptLayout = rootView.findViewById(id);
      if (promptLayout == null) {
        break missingId;
      }

      id = R.id.promptSpinner;
      // findViewById is generic, so its result is assigned straight to HintSpinner. A view of
      // another class under this id would make the assignment throw ClassCastException.
      HintSpinner promptSpinner = rootView.findViewById(id);
      if (promptSpinner == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.saveBtn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.timezoneLayout;
      LinearLayout timezoneLayout = rootView.findViewById(id);
      if (timezoneLayout == null) {
        break missingId;
      }

      id = R.id.timezoneSpinner;
      HintSpinner timezoneSpinner = rootView.findViewById(id);
      if (timezoneSpinner == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new DialogTimePickTimesheetBinding((ConstraintLayout) rootView, amTv, closeBtn,
          hoursEdt, minutesEdt, noteEdt, noteLayout, pickAMPMLayout, pickHoursLayout,
          pickMinutesLayout, pmTv, promptLayout, promptSpinner, saveBtn, timeLayout,
          timezoneLayout, timezoneSpinner);
    }
    // id holds the last id assigned before the break, which is the view that was not found;
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
