/*
 * Holds ten child views of the row_form_sync_external_picker layout: add and clear buttons, a
 * value container, an image container with a map snapshot ImageView, a note button, a
 * CCSProgressView in its own container, and two text views. inflate creates the layout and hands
 * the root to bind, which resolves the ten ids in a fixed order and builds the instance only if
 * all are found. The first absent id stops the search and becomes the NullPointerException
 * message, so the views after it are not looked up at all.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormSyncExternalPickerBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptingLinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final LinearLayout containerValue;

  @NonNull
  public final RelativeLayout imgContainer;

  @NonNull
  public final ImageView mapSnapshotView;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final CCSProgressView progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvTitle;

  private RowFormSyncExternalPickerBinding(@NonNull TouchInterceptingLinearLayout rootView,
      @NonNull Button btnAdd, @NonNull ImageButton btnClear, @NonNull LinearLayout containerValue,
      @NonNull RelativeLayout imgContainer, @NonNull ImageView mapSnapshotView,
      @NonNull ImageButton noteButton, @NonNull CCSProgressView progress,
      @NonNull RelativeLayout progressContainer, @NonNull TextView textView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnClear = btnClear;
    this.containerValue = containerValue;
    this.imgContainer = imgContainer;
    this.mapSnapshotView = mapSnapshotView;
    this.noteButton = noteButton;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.textView = textView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchInterceptingLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets its layout parameters apply while keeping the
    // returned View the layout root that bind casts.
    View root = inflater.inflate(R.layout.row_form_sync_external_picker, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormSyncExternalPickerBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Ten lookups follow in a fixed order. If btnClear and textView are both missing, the search
      // stops at btnClear, and textView goes unreported until btnClear exists.
      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.containerValue;
      LinearLayout containerValue = rootView.findViewById(id);
      if (containerValue == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      RelativeLayout imgContainer = rootView.findViewById(id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.mapSnapshotView;
      ImageView mapSnapshotView = rootView.findViewById(id);
      if (mapSnapshotView == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageButton noteButton = rootView.findViewById(id);
      if (noteButton == null) {
        break missingId;
      }

      id = R.id.progress;
      // findViewById is generic, so its result is assigned straight to the CCSProgressView type; a
      // view with this id of another class throws ClassCastException at this assignment.
      CCSProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      RelativeLayout progressContainer = rootView.findViewById(id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting to TouchInterceptingLinearLayout ties bind to layouts with that root type; any
      // other root throws ClassCastException.
      return new RowFormSyncExternalPickerBinding((TouchInterceptingLinearLayout) rootView, btnAdd,
          btnClear, containerValue, imgContainer, mapSnapshotView, noteButton, progress,
          progressContainer, textView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
