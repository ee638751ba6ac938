/*
 * Binds the row_spinner_project_item layout, a LinearLayout root with one required TextView.
 * inflate creates the tree and bind finds text1 by ID, wrapping root and text view together or
 * throwing with the ID's resource name if text1 is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSpinnerProjectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  private RowSpinnerProjectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSpinnerProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-based layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSpinnerProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent directly, so parent must be
    // non-null then.
    View root = inflater.inflate(R.layout.row_spinner_project_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSpinnerProjectItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.text1;
      // The lookup also matches rootView itself if it carries this ID, since the search starts at
      // the root.
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or ClassCastException is thrown.
      return new RowSpinnerProjectItemBinding((LinearLayout) rootView, text1);
    }
    // Reached only when text1 was not found, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
