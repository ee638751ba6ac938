/*
 * Binds the row_title_text layout, whose root is itself a TextView, so no lookup by id is needed.
 * bind checks that the view is not null and casts it. The root and tvPartyObservedTitle then refer
 * to the same object.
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

public final class RowTitleTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvPartyObservedTitle;

  private RowTitleTextBinding(@NonNull TextView rootView,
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
  public static RowTitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_title_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTitleTextBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView, before any
    // cast is tried.
    Objects.requireNonNull(rootView, "rootView");

    // The field is the root itself, not a child. A view that is not a TextView throws
    // ClassCastException here.
    TextView tvPartyObservedTitle = (TextView) rootView;

    // The same TextView is passed twice, so getRoot() and tvPartyObservedTitle return the same
    // instance.
    return new RowTitleTextBinding((TextView) rootView, tvPartyObservedTitle);
  }
}
