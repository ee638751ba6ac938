/*
 * Holds typed views of the controller_file_list layout: a clear button, a search field, a
 * RecyclerView and a HintSpinner under a ConstraintLayout root. inflate creates the tree and hands
 * it to bind. bind finds the four children in turn and fails fast on the first one that is absent,
 * so a returned binding has every field set.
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
import com.elrilix.whitelabel.widget.HintSpinner;

public final class ControllerFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the app's own HintSpinner, and findViewById's result is cast to it, so a view of
   * another class under this id throws ClassCastException in bind.
   */
  @NonNull
  public final HintSpinner spnFolder;

  private ControllerFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClear, @NonNull EditText etSearch, @NonNull RecyclerView recyclerView,
      @NonNull HintSpinner spnFolder) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.spnFolder = spnFolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so the result is this layout's root, then attaches it manually
    // when attachToParent is set.
    View root = inflater.inflate(R.layout.controller_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFileListBinding bind(@NonNull View rootView) {
    // Every id here is taken from the com.elrilix.completecare R class. If any lookup returns
    // null, the labeled block is left and id still names that view.
    int id;
    missingId: {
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

      id = com.elrilix.completecare.R.id.spnFolder;
      HintSpinner spnFolder = rootView.findViewById(id);
      if (spnFolder == null) {
        break missingId;
      }

      return new ControllerFileListBinding((ConstraintLayout) rootView, btnClear, etSearch,
          recyclerView, spnFolder);
    }
    // Resolves the failing id to its resource name. An id absent from the resources would make
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
