/*
 * Binds the row_form_radio_buttons layout, exposing its left and right option Buttons, a note
 * ImageButton and the title TextView on a TouchInterceptingLinearLayout root. Instances come only
 * through inflate or bind, because the constructor is private, so every instance has passed bind's
 * four non-null checks. The fields are final, so a binding always points at the views of the one
 * root it was built from.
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
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormRadioButtonsBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final Button btnOptionLeft;

  @NonNull
  public final Button btnOptionRight;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final TextView tvTitle;

  private RowFormRadioButtonsBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull Button btnOptionLeft, @NonNull Button btnOptionRight,
      @NonNull ImageButton noteButton, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOptionLeft = btnOptionLeft;
    this.btnOptionRight = btnOptionRight;
    this.noteButton = noteButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormRadioButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormRadioButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned, not the parent, only because attachToRoot is false here;
    // attaching is left to the addView step below.
    View root = inflater.inflate(R.layout.row_form_radio_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormRadioButtonsBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so after a break id names exactly the view that
      // failed. For example, if only noteButton is absent, the first two lookups pass and id is
      // R.id.noteButton when the block exits.
      id = R.id.btnOptionLeft;
      Button btnOptionLeft = rootView.findViewById(id);
      if (btnOptionLeft == null) {
        break missingId;
      }

      id = R.id.btnOptionRight;
      Button btnOptionRight = rootView.findViewById(id);
      if (btnOptionRight == null) {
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

      return new RowFormRadioButtonsBinding((TouchInterceptingLinearLayout) rootView, btnOptionLeft,
          btnOptionRight, noteButton, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
