/*
 * Holds typed references to the views of one selectable row: an AppCompatCheckBox, a title
 * TextView and the RelativeLayout root. Both inflate overloads end in bind, which is the only
 * place the children are looked up and checked, so an instance exists only when every required
 * view was found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSuggestAssignInternalUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelectUser;

  @NonNull
  public final RelativeLayout rowRoot;

  @NonNull
  public final TextView tvTitle;

  private RowSuggestAssignInternalUserBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox cbSelectUser, @NonNull RelativeLayout rowRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbSelectUser = cbSelectUser;
    this.rowRoot = rowRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens below, and attachToParent true requires a non-null parent because addView is called
    // on it.
    View root = inflater.inflate(R.layout.row_suggest_assign_internal_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSuggestAssignInternalUserBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the view that failed, so the
    // exception names the first missing one.
    missingId: {
      id = R.id.cbSelectUser;
      AppCompatCheckBox cbSelectUser = rootView.findViewById(id);
      if (cbSelectUser == null) {
        break missingId;
      }

      // rowRoot is the root itself, cast rather than searched for. A root of another type throws
      // ClassCastException here.
      RelativeLayout rowRoot = (RelativeLayout) rootView;

      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RowSuggestAssignInternalUserBinding((RelativeLayout) rootView, cbSelectUser,
          rowRoot, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
