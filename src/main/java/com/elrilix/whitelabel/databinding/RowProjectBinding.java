/*
 * Holds the views of one project row: a FrameLayout root containing create and edit buttons, an
 * ExpandableProjectView and a TextView. Inflation reads R.layout.row_project without attaching,
 * adds the row to the given parent only when asked, then runs bind. bind looks up the four
 * children in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first missing id. The fields are final and set only in the
 * private constructor, so a binding's views cannot be swapped after creation.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ExpandableProjectView;

public final class RowProjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final ExpandableProjectView expandableProjectView;

  @NonNull
  public final TextView textView;

  private RowProjectBinding(@NonNull FrameLayout rootView, @NonNull Button btnCreate,
      @NonNull Button btnEdit, @NonNull ExpandableProjectView expandableProjectView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnEdit = btnEdit;
    this.expandableProjectView = expandableProjectView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_project, parent, false);
    // A true attachToParent with a null parent throws here, since the parent is dereferenced
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.btnCreate;
      Button btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnEdit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.expandableProjectView;
      // The lookup is typed by the assignment, so a view with this id that is not an
      // ExpandableProjectView fails with a ClassCastException instead of reaching the missing-view
      // path.
      ExpandableProjectView expandableProjectView = rootView.findViewById(id);
      if (expandableProjectView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new RowProjectBinding((FrameLayout) rootView, btnCreate, btnEdit, expandableProjectView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
