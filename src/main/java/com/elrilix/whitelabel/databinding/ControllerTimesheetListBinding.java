/*
 * Gives typed access to the ten child views of the controller_timesheet_list layout, so callers
 * read fields instead of repeating id lookups. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each child by id in a fixed order. It stops at the first child
 * not found and throws an exception naming it; otherwise it hands every child to the private
 * constructor. The result holds references into that one inflated tree, and getRoot returns the
 * tree's top ConstraintLayout.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ControllerTimesheetListBinding implements ViewBinding {
  /**
   * Kept private so the root is reached only through getRoot, whose return type is narrowed to
   * ConstraintLayout; callers therefore need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addFab;

  @NonNull
  public final EditText currentWeek;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final ImageView nextWeekBtn;

  @NonNull
  public final ImageView previousWeekBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView stageTitle;

  @NonNull
  public final LinearLayout timesheetList;

  @NonNull
  public final TextView totalHoursTitle;

  @NonNull
  public final ConstraintLayout weekViewer;

  /**
   * Arguments are positional and must match the order used in bind. nameTitle, stageTitle and
   * totalHoursTitle share a type, as do nextWeekBtn and previousWeekBtn, so swapping two of them
   * still compiles but wires the wrong view to the field.
   */
  private ControllerTimesheetListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addFab, @NonNull EditText currentWeek,
      @NonNull TextView nameTitle, @NonNull ImageView nextWeekBtn,
      @NonNull ImageView previousWeekBtn, @NonNull RecyclerView recyclerView,
      @NonNull TextView stageTitle, @NonNull LinearLayout timesheetList,
      @NonNull TextView totalHoursTitle, @NonNull ConstraintLayout weekViewer) {
    this.rootView = rootView;
    this.addFab = addFab;
    this.currentWeek = currentWeek;
    this.nameTitle = nameTitle;
    this.nextWeekBtn = nextWeekBtn;
    this.previousWeekBtn = previousWeekBtn;
    this.recyclerView = recyclerView;
    this.stageTitle = stageTitle;
    this.timesheetList = timesheetList;
    this.totalHoursTitle = totalHoursTitle;
    this.weekViewer = weekViewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTimesheetListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's layout_ attributes into LayoutParams,
    // so whoever later adds the root must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTimesheetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. The add happens below only when the caller asks, so the root
    // is attached at most once.
    View root = inflater.inflate(R.layout.controller_timesheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTimesheetListBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.addFab;
      // findViewById also checks the root itself and casts its result to the local's type. A view
      // with the right id but a different class therefore throws ClassCastException here, not the
      // missing-view exception below.
      FloatingActionButton addFab = rootView.findViewById(id);
      if (addFab == null) {
        break missingId;
      }

      id = R.id.currentWeek;
      EditText currentWeek = rootView.findViewById(id);
      if (currentWeek == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = rootView.findViewById(id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.nextWeekBtn;
      ImageView nextWeekBtn = rootView.findViewById(id);
      if (nextWeekBtn == null) {
        break missingId;
      }

      id = R.id.previousWeekBtn;
      ImageView previousWeekBtn = rootView.findViewById(id);
      if (previousWeekBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stageTitle;
      TextView stageTitle = rootView.findViewById(id);
      if (stageTitle == null) {
        break missingId;
      }

      id = R.id.timesheetList;
      LinearLayout timesheetList = rootView.findViewById(id);
      if (timesheetList == null) {
        break missingId;
      }

      id = R.id.totalHoursTitle;
      TextView totalHoursTitle = rootView.findViewById(id);
      if (totalHoursTitle == null) {
        break missingId;
      }

      id = R.id.weekViewer;
      ConstraintLayout weekViewer = rootView.findViewById(id);
      if (weekViewer == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout; any other root throws
      // ClassCastException even when all ten children are found.
      return new ControllerTimesheetListBinding((ConstraintLayout) rootView, addFab, currentWeek,
          nameTitle, nextWeekBtn, previousWeekBtn, recyclerView, stageTitle, timesheetList,
          totalHoursTitle, weekViewer);
    }
    // Example: if addFab and currentWeek are found but nameTitle is not, id still holds
    // R.id.nameTitle, so the message ends with id/nameTitle. The later lookups never run, so only
    // the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
