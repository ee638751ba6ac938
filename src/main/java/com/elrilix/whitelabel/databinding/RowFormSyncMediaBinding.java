/*
 * Binds the row_form_sync_media layout: an add Button, a SyncMultiImageContainerRecycled
 * container, a note ImageButton and the title TextView under a TouchInterceptingLinearLayout root.
 * The single-argument inflate delegates with a null parent and no attaching, and both inflate
 * forms end in bind. All three entry points therefore share the same id checks and the same error.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormSyncMediaBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final SyncMultiImageContainerRecycled container;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final TextView tvTitle;

  private RowFormSyncMediaBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull Button btnAdd, @NonNull SyncMultiImageContainerRecycled container,
      @NonNull ImageButton noteButton, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.container = container;
    this.noteButton = noteButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormSyncMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormSyncMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new layout root; the
    // attachToParent flag controls only the separate addView.
    View root = inflater.inflate(R.layout.row_form_sync_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormSyncMediaBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.container;
      // The container's type comes from this assignment; if the view with this id is of some other
      // class, the implicit cast throws ClassCastException rather than a missing-view error.
      SyncMultiImageContainerRecycled container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageButton noteButton = rootView.findViewById(id);
      if (noteButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RowFormSyncMediaBinding((TouchInterceptingLinearLayout) rootView, btnAdd,
          container, noteButton, tvTitle);
    }
    // Reached only through a break, so id holds the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
