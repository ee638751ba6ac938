/*
 * Holds direct references to the views of the row_form_paragraph layout, whose root is a
 * TouchInterceptingLinearLayout holding a single title TextView. Both inflate overloads end in
 * bind, which looks the view up by id and either builds the holder or throws with the id it could
 * not find.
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
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormParagraphBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  private RowFormParagraphBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormParagraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormParagraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the call return the layout's own root, not parent,
    // which bind needs for its cast; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.row_form_paragraph, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormParagraphBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a TouchInterceptingLinearLayout; any other view
      // type passed to bind fails here with ClassCastException.
      return new RowFormParagraphBinding((TouchInterceptingLinearLayout) rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
