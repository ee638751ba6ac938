/*
 * Holds typed references to the coordinator root, the change-handler frame layout container, the
 * main progress bar and the toolbar of the activity_main layout. inflate builds the view tree and
 * passes it to bind, which looks up each child by id once so callers can use the fields instead of
 * repeated lookups. bind fails fast when any of these views is absent.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.elrilix.whitelabel.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout container;

  @NonNull
  public final ProgressBar progressMainScreen;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ChangeHandlerFrameLayout container, @NonNull ProgressBar progressMainScreen,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.progressMainScreen = progressMainScreen;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; the view is attached
    // separately. With attachToParent true and a null parent, the addView call below throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, so the exception below names that view. Lookups stop at the first missing view.
    missingId: {
      id = com.google.android.material.R.id.container;
      ChangeHandlerFrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.progressMainScreen;
      ProgressBar progressMainScreen = rootView.findViewById(id);
      if (progressMainScreen == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, container, progressMainScreen,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
