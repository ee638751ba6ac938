/*
 * Inflates row_assign_internal_user and binds a delete button and a title text view under a
 * RelativeLayout root. The root is also exposed a second time as rowRoot. Lookups use
 * com.elrilix.whitelabel.R for btnDelete and com.elrilix.completecare.R for tvTitle. inflate
 * always delegates to bind.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowAssignInternalUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final RelativeLayout rowRoot;

  @NonNull
  public final TextView tvTitle;

  private RowAssignInternalUserBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDelete,
      @NonNull RelativeLayout rowRoot, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.rowRoot = rowRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAssignInternalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. Attachment comes only from the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_assign_internal_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAssignInternalUserBinding bind(@NonNull View rootView) {
    int id;
    // Only btnDelete and tvTitle are looked up. A break leaves id on whichever of these two failed
    // first, and that id is the one named in the exception.
    missingId: {
      id = R.id.btnDelete;
      Button btnDelete = (Button) rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      // rowRoot is the root view itself rather than a looked-up child, so no id is recorded and
      // this step cannot trigger the missing-view error. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout rowRoot = (RelativeLayout) rootView;

      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and rowRoot refer to the same RelativeLayout, so getRoot() and the rowRoot field
      // return one object.
      return new RowAssignInternalUserBinding((RelativeLayout) rootView, btnDelete, rowRoot,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
