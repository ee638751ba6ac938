/*
 * Wraps the row_timesheet_day layout in an object that holds a typed reference to each of its
 * thirty named views, so callers never search the view tree themselves. Callers either call one of
 * the inflate overloads, which inflate the layout and then call bind, or call bind directly on a
 * view they already hold. bind looks up every view by id in a fixed order and stops at the first
 * one it cannot find, throwing an exception that names that id. If every view is found, it casts
 * the root to ConstraintLayout and passes the views to the private constructor, which stores them
 * in final fields.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Only bind can create instances, because the constructor is private. Every field is final, so a
 * binding keeps pointing at the same views for its whole life.
 */
public final class RowTimesheetDayBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so callers get the root already typed as a
   * ConstraintLayout. bind fills it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the only RecyclerView-typed field. findViewById returns the view already cast to the
   * type of the variable it is assigned to, so the element with this id must be a RecyclerView, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView activities;

  @NonNull
  public final TextView activitiesTitle;

  @NonNull
  public final ImageView addActivityIcon;

  @NonNull
  public final TextView dayName;

  /**
   * A ConstraintLayout found by id inside the root, separate from rootView, which is the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout details;

  @NonNull
  public final TextView detailsTitle;

  /**
   * The end, mealStart, mealDuration and start groups each have five fields of the same shape: a
   * LinearLayout, a second LinearLayout named with a Layout suffix, a title TextView, a value
   * TextView and an edit-icon ImageView. bind looks up the five members of each group one after
   * another.
   */
  @NonNull
  public final LinearLayout end;

  @NonNull
  public final LinearLayout endLayout;

  @NonNull
  public final TextView endTitle;

  @NonNull
  public final TextView endValue;

  @NonNull
  public final ImageView endValueEditIcon;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView itemArrowDown;

  @NonNull
  public final LinearLayout mealDuration;

  @NonNull
  public final LinearLayout mealDurationLayout;

  @NonNull
  public final TextView mealDurationTitle;

  @NonNull
  public final TextView mealDurationValue;

  @NonNull
  public final ImageView mealDurationValueEditIcon;

  @NonNull
  public final LinearLayout mealStart;

  @NonNull
  public final LinearLayout mealStartLayout;

  @NonNull
  public final TextView mealStartTitle;

  @NonNull
  public final TextView mealStartValue;

  @NonNull
  public final ImageView mealStartValueEditIcon;

  @NonNull
  public final LinearLayout start;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final TextView startTitle;

  @NonNull
  public final TextView startValue;

  @NonNull
  public final ImageView startValueEditIcon;

  /**
   * Looked up last in bind, so a missing totalHoursValue is reported only when every earlier view
   * was found.
   */
  @NonNull
  public final TextView totalHoursValue;

  /**
   * Stores the arguments without checking them. Many parameters share a type, so a reordering here
   * or in the call in bind would still compile but leave fields pointing at the wrong views; the
   * two lists must stay in the same order.
   */
  private RowTimesheetDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activities, @NonNull TextView activitiesTitle,
      @NonNull ImageView addActivityIcon, @NonNull TextView dayName,
      @NonNull ConstraintLayout details, @NonNull TextView detailsTitle, @NonNull LinearLayout end,
      @NonNull LinearLayout endLayout, @NonNull TextView endTitle, @NonNull TextView endValue,
      @NonNull ImageView endValueEditIcon, @NonNull LinearLayout item,
      @NonNull ImageView itemArrowDown, @NonNull LinearLayout mealDuration,
      @NonNull LinearLayout mealDurationLayout, @NonNull TextView mealDurationTitle,
      @NonNull TextView mealDurationValue, @NonNull ImageView mealDurationValueEditIcon,
      @NonNull LinearLayout mealStart, @NonNull LinearLayout mealStartLayout,
      @NonNull TextView mealStartTitle, @NonNull TextView mealStartValue,
      @NonNull ImageView mealStartValueEditIcon, @NonNull LinearLayout start,
      @NonNull LinearLayout startLayout, @NonNull TextView startTitle, @NonNull TextView startValue,
      @NonNull ImageView startValueEditIcon, @NonNull TextView totalHoursValue) {
    this.rootView = rootView;
    this.activities = activities;
    this.activitiesTitle = activitiesTitle;
    this.addActivityIcon = addActivityIcon;
    this.dayName = dayName;
    this.details = details;
    this.detailsTitle = detailsTitle;
    this.end = end;
    this.endLayout = endLayout;
    this.endTitle = endTitle;
    this.endValue = endValue;
    this.endValueEditIcon = endValueEditIcon;
    this.item = item;
    this.itemArrowDown = itemArrowDown;
    this.mealDuration = mealDuration;
    this.mealDurationLayout = mealDurationLayout;
    this.mealDurationTitle = mealDurationTitle;
    this.mealDurationValue = mealDurationValue;
    this.mealDurationValueEditIcon = mealDurationValueEditIcon;
    this.mealStart = mealStart;
    this.mealStartLayout = mealStartLayout;
    this.mealStartTitle = mealStartTitle;
    this.mealStartValue = mealStartValue;
    this.mealStartValueEditIcon = mealStartValueEditIcon;
    this.start = start;
    this.startLayout = startLayout;
    this.startTitle = startTitle;
    this.startValue = startValue;
    this.startValueEditIcon = startValueEditIcon;
    this.totalHoursValue = totalHoursValue;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent
   * until the caller adds it somewhere.
   */
  @NonNull
  public static RowTimesheetDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimesheetDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is only used to build layout params for the
    // root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.row_timesheet_day, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException. The view is added before bind runs, so a bind failure still leaves it
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by id within rootView's tree and builds a binding only if all thirty are
   * found. Otherwise it throws at the first id that is missing.
   */
  @NonNull
  public static RowTimesheetDayBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // A break from this labeled block skips the return and lands on the error code after it, where
    // id still holds the value assigned just before the lookup that failed. The String named
    // missingId further down is a separate local variable; Java keeps labels and variables apart.
    missingId: {
      // id is assigned before each lookup rather than after, so on a break it names the view that
      // was not found, not the last one that was.
      id = com.elrilix.completecare.R.id.activities;
      RecyclerView activities = rootView.findViewById(com.elrilix.completecare.R.id.activities);
      if (activities == null) {
        break missingId;
      }

      // Some ids come from this package's R class and others from a second R class. Both are plain
      // ints, and the name reported on failure is whatever the resources hold for that number.
      id = R.id.activitiesTitle;
      TextView activitiesTitle = rootView.findViewById(R.id.activitiesTitle);
      if (activitiesTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.addActivityIcon;
      ImageView addActivityIcon = rootView.findViewById(com.elrilix.completecare.R.id.addActivityIcon);
      if (addActivityIcon == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.dayName;
      TextView dayName = rootView.findViewById(com.elrilix.completecare.R.id.dayName);
      if (dayName == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.details;
      ConstraintLayout details = rootView.findViewById(com.elrilix.completecare.R.id.details);
      if (details == null) {
        break missingId;
      }

      id = R.id.detailsTitle;
      TextView detailsTitle = rootView.findViewById(R.id.detailsTitle);
      if (detailsTitle == null) {
        break missingId;
      }

      id = R.id.end;
      LinearLayout end = rootView.findViewById(R.id.end);
      if (end == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.endLayout;
      LinearLayout endLayout = rootView.findViewById(com.elrilix.completecare.R.id.endLayout);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.endTitle;
      TextView endTitle = rootView.findViewById(R.id.endTitle);
      if (endTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.endValue;
      TextView endValue = rootView.findViewById(com.elrilix.completecare.R.id.endValue);
      if (endValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.endValueEditIcon;
      ImageView endValueEditIcon = rootView.findViewById(com.elrilix.completecare.R.id.endValueEditIcon);
      if (endValueEditIcon == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.item;
      LinearLayout item = rootView.findViewById(com.elrilix.completecare.R.id.item);
      if (item == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.itemArrowDown;
      ImageView itemArrowDown = rootView.findViewById(com.elrilix.completecare.R.id.itemArrowDown);
      if (itemArrowDown == null) {
        break missingId;
      }

      id = R.id.mealDuration;
      LinearLayout mealDuration = rootView.findViewById(R.id.mealDuration);
      if (mealDuration == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealDurationLayout;
      LinearLayout mealDurationLayout = rootView.findViewById(com.elrilix.completecare.R.id.mealDurationLayout);
      if (mealDurationLayout == null) {
        break missingId;
      }

      id = R.id.mealDurationTitle;
      TextView mealDurationTitle = rootView.findViewById(R.id.mealDurationTitle);
      if (mealDurationTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealDurationValue;
      TextView mealDurationValue = rootView.findViewById(com.elrilix.completecare.R.id.mealDurationValue);
      if (mealDurationValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealDurationValueEditIcon;
      ImageView mealDurationValueEditIcon = rootView.findViewById(com.elrilix.completecare.R.id.mealDurationValueEditIcon);
      if (mealDurationValueEditIcon == null) {
        break missingId;
      }

      id = R.id.mealStart;
      LinearLayout mealStart = rootView.findViewById(R.id.mealStart);
      if (mealStart == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealStartLayout;
      LinearLayout mealStartLayout = rootView.findViewById(com.elrilix.completecare.R.id.mealStartLayout);
      if (mealStartLayout == null) {
        break missingId;
      }

      id = R.id.mealStartTitle;
      TextView mealStartTitle = rootView.findViewById(R.id.mealStartTitle);
      if (mealStartTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealStartValue;
      TextView mealStartValue = rootView.findViewById(com.elrilix.completecare.R.id.mealStartValue);
      if (mealStartValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealStartValueEditIcon;
      ImageView mealStartValueEditIcon = rootView.findViewById(com.elrilix.completecare.R.id.mealStartValueEditIcon);
      if (mealStartValueEditIcon == null) {
        break missingId;
      }

      id = R.id.start;
      LinearLayout start = rootView.findViewById(R.id.start);
      if (start == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.startLayout;
      LinearLayout startLayout = rootView.findViewById(com.elrilix.completecare.R.id.startLayout);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.startTitle;
      TextView startTitle = rootView.findViewById(R.id.startTitle);
      if (startTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.startValue;
      TextView startValue = rootView.findViewById(com.elrilix.completecare.R.id.startValue);
      if (startValue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.startValueEditIcon;
      ImageView startValueEditIcon = rootView.findViewById(com.elrilix.completecare.R.id.startValueEditIcon);
      if (startValueEditIcon == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.totalHoursValue;
      TextView totalHoursValue = rootView.findViewById(com.elrilix.completecare.R.id.totalHoursValue);
      if (totalHoursValue == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new RowTimesheetDayBinding((ConstraintLayout) rootView, activities, activitiesTitle,
          addActivityIcon, dayName, details, detailsTitle, end, endLayout, endTitle, endValue,
          endValueEditIcon, item, itemArrowDown, mealDuration, mealDurationLayout, mealDurationTitle,
          mealDurationValue, mealDurationValueEditIcon, mealStart, mealStartLayout, mealStartTitle,
          mealStartValue, mealStartValueEditIcon, start, startLayout, startTitle, startValue,
          startValueEditIcon, totalHoursValue);
    }
    // Example: if activities, activitiesTitle and addActivityIcon are found but dayName is not, id
    // still holds the dayName id. getResourceName turns it into its package:type/entry form, so
    // the message ends in id/dayName.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled with NullPointerException, so callers that catch a broader
    // exception type will also catch a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
