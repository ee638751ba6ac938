/*
 * Wraps the views of the controller_news layout so callers reach them as typed fields instead of
 * repeated lookups. Either inflate overload builds the view tree and hands it to bind. bind finds
 * each required child by id and fails with a NullPointerException naming the first id not found.
 * Otherwise it returns a binding that holds the root ScrollView and five children.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.AspectRatioFrameLayout;

public final class ControllerNewsBinding implements ViewBinding {
  /**
   * Outermost view of the layout; getRoot hands it out so the caller can place the whole tree on
   * screen.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final AspectRatioFrameLayout containerMedia;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private ControllerNewsBinding(@NonNull ScrollView rootView, @NonNull Button btnEmail,
      @NonNull AspectRatioFrameLayout containerMedia, @NonNull ImageView imageView,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnEmail = btnEmail;
    this.containerMedia = containerMedia;
    this.imageView = imageView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root is built without a container to size
    // its layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Attaching is
    // always false here and done by addView below when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.controller_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerNewsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Lookups run in field order, so when several views are absent the error names the earliest
    // one in this sequence.
    missingId: {
      id = com.elrilix.completecare.R.id.btnEmail;
      Button btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.containerMedia;
      AspectRatioFrameLayout containerMedia = rootView.findViewById(id);
      if (containerMedia == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new ControllerNewsBinding((ScrollView) rootView, btnEmail, containerMedia, imageView,
          tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
