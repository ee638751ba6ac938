/*
 * Wraps the row_searchable_form_list_with_detail layout. inflate builds the view tree, and bind
 * pulls seven child views out of it by ID, in a fixed order, into final public fields: the copy
 * icon and its container, the progress view, three text views and a linear layout. An instance is
 * built only after all seven lookups return non-null, so callers need no null checks on the
 * fields. The RelativeLayout root stays private and is reached through getRoot.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class RowSearchableFormListWithDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final LinearLayout ivCopyContainer;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout textsLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFormTitle;

  private RowSearchableFormListWithDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCopy, @NonNull LinearLayout ivCopyContainer,
      @NonNull CCSProgressView progress, @NonNull TextView textView,
      @NonNull LinearLayout textsLayout, @NonNull TextView tvDate, @NonNull TextView tvFormTitle) {
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivCopyContainer = ivCopyContainer;
    this.progress = progress;
    this.textView = textView;
    this.textsLayout = textsLayout;
    this.tvDate = tvDate;
    this.tvFormTitle = tvFormTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no layout parameters from a parent and nothing
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is done below by
    // hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_searchable_form_list_with_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchableFormListWithDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Lookups run top to bottom and the block exits on the first null. If ivCopy and tvDate are
      // both missing, only ivCopy is reported.
      id = R.id.ivCopy;
      // findViewById is generic, so this assignment casts whatever view carries the ID. A view of
      // another type throws ClassCastException rather than being reported as missing.
      ImageView ivCopy = rootView.findViewById(id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivCopyContainer;
      LinearLayout ivCopyContainer = rootView.findViewById(id);
      if (ivCopyContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // textView's ID comes from a different R class than its neighbours, so the layout must use
      // that same ID.
      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textsLayout;
      LinearLayout textsLayout = rootView.findViewById(id);
      if (textsLayout == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFormTitle;
      TextView tvFormTitle = rootView.findViewById(id);
      if (tvFormTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new RowSearchableFormListWithDetailBinding((RelativeLayout) rootView, ivCopy,
          ivCopyContainer, progress, textView, textsLayout, tvDate, tvFormTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
