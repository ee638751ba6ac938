/*
 * Binds one selectable project entry row: a LinearLayout root with a RelativeLayout container, a
 * label TextView and a CheckBox. bind resolves the three children in order and either returns a
 * binding whose fields are all non-null or throws with the first id it cannot find. Both inflate
 * methods end in bind, so a view missing from R.layout.row_projects_entry shows up at inflation
 * time.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowProjectsEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView projectsTv;

  @NonNull
  public final RelativeLayout rowProjectsRoot;

  @NonNull
  public final CheckBox selectCb;

  private RowProjectsEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView projectsTv,
      @NonNull RelativeLayout rowProjectsRoot, @NonNull CheckBox selectCb) {
    this.rootView = rootView;
    this.projectsTv = projectsTv;
    this.rowProjectsRoot = rowProjectsRoot;
    this.selectCb = selectCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which gives a detached row whose XML layout params
    // are dropped because no parent creates them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_projects_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectsEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.projects_tv;
      TextView projectsTv = rootView.findViewById(id);
      if (projectsTv == null) {
        break missingId;
      }

      id = R.id.row_projects_root;
      RelativeLayout rowProjectsRoot = rootView.findViewById(id);
      if (rowProjectsRoot == null) {
        break missingId;
      }

      id = R.id.select_cb;
      // For example, if projects_tv and row_projects_root exist but select_cb does not, id still
      // holds select_cb's id when the block is left, and the exception message names it.
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      return new RowProjectsEntryBinding((LinearLayout) rootView, projectsTv, rowProjectsRoot,
          selectCb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
