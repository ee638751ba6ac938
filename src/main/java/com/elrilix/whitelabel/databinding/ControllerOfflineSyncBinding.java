/*
 * Binds the controller_offline_sync layout: a LinearLayout root holding a button, a RecyclerView
 * and an included row. That row is exposed as its own RowFetchItemsBinding rather than as a bare
 * view. The inflate overloads build the tree and call bind, which finds the three children by id
 * and builds the nested binding from the included row. It throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerOfflineSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExplanation;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding, not a view; its fields reach the included row's children, built by
   * RowFetchItemsBinding.bind.
   */
  @NonNull
  public final RowFetchItemsBinding rowFetchItems;

  private ControllerOfflineSyncBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnExplanation, @NonNull RecyclerView recyclerView,
      @NonNull RowFetchItemsBinding rowFetchItems) {
    this.rootView = rootView;
    this.btnExplanation = btnExplanation;
    this.recyclerView = recyclerView;
    this.rowFetchItems = rowFetchItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerOfflineSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerOfflineSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false here and addView below does it only when asked, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_offline_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerOfflineSyncBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.btnExplanation;
      Button btnExplanation = rootView.findViewById(id);
      if (btnExplanation == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.row_fetch_items;
      // The included row is first found as a plain View so that its absence is reported here like
      // any other missing id.
      View rowFetchItems = rootView.findViewById(id);
      if (rowFetchItems == null) {
        break missingId;
      }
      // The nested binding is built only after the row is known to exist, so it always receives a
      // non-null view.
      RowFetchItemsBinding binding_rowFetchItems = RowFetchItemsBinding.bind(rowFetchItems);

      // The cast requires the layout's root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new ControllerOfflineSyncBinding((LinearLayout) rootView, btnExplanation, recyclerView,
          binding_rowFetchItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
