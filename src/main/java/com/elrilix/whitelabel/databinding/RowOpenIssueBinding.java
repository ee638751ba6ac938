/*
 * Wraps one issue row whose root is a RelativeLayout, resolving its status image and four text
 * views once so callers fill them through fields instead of repeated lookups. Both inflate methods
 * build the row from R.layout.row_open_issue and hand it to bind, which can also be called on an
 * existing row. bind returns only when all five views are found, so every field of a returned
 * instance is non-null.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowOpenIssueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imvStatus;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOriginator;

  @NonNull
  public final TextView tvTitle;

  private RowOpenIssueBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imvStatus,
      @NonNull TextView tvContent, @NonNull TextView tvDate, @NonNull TextView tvOriginator,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imvStatus = imvStatus;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvOriginator = tvOriginator;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOpenIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOpenIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, because with true it would return the parent instead of
    // the row, and bind would then search and cast the wrong view. Attaching is done by hand
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_open_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOpenIssueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = com.elrilix.completecare.R.id.imvStatus;
      ImageView imvStatus = rootView.findViewById(id);
      if (imvStatus == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvOriginator;
      TextView tvOriginator = rootView.findViewById(id);
      if (tvOriginator == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RowOpenIssueBinding((RelativeLayout) rootView, imvStatus, tvContent, tvDate,
          tvOriginator, tvTitle);
    }
    // For example, if imvStatus and tvContent are found but tvDate is not, id still holds tvDate's
    // id, and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
