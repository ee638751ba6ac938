/*
 * Wraps the controller_tm_tickets_done layout so its button and two text views are reached as
 * typed fields. inflate builds the tree and calls bind. bind finds done, number and title in that
 * order and throws on the first one missing. Otherwise it passes all three to the constructor, and
 * getRoot returns the top ConstraintLayout.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerTmTicketsDoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button done;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  /**
   * number and title are both TextViews, so exchanging their positions here or in bind still
   * compiles but swaps the two fields.
   */
  private ControllerTmTicketsDoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button done,
      @NonNull TextView number, @NonNull TextView title) {
    this.rootView = rootView;
    this.done = done;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; the view is added to it below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.controller_tm_tickets_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTmTicketsDoneBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.done;
      Button done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ControllerTmTicketsDoneBinding((ConstraintLayout) rootView, done, number, title);
    }
    // The String local shares its name with the label, which Java allows because labels live in a
    // separate namespace. Example: with done and number present and title absent, id is R.id.title
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
