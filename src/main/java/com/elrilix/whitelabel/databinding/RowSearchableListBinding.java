/*
 * Binds the row_searchable_list layout, a FrameLayout root holding one required TextView. inflate
 * creates the tree, and bind finds the text view by ID and wraps both in an immutable holder.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSearchableListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textView;

  private RowSearchableListBinding(@NonNull FrameLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-based layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.row_searchable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // This ID comes from the com.elrilix.completecare R class, so the layout's text view must
      // carry that ID.
      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or ClassCastException is thrown.
      return new RowSearchableListBinding((FrameLayout) rootView, textView);
    }
    // Reached only when the single lookup returned null, so id is the textView ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
