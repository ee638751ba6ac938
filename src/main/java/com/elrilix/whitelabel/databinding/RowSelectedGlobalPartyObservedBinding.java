/*
 * Binds the row_selected_global_party_observed layout: a ConstraintLayout root with an image
 * button and a name text view. inflate produces the view tree and hands its root to bind. bind
 * resolves both children by ID and builds the immutable holder, or throws NullPointerException
 * naming the first view it could not find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSelectedGlobalPartyObservedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRemoveGpo;

  @NonNull
  public final TextView tvPartyObservedName;

  private RowSelectedGlobalPartyObservedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRemoveGpo, @NonNull TextView tvPartyObservedName) {
    this.rootView = rootView;
    this.btnRemoveGpo = btnRemoveGpo;
    this.tvPartyObservedName = tvPartyObservedName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSelectedGlobalPartyObservedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSelectedGlobalPartyObservedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added to parent here, which then must be non-null.
    View root = inflater.inflate(R.layout.row_selected_global_party_observed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSelectedGlobalPartyObservedBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Both IDs here come from the com.elrilix.completecare R class, so the layout's views must
      // carry those IDs.
      id = com.elrilix.completecare.R.id.btnRemoveGpo;
      // Searching starts at rootView itself and goes down through its children. If btnRemoveGpo is
      // missing, it is reported even when the name view is also absent.
      ImageButton btnRemoveGpo = rootView.findViewById(id);
      if (btnRemoveGpo == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvPartyObservedName;
      TextView tvPartyObservedName = rootView.findViewById(id);
      if (tvPartyObservedName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new RowSelectedGlobalPartyObservedBinding((ConstraintLayout) rootView, btnRemoveGpo,
          tvPartyObservedName);
    }
    // The message names the view whose lookup returned null, using its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
