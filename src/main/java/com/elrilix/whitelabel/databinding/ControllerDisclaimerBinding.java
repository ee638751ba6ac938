/*
 * Wraps the controller_disclaimer layout in a ViewBinding with typed references to its background
 * card, accept button, scroll view, spacer and text view. Callers either inflate the layout
 * through one of the inflate overloads, which both end in bind, or call bind on a view tree they
 * already hold. bind looks up each child by id once, and the fields never change afterwards.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerDisclaimerBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts the view it is given to
   * ConstraintLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgCard;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View spacer;

  @NonNull
  public final TextView textView;

  private ControllerDisclaimerBinding(@NonNull ConstraintLayout rootView, @NonNull View bgCard,
      @NonNull Button btnAccept, @NonNull ScrollView scrollView, @NonNull View spacer,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.bgCard = bgCard;
    this.btnAccept = btnAccept;
    this.scrollView = scrollView;
    this.spacer = spacer;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, and the parent only supplies layout params. Attaching is done by hand below; with
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.controller_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDisclaimerBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break the error names the first view that was not
    // found; lookups run in field order, starting with bgCard.
    int id;
    missingId: {
      // This id and the one for textView come from the com.elrilix.completecare R class; the other
      // three come from the imported whitelabel R.
      id = com.elrilix.completecare.R.id.bgCard;
      View bgCard = rootView.findViewById(id);
      if (bgCard == null) {
        break missingId;
      }

      id = R.id.btnAccept;
      Button btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view.
      return new ControllerDisclaimerBinding((ConstraintLayout) rootView, bgCard, btnAccept,
          scrollView, spacer, textView);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
