/*
 * Wraps the open-issues layout so callers can reach its views through typed fields instead of
 * repeated lookups. The inflate methods build the view tree from the layout resource and pass it
 * to bind. bind looks up each required view by id under the root and hands the results to the
 * private constructor. The resulting binding only exposes views that were found. If any lookup
 * fails, bind throws with the resource name of the first missing id instead of returning a partly
 * filled binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;
import com.elrilix.whitelabel.widget.TwoTextButtonView;

/**
 * Immutable holder for the inflated root and every required child view; instances only come from
 * bind, so each field is non-null once the object exists.
 */
public final class ControllerOpenIssuesBinding implements ViewBinding {
  /**
   * The inflated layout itself, typed as RelativeLayout because bind casts the root to that type;
   * exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwoTextButtonView btnAssignedIssues;

  @NonNull
  public final ImageView btnByDate;

  @NonNull
  public final ImageView btnByProject;

  @NonNull
  public final TwoTextButtonView btnMyIssues;

  @NonNull
  public final CCSProgressView progressBar;

  /**
   * The projects, severity and status choosers each have the same set of fields: container,
   * chooser row, dropdown arrow, list and text. Only the projects chooser adds an edit text.
   */
  @NonNull
  public final LinearLayout projectsChooseContainer;

  @NonNull
  public final RelativeLayout projectsChooser;

  @NonNull
  public final ImageView projectsChooserDropdownArrow;

  @NonNull
  public final ClearableAutoEditText projectsChooserEditText;

  @NonNull
  public final RecyclerView projectsChooserRecycleView;

  @NonNull
  public final TextView projectsChooserText;

  /**
   * The layout's own list, separate from the three chooser lists declared around it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout severityChooseContainer;

  @NonNull
  public final RelativeLayout severityChooser;

  @NonNull
  public final ImageView severityChooserDropdownArrow;

  @NonNull
  public final RecyclerView severityChooserRecycleView;

  @NonNull
  public final TextView severityChooserText;

  @NonNull
  public final LinearLayout statusChooseContainer;

  @NonNull
  public final RelativeLayout statusChooser;

  @NonNull
  public final ImageView statusChooserDropdownArrow;

  @NonNull
  public final RecyclerView statusChooserRecycleView;

  @NonNull
  public final TextView statusChooserText;

  @NonNull
  public final TextView tvByDate;

  @NonNull
  public final TextView tvByProject;

  /**
   * Private so that bind is the only way to build a binding; it stores the references as given and
   * does no checking of its own.
   */
  private ControllerOpenIssuesBinding(@NonNull RelativeLayout rootView,
      @NonNull TwoTextButtonView btnAssignedIssues, @NonNull ImageView btnByDate,
      @NonNull ImageView btnByProject, @NonNull TwoTextButtonView btnMyIssues,
      @NonNull CCSProgressView progressBar, @NonNull LinearLayout projectsChooseContainer,
      @NonNull RelativeLayout projectsChooser, @NonNull ImageView projectsChooserDropdownArrow,
      @NonNull ClearableAutoEditText projectsChooserEditText,
      @NonNull RecyclerView projectsChooserRecycleView, @NonNull TextView projectsChooserText,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout severityChooseContainer,
      @NonNull RelativeLayout severityChooser, @NonNull ImageView severityChooserDropdownArrow,
      @NonNull RecyclerView severityChooserRecycleView, @NonNull TextView severityChooserText,
      @NonNull LinearLayout statusChooseContainer, @NonNull RelativeLayout statusChooser,
      @NonNull ImageView statusChooserDropdownArrow, @NonNull RecyclerView statusChooserRecycleView,
      @NonNull TextView statusChooserText, @NonNull TextView tvByDate,
      @NonNull TextView tvByProject) {
    this.rootView = rootView;
    this.btnAssignedIssues = btnAssignedIssues;
    this.btnByDate = btnByDate;
    this.btnByProject = btnByProject;
    this.btnMyIssues = btnMyIssues;
    this.progressBar = progressBar;
    this.projectsChooseContainer = projectsChooseContainer;
    this.projectsChooser = projectsChooser;
    this.projectsChooserDropdownArrow = projectsChooserDropdownArrow;
    this.projectsChooserEditText = projectsChooserEditText;
    this.projectsChooserRecycleView = projectsChooserRecycleView;
    this.projectsChooserText = projectsChooserText;
    this.recyclerView = recyclerView;
    this.severityChooseContainer = severityChooseContainer;
    this.severityChooser = severityChooser;
    this.severityChooserDropdownArrow = severityChooserDropdownArrow;
    this.severityChooserRecycleView = severityChooserRecycleView;
    this.severityChooserText = severityChooserText;
    this.statusChooseContainer = statusChooseContainer;
    this.statusChooser = statusChooser;
    this.statusChooserDropdownArrow = statusChooserDropdownArrow;
    this.statusChooserRecycleView = statusChooserRecycleView;
    this.statusChooserText = statusChooserText;
    this.tvByDate = tvByDate;
    this.tvByProject = tvByProject;
  }

