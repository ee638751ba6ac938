/*
 * Holds typed references to the views of the top_tab_layout_view layout: a LinearLayout root, a
 * separator view and a TabLayout. Either inflate overload builds the layout and hands its root to
 * bind. bind can also be called directly on a root inflated elsewhere. It looks up each child by
 * ID and returns a holder only when both children are found, so callers never receive one with a
 * null field.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.google.android.material.tabs.TabLayout;

public final class TopTabLayoutViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument is
   * non-null.
   */
  private TopTabLayoutViewBinding(@NonNull LinearLayout rootView, @NonNull View separator,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.separator = separator;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopTabLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopTabLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the parent shape the root's layout params; any
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.top_tab_layout_view, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopTabLayoutViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view; for example, a root without tabLayout reports R.id.tabLayout.
    missingId: {
      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new TopTabLayoutViewBinding((LinearLayout) rootView, separator, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
