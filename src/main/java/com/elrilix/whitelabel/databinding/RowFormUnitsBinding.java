/*
 * Binds the row_form_units layout, which pairs a ClearableEditText with a HintSpinner and adds a
 * note ImageButton and a title TextView under a TouchInterceptingLinearLayout root. Both inflate
 * overloads build the view tree and defer to bind. bind resolves the four ids in order and either
 * returns a binding with all fields non-null or throws naming the first missing id.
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
import com.elrilix.whitelabel.widget.HintSpinner;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormUnitsBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final ClearableEditText editText;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final HintSpinner spinner;

  @NonNull
  public final TextView tvTitle;

  private RowFormUnitsBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull ClearableEditText editText, @NonNull ImageButton noteButton,
      @NonNull HintSpinner spinner, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.noteButton = noteButton;
    this.spinner = spinner;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormUnitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root gets no parent-derived
    // layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormUnitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_form_units, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormUnitsBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.editText;
      ClearableEditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageButton noteButton = rootView.findViewById(id);
      if (noteButton == null) {
        break missingId;
      }

      // The spinner is the third check, so a row missing both spinner and tvTitle reports spinner;
      // editText and noteButton have already been found by this point.
      id = R.id.spinner;
      HintSpinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views, which is what justifies the
      // @NonNull marks on the fields.
      return new RowFormUnitsBinding((TouchInterceptingLinearLayout) rootView, editText, noteButton,
          spinner, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
