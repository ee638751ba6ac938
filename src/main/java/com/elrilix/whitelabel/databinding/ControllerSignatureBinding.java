/*
 * Binds the signature layout, whose root is a LinearLayout, to typed references for a name field
 * and a signature pad. Both inflate overloads inflate the layout, optionally add it to a parent,
 * then pass the root to bind. bind looks up each child and either builds the binding or throws.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.AutoCompleteField;
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;

public final class ControllerSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteField etName;

  @NonNull
  public final SignaturePadWithKeyboardCheck signaturePad;

  private ControllerSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteField etName, @NonNull SignaturePadWithKeyboardCheck signaturePad) {
    this.rootView = rootView;
    this.etName = etName;
    this.signaturePad = signaturePad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches, so the parent can still supply layout
    // params while bind is given the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.controller_signature, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSignatureBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // A failed lookup breaks out of this block to the throw below, so the return runs only when
    // both views are found.
    missingId: {
      id = com.elrilix.completecare.R.id.etName;
      AutoCompleteField etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.signaturePad;
      SignaturePadWithKeyboardCheck signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      return new ControllerSignatureBinding((LinearLayout) rootView, etName, signaturePad);
    }
    // The message holds the full resource name of whichever id was checked last, which is the
    // missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
