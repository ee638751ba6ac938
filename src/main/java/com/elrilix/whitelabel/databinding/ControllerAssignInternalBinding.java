/*
 * Wraps the views of a second layout in the same way. inflate builds the tree, bind finds ten
 * required child views by id in a fixed order, and the private constructor keeps them with the
 * root. No instance is created unless every lookup succeeds, so all public fields can be used
 * without null checks. The first missing view ends bind with an exception naming its resource id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;

public final class ControllerAssignInternalBinding implements ViewBinding {
  /**
   * Returned by getRoot with its RelativeLayout type, so callers do not need to cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAssignCancel;

  @NonNull
  public final Button btnAssignIssue;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView selectedRecyclerView;

  @NonNull
  public final TextView tvListTitle;

  @NonNull
  public final RelativeLayout usersChooseContainer;

  @NonNull
  public final ImageView usersChooseDropdownArrow;

  @NonNull
  public final ClearableAutoEditText usersChooseEditText;

  @NonNull
  public final RecyclerView usersChooseRecycleView;

  @NonNull
  public final TextView usersChooseText;

  /**
   * Only bind calls this, after all ten lookups returned views. The constructor itself stores
   * references without checking them.
   */
  private ControllerAssignInternalBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAssignCancel, @NonNull Button btnAssignIssue, @NonNull View divider,
      @NonNull RecyclerView selectedRecyclerView, @NonNull TextView tvListTitle,
      @NonNull RelativeLayout usersChooseContainer, @NonNull ImageView usersChooseDropdownArrow,
      @NonNull ClearableAutoEditText usersChooseEditText, @NonNull RecyclerView usersChooseRecycleView,
      @NonNull TextView usersChooseText) {
    this.rootView = rootView;
    this.btnAssignCancel = btnAssignCancel;
    this.btnAssignIssue = btnAssignIssue;
    this.divider = divider;
    this.selectedRecyclerView = selectedRecyclerView;
    this.tvListTitle = tvListTitle;
    this.usersChooseContainer = usersChooseContainer;
    this.usersChooseDropdownArrow = usersChooseDropdownArrow;
    this.usersChooseEditText = usersChooseEditText;
    this.usersChooseRecycleView = usersChooseRecycleView;
    this.usersChooseText = usersChooseText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, leaving layout parameters unset until a caller adds the
   * root to a container.
   */
  @NonNull
  public static ControllerAssignInternalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAssignInternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is done separately
    // below, and attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.controller_assign_internal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding or throws; it never returns null. Views are searched one by one, and id is
   * updated before each search so it names the view that was not found.
   */
  @NonNull
  public static ControllerAssignInternalBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block past the constructor call. For example, if
    // tvListTitle is missing, four views were already found, id holds tvListTitle's id, and the
    // five usersChoose views are never looked up.
    missingId: {
      id = com.elrilix.completecare.R.id.btnAssignCancel;
      Button btnAssignCancel = rootView.findViewById(id);
      if (btnAssignCancel == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnAssignIssue;
      Button btnAssignIssue = rootView.findViewById(id);
      if (btnAssignIssue == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.selectedRecyclerView;
      RecyclerView selectedRecyclerView = rootView.findViewById(id);
      if (selectedRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvListTitle;
      TextView tvListTitle = rootView.findViewById(id);
      if (tvListTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.usersChooseContainer;
      RelativeLayout usersChooseContainer = rootView.findViewById(id);
      if (usersChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.usersChooseDropdownArrow;
      ImageView usersChooseDropdownArrow = rootView.findViewById(id);
      if (usersChooseDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.usersChooseEditText;
      ClearableAutoEditText usersChooseEditText = rootView.findViewById(id);
      if (usersChooseEditText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.usersChooseRecycleView;
      RecyclerView usersChooseRecycleView = rootView.findViewById(id);
      if (usersChooseRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.usersChooseText;
      TextView usersChooseText = rootView.findViewById(id);
      if (usersChooseText == null) {
        break missingId;
      }

      // Casting requires a RelativeLayout root. Any other root type throws ClassCastException,
      // even after all lookups succeeded.
      return new ControllerAssignInternalBinding((RelativeLayout) rootView, btnAssignCancel,
          btnAssignIssue, divider, selectedRecyclerView, tvListTitle, usersChooseContainer,
          usersChooseDropdownArrow, usersChooseEditText, usersChooseRecycleView, usersChooseText);
    }
    // Converts the failing id to its resource name so the exception message identifies the view
    // rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
