/*
 * Holds the six children of the row_offline_sync_items layout under a ConstraintLayout root: two
 * ImageView fields, a LinearLayout, a CCSProgressView and two TextView fields. Either inflate
 * overload creates the tree and defers to bind. bind finds each child in declaration order and
 * throws on the first missing, so callers get all six views or an exception, never a partial
 * binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class RowOfflineSyncItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imvFetch;

  @NonNull
  public final ImageView imvSynched;

  /**
   * A nested container; findViewById searches the whole tree below the root, so it need not be a
   * direct child.
   */
  @NonNull
  public final LinearLayout info;

  @NonNull
  public final CCSProgressView syncProgress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  private RowOfflineSyncItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imvFetch, @NonNull ImageView imvSynched, @NonNull LinearLayout info,
      @NonNull CCSProgressView syncProgress, @NonNull TextView tvTitle, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imvFetch = imvFetch;
    this.imvSynched = imvSynched;
    this.info = info;
    this.syncProgress = syncProgress;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOfflineSyncItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Result stays detached and has no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOfflineSyncItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the returned root is the row, which bind requires, and not parent.
    View root = inflater.inflate(R.layout.row_offline_sync_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOfflineSyncItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imvFetch;
      ImageView imvFetch = rootView.findViewById(id);
      if (imvFetch == null) {
        break missingId;
      }

      id = R.id.imvSynched;
      ImageView imvSynched = rootView.findViewById(id);
      if (imvSynched == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.syncProgress;
      CCSProgressView syncProgress = rootView.findViewById(id);
      if (syncProgress == null) {
        break missingId;
      }

      // tvTitle is the one id here taken from a second R class; the other five use this package's
      // R.
      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // Fails with ClassCastException if the given view is not a ConstraintLayout, even though all
      // six lookups succeeded.
      return new RowOfflineSyncItemsBinding((ConstraintLayout) rootView, imvFetch, imvSynched, info,
          syncProgress, tvTitle, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With imvFetch present and imvSynched absent, id was last set to the imvSynched value, so the
    // message names imvSynched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