  /**
   * Returns the same root that bind received, narrowed to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the root then gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static ControllerOpenIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerOpenIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params for the root that match the
    // parent's type, but attaching is left to the check below.
    View root = inflater.inflate(R.layout.controller_open_issues, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens whether or not the root was attached, so both paths return the same kind of
    // object.
    return bind(root);
  }

  @NonNull
  public static ControllerOpenIssuesBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so the failure path after the block can name
    // the view that was not found.
    int id;
    // Labeled block: any failed lookup breaks out past the return statement, and control falls
    // through to the throw at the end.
    missingId: {
      // Lookups run in declaration order and stop at the first null. For example, if both
      // btnByDate and tvByProject are absent, only btnByDate is reported.
      id = com.elrilix.completecare.R.id.btnAssignedIssues;
      TwoTextButtonView btnAssignedIssues = rootView.findViewById(id);
      if (btnAssignedIssues == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnByDate;
      ImageView btnByDate = rootView.findViewById(id);
      if (btnByDate == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnByProject;
      ImageView btnByProject = rootView.findViewById(id);
      if (btnByProject == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnMyIssues;
      TwoTextButtonView btnMyIssues = rootView.findViewById(id);
      if (btnMyIssues == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.progressBar;
      CCSProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Resolved through the whitelabel R class, as are severityChooseContainer,
      // statusChooseContainer and tvByDate; every other id in this method comes from
      // com.elrilix.completecare.R.
      id = R.id.projectsChooseContainer;
      LinearLayout projectsChooseContainer = rootView.findViewById(id);
      if (projectsChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooser;
      RelativeLayout projectsChooser = rootView.findViewById(id);
      if (projectsChooser == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooserDropdownArrow;
      ImageView projectsChooserDropdownArrow = rootView.findViewById(id);
      if (projectsChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooserEditText;
      ClearableAutoEditText projectsChooserEditText = rootView.findViewById(id);
      if (projectsChooserEditText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooserRecycleView;
      RecyclerView projectsChooserRecycleView = rootView.findViewById(id);
      if (projectsChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.projectsChooserText;
      TextView projectsChooserText = rootView.findViewById(id);
      if (projectsChooserText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.severityChooseContainer;
      LinearLayout severityChooseContainer = rootView.findViewById(id);
      if (severityChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.severityChooser;
      RelativeLayout severityChooser = rootView.findViewById(id);
      if (severityChooser == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.severityChooserDropdownArrow;
      ImageView severityChooserDropdownArrow = rootView.findViewById(id);
      if (severityChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.severityChooserRecycleView;
      RecyclerView severityChooserRecycleView = rootView.findViewById(id);
      if (severityChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.severityChooserText;
      TextView severityChooserText = rootView.findViewById(id);
      if (severityChooserText == null) {
        break missingId;
      }

      id = R.id.statusChooseContainer;
      LinearLayout statusChooseContainer = rootView.findViewById(id);
      if (statusChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.statusChooser;
      RelativeLayout statusChooser = rootView.findViewById(id);
      if (statusChooser == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.statusChooserDropdownArrow;
      ImageView statusChooserDropdownArrow = rootView.findViewById(id);
      if (statusChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.statusChooserRecycleView;
      RecyclerView statusChooserRecycleView = rootView.findViewById(id);
      if (statusChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.statusChooserText;
      TextView statusChooserText = rootView.findViewById(id);
      if (statusChooserText == null) {
        break missingId;
      }

      id = R.id.tvByDate;
      TextView tvByDate = rootView.findViewById(id);
      if (tvByDate == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvByProject;
      TextView tvByProject = rootView.findViewById(id);
      if (tvByProject == null) {
        break missingId;
      }

      // Reached only after all lookups returned non-null. The cast requires the root passed in to
      // be a RelativeLayout, otherwise a ClassCastException is thrown here.
      return new ControllerOpenIssuesBinding((RelativeLayout) rootView, btnAssignedIssues, btnByDate,
          btnByProject, btnMyIssues, progressBar, projectsChooseContainer, projectsChooser,
          projectsChooserDropdownArrow, projectsChooserEditText, projectsChooserRecycleView,
          projectsChooserText, recyclerView, severityChooseContainer, severityChooser,
          severityChooserDropdownArrow, severityChooserRecycleView, severityChooserText,
          statusChooseContainer, statusChooser, statusChooserDropdownArrow, statusChooserRecycleView,
          statusChooserText, tvByDate, tvByProject);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
