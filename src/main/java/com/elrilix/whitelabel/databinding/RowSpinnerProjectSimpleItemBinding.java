/*
 * Binds the row_spinner_project_simple_item layout, a LinearLayout root with one required
 * TextView. inflate builds the view tree and passes the root to bind. bind finds text1 by ID and
 * builds the holder, or throws NullPointerException naming the ID when it is missing.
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

public final class RowSpinnerProjectSimpleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  private RowSpinnerProjectSimpleItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSpinnerProjectSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSpinnerProjectSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, and the parent only sizes the root's layout
    // parameters. The attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.row_spinner_project_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSpinnerProjectSimpleItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.text1;
      // The generic lookup casts to TextView on assignment, so a different view type under this ID
      // throws ClassCastException.
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new RowSpinnerProjectSimpleItemBinding((LinearLayout) rootView, text1);
    }
    // getResourceName converts the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
