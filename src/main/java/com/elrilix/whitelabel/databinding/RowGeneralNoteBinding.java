/*
 * Holds the views of the row_general_note layout, whose root is a ConstraintLayout rather than the
 * TouchInterceptingLinearLayout of the form rows. It exposes remove and save ImageButtons, an
 * EditText for the note, and three TextViews for author, date and name. inflate builds the tree
 * and passes its root to bind, which checks the six ids in a fixed order. An instance exists only
 * when every lookup succeeded; otherwise bind throws with the full resource name of the first
 * missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowGeneralNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRemoveGeneralNote;

  @NonNull
  public final ImageButton btnSaveGeneralNote;

  @NonNull
  public final EditText etGeneralNote;

  @NonNull
  public final TextView tvGeneralNoteAuthor;

  @NonNull
  public final TextView tvGeneralNoteDate;

  @NonNull
  public final TextView tvGeneralNoteName;

  private RowGeneralNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRemoveGeneralNote, @NonNull ImageButton btnSaveGeneralNote,
      @NonNull EditText etGeneralNote, @NonNull TextView tvGeneralNoteAuthor,
      @NonNull TextView tvGeneralNoteDate, @NonNull TextView tvGeneralNoteName) {
    this.rootView = rootView;
    this.btnRemoveGeneralNote = btnRemoveGeneralNote;
    this.btnSaveGeneralNote = btnSaveGeneralNote;
    this.etGeneralNote = etGeneralNote;
    this.tvGeneralNoteAuthor = tvGeneralNoteAuthor;
    this.tvGeneralNoteDate = tvGeneralNoteDate;
    this.tvGeneralNoteName = tvGeneralNoteName;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout, so callers get the concrete
   * root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGeneralNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGeneralNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is this row's ConstraintLayout, not parent;
    // attaching, when requested, happens in the addView step.
    View root = inflater.inflate(R.layout.row_general_note, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGeneralNoteBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its id can be reported.
    int id;
    missingId: {
      // Checks run in the same order as the fields. If etGeneralNote and tvGeneralNoteDate are
      // both missing, the message names only etGeneralNote, because the break leaves id at that
      // value.
      id = R.id.btnRemoveGeneralNote;
      ImageButton btnRemoveGeneralNote = rootView.findViewById(id);
      if (btnRemoveGeneralNote == null) {
        break missingId;
      }

      id = R.id.btnSaveGeneralNote;
      ImageButton btnSaveGeneralNote = rootView.findViewById(id);
      if (btnSaveGeneralNote == null) {
        break missingId;
      }

      id = R.id.etGeneralNote;
      EditText etGeneralNote = rootView.findViewById(id);
      if (etGeneralNote == null) {
        break missingId;
      }

      id = R.id.tvGeneralNoteAuthor;
      TextView tvGeneralNoteAuthor = rootView.findViewById(id);
      if (tvGeneralNoteAuthor == null) {
        break missingId;
      }

      id = R.id.tvGeneralNoteDate;
      TextView tvGeneralNoteDate = rootView.findViewById(id);
      if (tvGeneralNoteDate == null) {
        break missingId;
      }

      id = R.id.tvGeneralNoteName;
      TextView tvGeneralNoteName = rootView.findViewById(id);
      if (tvGeneralNoteName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; binding a view of another type
      // throws ClassCastException here.
      return new RowGeneralNoteBinding((ConstraintLayout) rootView, btnRemoveGeneralNote,
          btnSaveGeneralNote, etGeneralNote, tvGeneralNoteAuthor, tvGeneralNoteDate,
          tvGeneralNoteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
