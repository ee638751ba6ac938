/*
 * Inflates row_analytics_item and binds a CircularProgressBar and two text views under a
 * RelativeLayout root. inflate delegates to bind, which resolves the three children by id in turn
 * and throws on the first absent one. The layout resource is referenced through
 * com.elrilix.whitelabel.R.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CircularProgressBar;

public final class RowAnalyticsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvFooter;

  private RowAnalyticsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularProgressBar progressBar, @NonNull TextView tvCenter,
      @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvCenter = tvCenter;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalyticsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalyticsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation. attachToParent true requires a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.row_analytics_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalyticsItemBinding bind(@NonNull View rootView) {
    // These child ids come from the completecare flavour's resource class.
    int id;
    // Checks run in the order progressBar, tvCenter, tvFooter, and id keeps the last one tried. If
    // progressBar is found but tvCenter is not, the exception names tvCenter and tvFooter is never
    // looked up.
    missingId: {
      id = com.elrilix.completecare.R.id.progressBar;
      // The view found under this id must be a CircularProgressBar, or the cast throws
      // ClassCastException.
      CircularProgressBar progressBar = (CircularProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvCenter;
      TextView tvCenter = (TextView) rootView.findViewById(id);
      if (tvCenter == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvFooter;
      TextView tvFooter = (TextView) rootView.findViewById(id);
      if (tvFooter == null) {
        break missingId;
      }

      return new RowAnalyticsItemBinding((RelativeLayout) rootView, progressBar, tvCenter, tvFooter);
    }
    // The id is turned into a package:id/name string through the root view's Resources, so the
    // message shows which package's id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
