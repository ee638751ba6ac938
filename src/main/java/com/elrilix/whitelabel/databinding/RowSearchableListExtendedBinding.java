/*
 * Binds the row_searchable_list_extended layout: a ConstraintLayout root with two required
 * TextViews, a description and a main text. inflate produces the tree and then calls bind. bind
 * finds both views by ID and builds the instance only when both exist, otherwise it throws with
 * the missing view's resource name.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSearchableListExtendedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descTextView;

  @NonNull
  public final TextView textView;

  private RowSearchableListExtendedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.descTextView = descTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableListExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. The manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_searchable_list_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListExtendedBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // descTextView is checked before textView. If both are absent, descTextView is the one named
      // in the exception.
      id = com.elrilix.completecare.R.id.descTextView;
      TextView descTextView = rootView.findViewById(id);
      if (descTextView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new RowSearchableListExtendedBinding((ConstraintLayout) rootView, descTextView,
          textView);
    }
    // id holds whichever lookup failed last before the break, which is the first missing view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
