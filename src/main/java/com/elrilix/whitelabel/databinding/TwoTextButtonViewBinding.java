/*
 * Binds the two_text_button_view layout, a LinearLayout root holding a divider and two text views
 * for a count and a title, to final fields. inflate builds the layout and delegates to bind. bind
 * resolves each child by ID and either returns a complete holder or throws, naming the first
 * missing ID.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class TwoTextButtonViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances exist only after bind has confirmed that all three children were found.
   */
  private TwoTextButtonViewBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView tvCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes stay unapplied
    // until a parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoTextButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; the flag is honoured by the addView call below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.two_text_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextButtonViewBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order divider, tvCount, tvTitle. If a layout lacks both tvCount and tvTitle,
    // the exception names tvCount only.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a LinearLayout.
      return new TwoTextButtonViewBinding((LinearLayout) rootView, divider, tvCount, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException carrying the resource name, so callers catching
    // by type must catch that rather than a resources exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
