/*
 * Wraps the row_form_question_group layout: a TouchInterceptingLinearLayout root with the
 * btnAddGroup Button and a title TextView exposed as final fields. Callers inflate or bind once
 * and then reach the views through the fields instead of repeating lookups. bind checks
 * btnAddGroup first, then tvTitle.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormQuestionGroupBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final Button btnAddGroup;

  @NonNull
  public final TextView tvTitle;

  private RowFormQuestionGroupBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull Button btnAddGroup, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddGroup = btnAddGroup;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormQuestionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormQuestionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The single-argument overload passes a null parent and false, so the root comes back
    // unattached and the caller decides where it goes.
    View root = inflater.inflate(R.layout.row_form_question_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormQuestionGroupBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Lookup order decides the error: if both views are missing, id still holds R.id.btnAddGroup
      // when the block is left, so only that name is reported.
      id = R.id.btnAddGroup;
      Button btnAddGroup = rootView.findViewById(id);
      if (btnAddGroup == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RowFormQuestionGroupBinding((TouchInterceptingLinearLayout) rootView, btnAddGroup,
          tvTitle);
    }
    // getResourceName turns the int id into its full name, of the form package:id/entry, so the
    // exception message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
