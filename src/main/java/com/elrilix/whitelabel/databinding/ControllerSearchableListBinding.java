/*
 * Wraps the searchable-list layout: a ConstraintLayout root with a clear button, a search field
 * and a list. inflate creates the tree and passes it to bind. bind checks the three views in
 * order, and the first missing one aborts with an exception naming its id. A successful bind
 * returns a binding whose fields are all non-null.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerSearchableListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  private ControllerSearchableListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClear, @NonNull EditText etSearch,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root gets no parent-derived layout
   * params.
   */
  @NonNull
  public static ControllerSearchableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSearchableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. The branch below does the attaching
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_searchable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSearchableListBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the failure path can name it.
    int id;
    // A null result breaks out of this labeled block, skipping the return and reaching the throw.
    missingId: {
      // All three ids are read from com.elrilix.completecare.R. The checks run btnClear, etSearch,
      // then recyclerView.
      id = com.elrilix.completecare.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root must be a ConstraintLayout or the cast
      // throws.
      return new ControllerSearchableListBinding((ConstraintLayout) rootView, btnClear, etSearch,
          recyclerView);
    }
    // Turns the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
