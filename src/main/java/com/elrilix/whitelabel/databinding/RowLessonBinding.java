/*
 * Keeps typed references to the four child views of the row_lesson layout, whose root is a
 * RelativeLayout. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each child in a fixed order and either builds the binding or throws naming the first missing id.
 * A view inflated elsewhere can go straight to bind.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class RowLessonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEmail;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private RowLessonBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnEmail, @NonNull CCSProgressView progress,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEmail = btnEmail;
    this.progress = progress;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater derive layout parameters from parent
    // without adding the view yet.
    View root = inflater.inflate(R.layout.row_lesson, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLessonBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnEmail;
      ImageButton btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.progress;
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when all four
      // children exist.
      return new RowLessonBinding((RelativeLayout) rootView, btnDelete, btnEmail, progress,
          textView);
    }
    // Reached only after a break. For example, if btnDelete is found but btnEmail is not, id still
    // holds the btnEmail id and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
