/*
 * Wraps the custom_news_notification layout so its single title TextView is reached as a typed
 * field. inflate builds the tree and calls bind. bind either returns the binding or throws naming
 * the missing id, and getRoot returns the root LinearLayout.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class CustomNewsNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customNotificationTitle;

  private CustomNewsNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customNotificationTitle) {
    this.rootView = rootView;
    this.customNotificationTitle = customNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNewsNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNewsNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.custom_news_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNewsNotificationBinding bind(@NonNull View rootView) {
    // The lookup leaves the block with the id of the view if it is missing.
    int id;
    missingId: {
      // The resource id is snake_case while the field is camelCase, so search the layout for
      // custom_notification_title, not the field name.
      id = R.id.custom_notification_title;
      TextView customNotificationTitle = rootView.findViewById(id);
      if (customNotificationTitle == null) {
        break missingId;
      }

      // The view given to bind must be a LinearLayout, or this cast throws ClassCastException.
      return new CustomNewsNotificationBinding((LinearLayout) rootView, customNotificationTitle);
    }
    // Reached only when the title lookup returned null, so id is R.id.custom_notification_title
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
