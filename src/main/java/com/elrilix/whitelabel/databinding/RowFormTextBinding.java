/*
 * Exposes the views of the row_form_text layout, a ClearableEditText, a note ImageButton and a
 * title TextView, from a TouchInterceptingLinearLayout root. Callers get an instance from inflate
 * or bind and then read the final fields. bind checks editText, then noteButton, then tvTitle, and
 * throws on the first that is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableEditText;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormTextBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final ClearableEditText editText;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final TextView tvTitle;

  private RowFormTextBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull ClearableEditText editText, @NonNull ImageButton noteButton,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.noteButton = noteButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout parameters but
    // returns the row itself, which bind requires.
    View root = inflater.inflate(R.layout.row_form_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormTextBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.editText;
      // findViewById searches rootView and all its descendants; if an id appears twice within the
      // row, the first match found is the one bound.
      ClearableEditText editText = rootView.findViewById(id);
      if (editText == null) {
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

      return new RowFormTextBinding((TouchInterceptingLinearLayout) rootView, editText, noteButton,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here backs the non-null contract of the fields: bind never returns a binding with a
    // view missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
