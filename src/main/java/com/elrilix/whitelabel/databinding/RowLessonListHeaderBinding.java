/*
 * Binds the row_lesson_list_header layout, a LinearLayout root holding one Button, three
 * HintSpinner views and a TextView, to public final fields. inflate builds the tree from the
 * layout and delegates to bind. bind finds each child in declaration order, stops at the first
 * that is absent and reports its resource name in a NullPointerException. Every field is therefore
 * non-null once an instance exists.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.HintSpinner;

public final class RowLessonListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreateLesson;

  @NonNull
  public final HintSpinner spnLessonCategory;

  @NonNull
  public final HintSpinner spnLessonPriority;

  @NonNull
  public final HintSpinner spnLessonType;

  @NonNull
  public final TextView tvReviewLessonsLabel;

  private RowLessonListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCreateLesson, @NonNull HintSpinner spnLessonCategory,
      @NonNull HintSpinner spnLessonPriority, @NonNull HintSpinner spnLessonType,
      @NonNull TextView tvReviewLessonsLabel) {
    this.rootView = rootView;
    this.btnCreateLesson = btnCreateLesson;
    this.spnLessonCategory = spnLessonCategory;
    this.spnLessonPriority = spnLessonPriority;
    this.spnLessonType = spnLessonType;
    this.tvReviewLessonsLabel = tvReviewLessonsLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLessonListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the inflater has no parent to build layout
    // parameters from and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLessonListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled below rather than by the inflater, so bind always receives the
    // inflated LinearLayout and not parent, which inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.row_lesson_list_header, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLessonListHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCreateLesson;
      Button btnCreateLesson = rootView.findViewById(id);
      if (btnCreateLesson == null) {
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

      // Last lookup: if the label alone is missing, the four views already found are discarded and
      // the exception names tvReviewLessonsLabel.
      id = R.id.tvReviewLessonsLabel;
      TextView tvReviewLessonsLabel = rootView.findViewById(id);
      if (tvReviewLessonsLabel == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the bound root is the layout's top-level view, so bind on
      // any other view type fails here with ClassCastException.
      return new RowLessonListHeaderBinding((LinearLayout) rootView, btnCreateLesson,
          spnLessonCategory, spnLessonPriority, spnLessonType, tvReviewLessonsLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
