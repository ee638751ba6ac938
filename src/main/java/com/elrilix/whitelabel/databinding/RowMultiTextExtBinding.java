/*
 * Binds the row_multi_text_ext layout, whose RelativeLayout root holds a clear button, a nested
 * RelativeLayout named btnLayout, a divider, an EditText and a TextView. inflate feeds the
 * inflated root to bind. bind walks the five ids in order and either returns a fully populated
 * binding or throws a NullPointerException carrying the first missing id's resource name.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowMultiTextExtBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  /**
   * A nested layout rather than the root; getRoot returns the outer RelativeLayout, not this one.
   */
  @NonNull
  public final RelativeLayout btnLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvRepresent;

  private RowMultiTextExtBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClear,
      @NonNull RelativeLayout btnLayout, @NonNull View divider, @NonNull EditText editText,
      @NonNull TextView tvRepresent) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnLayout = btnLayout;
    this.divider = divider;
    this.editText = editText;
    this.tvRepresent = tvRepresent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMultiTextExtBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMultiTextExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_multi_text_ext, parent, false);
    if (attachToParent) {
      // parent is required here, and passing null with attachToParent true throws before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMultiTextExtBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      // btnLayout is the one id in this method read from this package's R; the other four use a
      // second R class.
      id = R.id.btnLayout;
      RelativeLayout btnLayout = rootView.findViewById(id);
      if (btnLayout == null) {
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

      id = com.elrilix.completecare.R.id.tvRepresent;
      TextView tvRepresent = rootView.findViewById(id);
      if (tvRepresent == null) {
        break missingId;
      }

      // The root cast and the btnLayout lookup both target RelativeLayout, but they are separate
      // views: the root is the view passed in.
      return new RowMultiTextExtBinding((RelativeLayout) rootView, btnClear, btnLayout, divider,
          editText, tvRepresent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If both btnClear and btnLayout are missing, only btnClear is reported, since the first break
    // ends the search.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
