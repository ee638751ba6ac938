/*
 * Binds the row_multi_text_and_expand layout, a RelativeLayout holding a clear button, a divider
 * view, an EditText, a dropdown arrow image and a TextView. The inflate overloads create the tree
 * and pass its root to bind. bind resolves the five children in order and throws a
 * NullPointerException naming the first absent id, so a constructed binding never holds a null
 * field.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowMultiTextAndExpandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView suggestionsChooseDropdownArrow;

  @NonNull
  public final TextView tvRepresent;

  private RowMultiTextAndExpandBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClear, @NonNull View divider, @NonNull EditText editText,
      @NonNull ImageView suggestionsChooseDropdownArrow, @NonNull TextView tvRepresent) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.divider = divider;
    this.editText = editText;
    this.suggestionsChooseDropdownArrow = suggestionsChooseDropdownArrow;
    this.tvRepresent = tvRepresent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMultiTextAndExpandBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attach false, so the result is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMultiTextAndExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_multi_text_and_expand, parent, false);
    // Throws NullPointerException here if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMultiTextAndExpandBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      // Every id in this method is read from a second R class, not the imported one, and each must
      // match the id value the inflated layout actually assigns.
      id = com.elrilix.completecare.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      // findViewById is generic, so its result is cast to the declared variable type, and a child
      // with this id but another class throws ClassCastException.
      id = com.elrilix.completecare.R.id.suggestionsChooseDropdownArrow;
      ImageView suggestionsChooseDropdownArrow = rootView.findViewById(id);
      if (suggestionsChooseDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvRepresent;
      TextView tvRepresent = rootView.findViewById(id);
      if (tvRepresent == null) {
        break missingId;
      }

      return new RowMultiTextAndExpandBinding((RelativeLayout) rootView, btnClear, divider, editText,
          suggestionsChooseDropdownArrow, tvRepresent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
