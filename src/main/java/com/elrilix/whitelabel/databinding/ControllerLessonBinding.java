/*
 * Binds controller_lesson, whose root is a NestedScrollView. It exposes three buttons, a
 * MultiImageContainerRecycled and a RelativeLayout for photos, a ClearableEditText and a
 * FrameLayout for the description, three HintSpinners and two title TextViews. Both inflate
 * overloads inflate the layout detached and hand the root to bind. bind resolves twelve children
 * in a fixed order and constructs the binding only after all of them are found. Its fields are
 * final, so a returned binding keeps the same views for as long as it is held.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableEditText;
import com.elrilix.whitelabel.widget.HintSpinner;
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled;

public final class ControllerLessonBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final Button btnEmailLesson;

  @NonNull
  public final Button btnFinished;

  /**
   * Declared as the app's MultiImageContainerRecycled type, so the view under this id must be that
   * class or a subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MultiImageContainerRecycled containerPhotos;

  @NonNull
  public final RelativeLayout containerPhotosRL;

  @NonNull
  public final ClearableEditText etDescription;

  @NonNull
  public final FrameLayout layoutDescription;

  /**
   * The three HintSpinner fields are independent lookups checked only for presence and type.
   * Swapped ids in the layout would therefore bind each field to another spinner without any
   * error.
   */
  @NonNull
  public final HintSpinner spnLessonCategory;

  @NonNull
  public final HintSpinner spnLessonPriority;

  @NonNull
  public final HintSpinner spnLessonType;

  @NonNull
  public final TextView tvDescriptionTitle;

  @NonNull
  public final TextView tvPhotosTitle;

  /**
   * Private, so instances come only from bind, which passes in only non-null views.
   */
  private ControllerLessonBinding(@NonNull NestedScrollView rootView, @NonNull Button btnAddPhoto,
      @NonNull Button btnEmailLesson, @NonNull Button btnFinished,
      @NonNull MultiImageContainerRecycled containerPhotos,
      @NonNull RelativeLayout containerPhotosRL, @NonNull ClearableEditText etDescription,
      @NonNull FrameLayout layoutDescription, @NonNull HintSpinner spnLessonCategory,
      @NonNull HintSpinner spnLessonPriority, @NonNull HintSpinner spnLessonType,
      @NonNull TextView tvDescriptionTitle, @NonNull TextView tvPhotosTitle) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
    this.btnEmailLesson = btnEmailLesson;
    this.btnFinished = btnFinished;
    this.containerPhotos = containerPhotos;
    this.containerPhotosRL = containerPhotosRL;
    this.etDescription = etDescription;
    this.layoutDescription = layoutDescription;
    this.spnLessonCategory = spnLessonCategory;
    this.spnLessonPriority = spnLessonPriority;
    this.spnLessonType = spnLessonType;
    this.tvDescriptionTitle = tvDescriptionTitle;
    this.tvPhotosTitle = tvPhotosTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the NestedScrollView root itself, which bind needs for its cast;
    // the parent argument only lets inflate derive layout params.
    View root = inflater.inflate(R.layout.controller_lesson, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLessonBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it identifies the first missing view,
    // which the exception below reports by name.
    int id;
    missingId: {
      // The ids for btnAddPhoto, btnFinished and containerPhotos come from the
      // com.elrilix.completecare R class; the other nine come from the imported whitelabel R.
      id = com.elrilix.completecare.R.id.btnAddPhoto;
      Button btnAddPhoto = rootView.findViewById(id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnEmailLesson;
      Button btnEmailLesson = rootView.findViewById(id);
      if (btnEmailLesson == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnFinished;
      Button btnFinished = rootView.findViewById(id);
      if (btnFinished == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerPhotos;
      MultiImageContainerRecycled containerPhotos = rootView.findViewById(id);
      if (containerPhotos == null) {
        break missingId;
      }

      id = R.id.containerPhotosRL;
      RelativeLayout containerPhotosRL = rootView.findViewById(id);
      if (containerPhotosRL == null) {
        break missingId;
      }

      id = R.id.etDescription;
      ClearableEditText etDescription = rootView.findViewById(id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      FrameLayout layoutDescription = rootView.findViewById(id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.spnLessonCategory;
      HintSpinner spnLessonCategory = rootView.findViewById(id);
      if (spnLessonCategory == null) {
        break missingId;
      }

      id = R.id.spnLessonPriority;
      HintSpinner spnLessonPriority = rootView.findViewById(id);
      if (spnLessonPriority == null) {
        break missingId;
      }

      id = R.id.spnLessonType;
      HintSpinner spnLessonType = rootView.findViewById(id);
      if (spnLessonType == null) {
        break missingId;
      }

      id = R.id.tvDescriptionTitle;
      TextView tvDescriptionTitle = rootView.findViewById(id);
      if (tvDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tvPhotosTitle;
      TextView tvPhotosTitle = rootView.findViewById(id);
      if (tvPhotosTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new ControllerLessonBinding((NestedScrollView) rootView, btnAddPhoto, btnEmailLesson,
          btnFinished, containerPhotos, containerPhotosRL, etDescription, layoutDescription,
          spnLessonCategory, spnLessonPriority, spnLessonType, tvDescriptionTitle, tvPhotosTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a null result, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
