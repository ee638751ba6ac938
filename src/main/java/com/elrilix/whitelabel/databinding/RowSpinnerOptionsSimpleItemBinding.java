/*
 * Binds the row_spinner_options_simple_item layout: a RelativeLayout root with a text view and an
 * image view. inflate builds the tree from that layout and calls bind. bind finds checkbox1 and
 * then imageViewChecked by ID, throwing with the first missing one's resource name, and otherwise
 * wraps the three views in final fields.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowSpinnerOptionsSimpleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a TextView, so the view under the checkbox1 ID must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView checkbox1;

  @NonNull
  public final ImageView imageViewChecked;

  private RowSpinnerOptionsSimpleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkbox1, @NonNull ImageView imageViewChecked) {
    this.rootView = rootView;
    this.checkbox1 = checkbox1;
    this.imageViewChecked = imageViewChecked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSpinnerOptionsSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSpinnerOptionsSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done manually below and needs
    // a non-null parent when requested.
    View root = inflater.inflate(R.layout.row_spinner_options_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSpinnerOptionsSimpleItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.checkbox1;
      // The assignment casts the generic findViewById result, so a view of another type under this
      // ID throws ClassCastException.
      TextView checkbox1 = rootView.findViewById(id);
      if (checkbox1 == null) {
        break missingId;
      }

      id = R.id.imageViewChecked;
      ImageView imageViewChecked = rootView.findViewById(id);
      if (imageViewChecked == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new RowSpinnerOptionsSimpleItemBinding((RelativeLayout) rootView, checkbox1,
          imageViewChecked);
    }
    // id still holds the failed lookup's ID at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
