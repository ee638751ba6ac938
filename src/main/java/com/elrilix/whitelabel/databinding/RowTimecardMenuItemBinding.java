/*
 * Binds a row layout whose ConstraintLayout root holds an ImageView and three TextViews. inflate
 * creates the row and passes it to bind. bind looks up the four children in order and returns a
 * binding only if all are found. The first miss is reported through a NullPointerException
 * carrying its resource name.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowTimecardMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView additionalTextView;

  @NonNull
  public final TextView additionalTextView2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private RowTimecardMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView additionalTextView, @NonNull TextView additionalTextView2,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.additionalTextView = additionalTextView;
    this.additionalTextView2 = additionalTextView2;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTimecardMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTimecardMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params only. When attachToParent is true the row is added afterwards,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.row_timecard_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTimecardMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // All four ids come from com.elrilix.completecare.R. A failed lookup breaks out with id still
    // naming that view; for example, id holds imageView's id when both text views before it were
    // found.
    missingId: {
      id = com.elrilix.completecare.R.id.additionalTextView;
      TextView additionalTextView = rootView.findViewById(id);
      if (additionalTextView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.additionalTextView2;
      TextView additionalTextView2 = rootView.findViewById(id);
      if (additionalTextView2 == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed. Another root type
      // throws ClassCastException here.
      return new RowTimecardMenuItemBinding((ConstraintLayout) rootView, additionalTextView,
          additionalTextView2, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
