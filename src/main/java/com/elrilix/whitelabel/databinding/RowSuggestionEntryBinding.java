/*
 * Binds one row layout whose LinearLayout root holds a RelativeLayout, a CheckBox and a TextView.
 * inflate builds the view tree from the layout and hands it to bind. bind resolves the three
 * children in order and fails fast with the resource name of the first one that is absent.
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

public final class RowSuggestionEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rowSuggestionsRoot;

  @NonNull
  public final CheckBox selectCb;

  @NonNull
  public final TextView suggestionTv;

  private RowSuggestionEntryBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rowSuggestionsRoot, @NonNull CheckBox selectCb,
      @NonNull TextView suggestionTv) {
    this.rootView = rootView;
    this.rowSuggestionsRoot = rowSuggestionsRoot;
    this.selectCb = selectCb;
    this.suggestionTv = suggestionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSuggestionEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSuggestionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params derived from the
    // parent. attachToParent true requires parent to be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.row_suggestion_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSuggestionEntryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. For example, if row_suggestions_root is found and select_cb is
    // absent, id is left at select_cb and the message names it.
    missingId: {
      id = R.id.row_suggestions_root;
      RelativeLayout rowSuggestionsRoot = rootView.findViewById(id);
      if (rowSuggestionsRoot == null) {
        break missingId;
      }

      id = R.id.select_cb;
      CheckBox selectCb = rootView.findViewById(id);
      if (selectCb == null) {
        break missingId;
      }

      id = R.id.suggestion_tv;
      TextView suggestionTv = rootView.findViewById(id);
      if (suggestionTv == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups pass, so a missing child is reported
      // before a wrong root type.
      return new RowSuggestionEntryBinding((LinearLayout) rootView, rowSuggestionsRoot, selectCb,
          suggestionTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
