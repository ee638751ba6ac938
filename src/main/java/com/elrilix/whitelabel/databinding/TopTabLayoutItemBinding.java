/*
 * Binds the top_tab_layout_item layout, a ConstraintLayout root with seven required children: two
 * Guidelines, two ImageViews, a nested ConstraintLayout, a plain View and a TextView. The inflate
 * overloads inflate the layout and hand it to bind. bind looks up each child by id in field order,
 * stops at the first one it cannot find and throws with that id's resource name. When all are
 * present, it casts the root and passes everything to the private constructor, whose final fields
 * keep those views for the life of the binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class TopTabLayoutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are still views, so a layout without them fails bind the same way as one missing
   * any other child.
   */
  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final ImageView tabBadge;

  /**
   * A nested ConstraintLayout found by id, separate from rootView, which is the root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout tabContainer;

  @NonNull
  public final ImageView tabImage;

  /**
   * Typed as a plain View, so any view class is accepted for this id and only its absence makes
   * bind fail.
   */
  @NonNull
  public final View tabSeparator;

  @NonNull
  public final TextView tabText;

  /**
   * The two Guideline parameters and the two ImageView parameters could each be swapped without a
   * compile error. The order here must match the call in bind.
   */
  private TopTabLayoutItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline leftGuide,
      @NonNull Guideline rightGuide, @NonNull ImageView tabBadge,
      @NonNull ConstraintLayout tabContainer, @NonNull ImageView tabImage,
      @NonNull View tabSeparator, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.leftGuide = leftGuide;
    this.rightGuide = rightGuide;
    this.tabBadge = tabBadge;
    this.tabContainer = tabContainer;
    this.tabImage = tabImage;
    this.tabSeparator = tabSeparator;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopTabLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopTabLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent is used only for layout params. Attaching is done
    // separately when attachToParent is true, and it then requires a non-null parent.
    View root = inflater.inflate(R.layout.top_tab_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopTabLayoutItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // A break leaves the block with id holding the id assigned just before the failed lookup, and
    // control goes to the error code after the return.
    missingId: {
      id = R.id.leftGuide;
      Guideline leftGuide = rootView.findViewById(R.id.leftGuide);
      if (leftGuide == null) {
        break missingId;
      }

      id = R.id.rightGuide;
      Guideline rightGuide = rootView.findViewById(R.id.rightGuide);
      if (rightGuide == null) {
        break missingId;
      }

      // tabBadge, tabImage, tabSeparator and tabText use ids from a second R class, while the
      // guides and tabContainer use this package's R. The reported name is whatever the resources
      // hold for that number.
      id = com.elrilix.completecare.R.id.tabBadge;
      ImageView tabBadge = rootView.findViewById(com.elrilix.completecare.R.id.tabBadge);
      if (tabBadge == null) {
        break missingId;
      }

      // Example: if both guides and tabBadge are found but tabContainer is not, id holds the
      // tabContainer id when the break happens, so the error names tabContainer even if later
      // views are also missing.
      id = R.id.tabContainer;
      ConstraintLayout tabContainer = rootView.findViewById(R.id.tabContainer);
      if (tabContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tabImage;
      ImageView tabImage = rootView.findViewById(com.elrilix.completecare.R.id.tabImage);
      if (tabImage == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tabSeparator;
      View tabSeparator = rootView.findViewById(com.elrilix.completecare.R.id.tabSeparator);
      if (tabSeparator == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tabText;
      TextView tabText = rootView.findViewById(com.elrilix.completecare.R.id.tabText);
      if (tabText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all seven lookups succeed. Any other root
      // type throws ClassCastException.
      return new TopTabLayoutItemBinding((ConstraintLayout) rootView, leftGuide, rightGuide,
          tabBadge, tabContainer, tabImage, tabSeparator, tabText);
    }
    // getResourceName gives the id in package:type/entry form, and that text is appended to the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
