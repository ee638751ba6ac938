/*
 * Binds one selectable party row: a LinearLayout root holding a RelativeLayout container, a name
 * TextView and a CheckBox, each resolved once and exposed as a field. The inflate methods build
 * the row from R.layout.row_party_observed_entry and always pass it through bind. bind checks the
 * three children in order and throws with the name of the first one it cannot find, so a returned
 * instance never holds a null view.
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

public final class RowPartyObservedEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView partyTv;

  @NonNull
  public final RelativeLayout rowPartyRoot;

  @NonNull
  public final CheckBox selectCb;

  private RowPartyObservedEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView partyTv,
      @NonNull RelativeLayout rowPartyRoot, @NonNull CheckBox selectCb) {
    this.rootView = rootView;
    this.partyTv = partyTv;
    this.rowPartyRoot = rowPartyRoot;
    this.selectCb = selectCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPartyObservedEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPartyObservedEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is left to the explicit
    // addView so bind always receives the row itself.
    View root = inflater.inflate(R.layout.row_party_observed_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPartyObservedEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.party_tv;
      TextView partyTv = rootView.findViewById(id);
      if (partyTv == null) {
        break missingId;
      }

      id = R.id.row_party_root;
      // findViewById searches the whole subtree, so this container need not be a direct child of
      // the root.
      RelativeLayout rowPartyRoot = rootView.findViewById(id);
      if (rowPartyRoot == null) {
        break missingId;
      }

      id = R.id.select_cb;
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new RowPartyObservedEntryBinding((LinearLayout) rootView, partyTv, rowPartyRoot,
          selectCb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
