/*
 * Binds the row_searchable_list_with_detail_padded layout, which has the same three required
 * children as the unpadded row: a progress view, a main text view and a date text view under a
 * RelativeLayout root. inflate inflates this layout and calls bind. bind resolves the views by ID
 * in order and creates the instance only after all three lookups succeed.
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

public final class RowSearchableListWithDetailPaddedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvDate;

  private RowSearchableListWithDetailPaddedBinding(@NonNull RelativeLayout rootView,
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
  public static RowSearchableListWithDetailPaddedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableListWithDetailPaddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters during inflation. Attaching happens
    // through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_searchable_list_with_detail_padded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableListWithDetailPaddedBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the order progress, textView, tvDate. The first null ends the block and
      // decides which ID the exception reports.
      id = R.id.progress;
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      // The generic findViewById casts on assignment, so a view of another type under this ID
      // throws ClassCastException instead of the missing-view exception.
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for the cast to succeed.
      return new RowSearchableListWithDetailPaddedBinding((RelativeLayout) rootView, progress,
          textView, tvDate);
    }
    // id still holds the failed lookup's ID, which getResourceName turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
