/*
 * Builds a typed holder for the views of one inflated layout. inflate creates the view tree from
 * the layout resource, bind looks up fourteen child views by id, and the private constructor
 * stores them with the root. Each lookup must succeed before an instance exists, so a caller that
 * gets a binding can use every field without null checks. A missing view stops bind at the first
 * failed lookup and throws, naming the resource id that was not found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;

public final class ControllerAssignExternalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as its concrete RelativeLayout
   * type rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is set once by the constructor. It is non-null because bind returns
   * only after every lookup has found its view.
   */
  @NonNull
  public final Button btnAddNewContact;

  @NonNull
  public final Button btnAssignCancel;

  @NonNull
  public final Button btnAssignIssue;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout newContactView;

  @NonNull
  public final RecyclerView selectedRecyclerView;

  @NonNull
  public final TextView textErrorContactDescription;

  @NonNull
  public final TextView textNewContactDescription;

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
   * Private so that bind is the only way to build an instance, which keeps the non-null promise of
   * every field. It copies references and does no checking of its own.
   */
  private ControllerAssignExternalBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddNewContact, @NonNull Button btnAssignCancel,
      @NonNull Button btnAssignIssue, @NonNull View divider, @NonNull LinearLayout newContactView,
      @NonNull RecyclerView selectedRecyclerView, @NonNull TextView textErrorContactDescription,
      @NonNull TextView textNewContactDescription, @NonNull TextView tvListTitle,
      @NonNull RelativeLayout usersChooseContainer, @NonNull ImageView usersChooseDropdownArrow,
      @NonNull ClearableAutoEditText usersChooseEditText, @NonNull RecyclerView usersChooseRecycleView,
      @NonNull TextView usersChooseText) {
    this.rootView = rootView;
    this.btnAddNewContact = btnAddNewContact;
    this.btnAssignCancel = btnAssignCancel;
    this.btnAssignIssue = btnAssignIssue;
    this.divider = divider;
    this.newContactView = newContactView;
    this.selectedRecyclerView = selectedRecyclerView;
    this.textErrorContactDescription = textErrorContactDescription;
    this.textNewContactDescription = textNewContactDescription;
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
   * Convenience overload that inflates without a parent, so the root gets no layout parameters
   * from a container and is not attached anywhere.
   */
  @NonNull
  public static ControllerAssignExternalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAssignExternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters from the
    // parent while leaving the tree detached. The addView below then does the attaching. With
    // attachToParent true, a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.controller_assign_external, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves views in a fixed order. Each step stores its id in id before the lookup, so when a
   * lookup returns null, id still holds the id that failed.
   */
  @NonNull
  public static ControllerAssignExternalBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // below. For example, if the divider lookup is null, the three buttons were already found, id
    // holds the divider id, and no later view is searched.
    missingId: {
      id = R.id.btnAddNewContact;
      Button btnAddNewContact = rootView.findViewById(id);
      if (btnAddNewContact == null) {
        break missingId;
      }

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

      id = R.id.newContactView;
      LinearLayout newContactView = rootView.findViewById(id);
      if (newContactView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.selectedRecyclerView;
      RecyclerView selectedRecyclerView = rootView.findViewById(id);
      if (selectedRecyclerView == null) {
        break missingId;
      }

      id = R.id.textErrorContactDescription;
      TextView textErrorContactDescription = rootView.findViewById(id);
      if (textErrorContactDescription == null) {
        break missingId;
      }

      id = R.id.textNewContactDescription;
      TextView textNewContactDescription = rootView.findViewById(id);
      if (textNewContactDescription == null) {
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

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, even when all child views exist.
      return new ControllerAssignExternalBinding((RelativeLayout) rootView, btnAddNewContact,
          btnAssignCancel, btnAssignIssue, divider, newContactView, selectedRecyclerView,
          textErrorContactDescription, textNewContactDescription, tvListTitle, usersChooseContainer,
          usersChooseDropdownArrow, usersChooseEditText, usersChooseRecycleView, usersChooseText);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
