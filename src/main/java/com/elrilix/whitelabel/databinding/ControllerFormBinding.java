/*
 * Binds controller_form: a RelativeLayout root holding a progress view of the app's
 * CCSProgressView type, a RecyclerView, and a RelativeLayout and AppCompatTextView named rlName
 * and tvName. The inflate overloads build the tree and delegate to bind. bind resolves each child
 * by id and returns a binding only when all four are present.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class ControllerFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CCSProgressView progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found anywhere below the root, since findViewById searches the whole subtree and not only
   * direct children.
   */
  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final AppCompatTextView tvName;

  private ControllerFormBinding(@NonNull RelativeLayout rootView,
      @NonNull CCSProgressView progressBar, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlName, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rlName = rlName;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that the inflated RelativeLayout, not the parent, comes back.
    // addView attaches it only when requested.
    View root = inflater.inflate(R.layout.controller_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go progressBar, recyclerView, rlName, tvName. id is reassigned before each one, so
      // a null result leaves it naming the view that failed.
      id = com.elrilix.completecare.R.id.progressBar;
      CCSProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Unlike its neighbours, this id is read from the imported whitelabel R class.
      id = R.id.rlName;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvName;
      AppCompatTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ControllerFormBinding((RelativeLayout) rootView, progressBar, recyclerView, rlName,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
