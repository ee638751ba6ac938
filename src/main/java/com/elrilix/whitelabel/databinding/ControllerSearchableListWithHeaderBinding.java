/*
 * Wraps the searchable list layout that adds a header row. Its ConstraintLayout root holds a clear
 * button, a search field, a list, and a header container with its text. inflate creates the view
 * tree and passes it to bind. bind looks up the five views in order and returns them as one
 * binding. It throws at the first missing view, naming its resource id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

/**
 * Only bind creates instances, so each field refers to a view that was found under the root.
 */
public final class ControllerSearchableListWithHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final AppCompatTextView tvHeader;

  private ControllerSearchableListWithHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClear, @NonNull EditText etSearch,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlHeader,
      @NonNull AppCompatTextView tvHeader) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.rlHeader = rlHeader;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no parent-derived layout
   * params.
   */
  @NonNull
  public static ControllerSearchableListWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSearchableListWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params. Attaching happens below and throws
    // if attachToParent is true while the parent is null.
    View root = inflater.inflate(R.layout.controller_searchable_list_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSearchableListWithHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a lookup fails the code after the block can report
    // which one it was.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return, and execution
    // continues at the throw.
    missingId: {
      // Lookups run btnClear, etSearch, recyclerView, rlHeader, then tvHeader. If both rlHeader
      // and tvHeader are absent, only rlHeader is reported.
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

      // This id is the only one here taken from the whitelabel R class; the other four come from
      // com.elrilix.completecare.R.
      id = R.id.rlHeader;
      RelativeLayout rlHeader = rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvHeader;
      // The view found under this id must be an AppCompatTextView, since the lookup result is
      // assigned to that type.
      AppCompatTextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. The root must be a ConstraintLayout, or the
      // cast throws a ClassCastException.
      return new ControllerSearchableListWithHeaderBinding((ConstraintLayout) rootView, btnClear,
          etSearch, recyclerView, rlHeader, tvHeader);
    }
    // Converts the numeric id into its package:type/entry resource name so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
