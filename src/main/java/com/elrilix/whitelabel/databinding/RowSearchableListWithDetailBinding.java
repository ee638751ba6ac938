/*
 * Binds the row_searchable_list_with_detail layout: a RelativeLayout root with a progress view, a
 * main text view and a date text view. inflate builds the tree and passes the root to bind. bind
 * looks up the three children by ID in that order and throws with the first missing one's resource
 * name. The fields are final, so one instance always refers to the same views of one inflated row.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class RowSearchableListWithDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvDate;

  private RowSearchableListWithDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CCSProgressView progress, @NonNull TextView textView, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.progress = progress;
    this.textView = textView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableListWithDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root comes back detached, without
    // parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListWithDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and the attach happens below only if requested. A
    // null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_searchable_list_with_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListWithDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Each lookup searches rootView and its descendants. If the progress view is missing, the
      // exception names progress even when the other two are also missing.
      id = R.id.progress;
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // Unlike its neighbours, this ID is taken from the com.elrilix.completecare R class.
      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new RowSearchableListWithDetailBinding((RelativeLayout) rootView, progress, textView,
          tvDate);
    }
    // The message carries the resource name, not the raw integer, of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
