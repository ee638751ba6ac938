/*
 * Gives typed access to the four children of the row_multi_text layout beneath its RelativeLayout
 * root. Inflating and binding are split, so a caller can either create the row from the layout or
 * bind one that already exists. In both cases bind checks each child in sequence, and only a full
 * set yields an instance.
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

public final class RowMultiTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvRepresent;

  /**
   * Stores the views as given; no lookups or checks happen here.
   */
  private RowMultiTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClear,
      @NonNull View divider, @NonNull EditText editText, @NonNull TextView tvRepresent) {
    this.rootView = rootView;
    this.btnClear = btnClear;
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
  public static RowMultiTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMultiTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent but attach false lets it build the root's layout parameters from
    // parent, while returning the row rather than parent.
    View root = inflater.inflate(R.layout.row_multi_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMultiTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    missingId: {
      // All four ids come from a second R class rather than the imported one.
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

      id = com.elrilix.completecare.R.id.tvRepresent;
      TextView tvRepresent = rootView.findViewById(id);
      if (tvRepresent == null) {
        break missingId;
      }

      // Only reached when every lookup above returned non-null, and the root must also be a
      // RelativeLayout or the cast throws.
      return new RowMultiTextBinding((RelativeLayout) rootView, btnClear, divider, editText,
          tvRepresent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with btnClear and divider found but editText missing, the break leaves id at
    // the editText value and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
