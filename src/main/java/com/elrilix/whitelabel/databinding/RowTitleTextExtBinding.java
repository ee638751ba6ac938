/*
 * Binds the row_title_text_ext layout, whose root is a single TextView. bind therefore skips any
 * lookup by id: after a null check it casts the view and uses it both as the root and as
 * tvPartyObservedTitle. Both inflate overloads end in bind.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

import java.util.Objects;

public final class RowTitleTextExtBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvPartyObservedTitle;

  /**
   * Both arguments are the same view when called from bind, so changing one field's view changes
   * what the other field shows.
   */
  private RowTitleTextExtBinding(@NonNull TextView rootView,
      @NonNull TextView tvPartyObservedTitle) {
    this.rootView = rootView;
    this.tvPartyObservedTitle = tvPartyObservedTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTitleTextExtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTitleTextExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the other bindings: the parent provides layout params, and attaching is done
    // separately, after inflation.
    View root = inflater.inflate(R.layout.row_title_text_ext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTitleTextExtBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is rootView, since the cast below would
    // not report a null input.
    Objects.requireNonNull(rootView, "rootView");

    // Requires the root to be a TextView, or ClassCastException is thrown. No child search takes
    // place.
    TextView tvPartyObservedTitle = (TextView) rootView;

    return new RowTitleTextExtBinding((TextView) rootView, tvPartyObservedTitle);
  }
}
