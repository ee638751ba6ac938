/*
 * Wraps the controller_observation layout, exposing its root ConstraintLayout and twenty-three
 * children as typed final fields. The two inflate overloads create the tree and delegate to bind.
 * bind resolves every child by id in a fixed order, stopping at the first one absent and throwing
 * a NullPointerException with that id's resource name. Only when all lookups succeed does it pass
 * them, in the same order, to the private constructor. No field is ever null once a binding
 * exists, because bind is the only path that creates one.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ScrollOffsetRecyclerView;
import com.elrilix.whitelabel.widget.TopTabLayout;

public final class ControllerObservationBinding implements ViewBinding {
  /**
   * Outermost view; getRoot returns it as a ConstraintLayout, so callers need no cast to use
   * ConstraintLayout methods on it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAddGeneralNote;

  @NonNull
  public final ImageButton btnClearOrMakeSearch;

  @NonNull
  public final ImageButton btnGlobalPartyObserved;

  @NonNull
  public final EditText editGeneralNote;

  @NonNull
  public final EditText editGlobalPartyObserved;

  @NonNull
  public final EditText editTextSearch;

  /**
   * Declared as a plain View, so any view class carrying this id satisfies the lookup in bind.
   */
  @NonNull
  public final View fake;

  @NonNull
  public final ConstraintLayout generalNotesAddLayout;

  @NonNull
  public final ConstraintLayout generalNotesLayout;

  @NonNull
  public final ConstraintLayout globalPartyObservedAddLayout;

  @NonNull
  public final ConstraintLayout globalPartyObservedLayout;

  /**
   * Plain View like the other line fields; only the id has to match, not a particular widget
   * class.
   */
  @NonNull
  public final View lineGeneralNote;

  @NonNull
  public final View lineGlobalPartyObserved;

  @NonNull
  public final View lineSearch;

  @NonNull
  public final RecyclerView recyclerGeneralNotes;

  @NonNull
  public final RecyclerView recyclerGlobalPartyObservedSelected;

  @NonNull
  public final RecyclerView recyclerGlobalPartyObservedSuggestion;

  /**
   * Typed as ScrollOffsetRecyclerView rather than RecyclerView, so the layout has to declare that
   * class for this id or the assignment in bind fails.
   */
  @NonNull
  public final ScrollOffsetRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlCategory;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Custom TopTabLayout type; the same rule applies, and a mismatched class in the layout surfaces
   * as a ClassCastException, not as a missing view.
   */
  @NonNull
  public final TopTabLayout topTab;

  @NonNull
  public final AppCompatTextView tvCategory;

  /**
   * Private, so bind is the only caller. Several parameters share a type (three ImageButtons,
   * three EditTexts, six ConstraintLayouts, three RecyclerViews). Swapping two of them in the call
   * in bind would still compile but put the wrong view in a field.
   */
  private ControllerObservationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAddGeneralNote, @NonNull ImageButton btnClearOrMakeSearch,
      @NonNull ImageButton btnGlobalPartyObserved, @NonNull EditText editGeneralNote,
      @NonNull EditText editGlobalPartyObserved, @NonNull EditText editTextSearch,
      @NonNull View fake, @NonNull ConstraintLayout generalNotesAddLayout,
      @NonNull ConstraintLayout generalNotesLayout,
      @NonNull ConstraintLayout globalPartyObservedAddLayout,
      @NonNull ConstraintLayout globalPartyObservedLayout, @NonNull View lineGeneralNote,
      @NonNull View lineGlobalPartyObserved, @NonNull View lineSearch,
      @NonNull RecyclerView recyclerGeneralNotes,
      @NonNull RecyclerView recyclerGlobalPartyObservedSelected,
      @NonNull RecyclerView recyclerGlobalPartyObservedSuggestion,
      @NonNull ScrollOffsetRecyclerView recyclerView, @NonNull RelativeLayout rlCategory,
      @NonNull ConstraintLayout searchLayout, @NonNull ConstraintLayout topLayout,
      @NonNull TopTabLayout topTab, @NonNull AppCompatTextView tvCategory) {
    // Plain assignments; nothing is checked here because bind has already rejected every null.
    this.rootView = rootView;
    this.btnAddGeneralNote = btnAddGeneralNote;
    this.btnClearOrMakeSearch = btnClearOrMakeSearch;
    this.btnGlobalPartyObserved = btnGlobalPartyObserved;
    this.editGeneralNote = editGeneralNote;
    this.editGlobalPartyObserved = editGlobalPartyObserved;
    this.editTextSearch = editTextSearch;
    this.fake = fake;
    this.generalNotesAddLayout = generalNotesAddLayout;
    this.generalNotesLayout = generalNotesLayout;
    this.globalPartyObservedAddLayout = globalPartyObservedAddLayout;
    this.globalPartyObservedLayout = globalPartyObservedLayout;
    this.lineGeneralNote = lineGeneralNote;
    this.lineGlobalPartyObserved = lineGlobalPartyObserved;
    this.lineSearch = lineSearch;
    this.recyclerGeneralNotes = recyclerGeneralNotes;
    this.recyclerGlobalPartyObservedSelected = recyclerGlobalPartyObservedSelected;
    this.recyclerGlobalPartyObservedSuggestion = recyclerGlobalPartyObservedSuggestion;
    this.recyclerView = recyclerView;
    this.rlCategory = rlCategory;
    this.searchLayout = searchLayout;
    this.topLayout = topLayout;
    this.topTab = topTab;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerObservationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached; the caller adds getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerObservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching off and adds the root by hand below. The parent, when given, only
    // shapes the root's layout parameters, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.controller_observation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerObservationBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Each lookup writes id before searching, so breaking out of the block leaves id on the view
    // that failed. For example, with both editGeneralNote and topTab absent, the break happens at
    // the fourth lookup, and the message names editGeneralNote.
    missingId: {
      id = com.elrilix.completecare.R.id.btnAddGeneralNote;
      ImageButton btnAddGeneralNote = rootView.findViewById(id);
      if (btnAddGeneralNote == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnClearOrMakeSearch;
      ImageButton btnClearOrMakeSearch = rootView.findViewById(id);
      if (btnClearOrMakeSearch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.btnGlobalPartyObserved;
      ImageButton btnGlobalPartyObserved = rootView.findViewById(id);
      if (btnGlobalPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editGeneralNote;
      EditText editGeneralNote = rootView.findViewById(id);
      if (editGeneralNote == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editGlobalPartyObserved;
      EditText editGlobalPartyObserved = rootView.findViewById(id);
      if (editGlobalPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.editTextSearch;
      EditText editTextSearch = rootView.findViewById(id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.fake;
      View fake = rootView.findViewById(id);
      if (fake == null) {
        break missingId;
      }

      id = R.id.generalNotesAddLayout;
      ConstraintLayout generalNotesAddLayout = rootView.findViewById(id);
      if (generalNotesAddLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.generalNotesLayout;
      ConstraintLayout generalNotesLayout = rootView.findViewById(id);
      if (generalNotesLayout == null) {
        break missingId;
      }

      id = R.id.globalPartyObservedAddLayout;
      ConstraintLayout globalPartyObservedAddLayout = rootView.findViewById(id);
      if (globalPartyObservedAddLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.globalPartyObservedLayout;
      ConstraintLayout globalPartyObservedLayout = rootView.findViewById(id);
      if (globalPartyObservedLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.lineGeneralNote;
      View lineGeneralNote = rootView.findViewById(id);
      if (lineGeneralNote == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.lineGlobalPartyObserved;
      View lineGlobalPartyObserved = rootView.findViewById(id);
      if (lineGlobalPartyObserved == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.lineSearch;
      View lineSearch = rootView.findViewById(id);
      if (lineSearch == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerGeneralNotes;
      RecyclerView recyclerGeneralNotes = rootView.findViewById(id);
      if (recyclerGeneralNotes == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerGlobalPartyObservedSelected;
      RecyclerView recyclerGlobalPartyObservedSelected = rootView.findViewById(id);
      if (recyclerGlobalPartyObservedSelected == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerGlobalPartyObservedSuggestion;
      RecyclerView recyclerGlobalPartyObservedSuggestion = rootView.findViewById(id);
      if (recyclerGlobalPartyObservedSuggestion == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.recyclerView;
      // findViewById is generic, so the cast to ScrollOffsetRecyclerView happens at this
      // assignment. A view of another class under this id throws ClassCastException here instead
      // of reaching the null check.
      ScrollOffsetRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlCategory;
      RelativeLayout rlCategory = rootView.findViewById(id);
      if (rlCategory == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.searchLayout;
      ConstraintLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.topTab;
      TopTabLayout topTab = rootView.findViewById(id);
      if (topTab == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.tvCategory;
      AppCompatTextView tvCategory = rootView.findViewById(id);
      if (tvCategory == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root cast requires the
      // layout's top element to be a ConstraintLayout.
      return new ControllerObservationBinding((ConstraintLayout) rootView, btnAddGeneralNote,
          btnClearOrMakeSearch, btnGlobalPartyObserved, editGeneralNote, editGlobalPartyObserved,
          editTextSearch, fake, generalNotesAddLayout, generalNotesLayout,
          globalPartyObservedAddLayout, globalPartyObservedLayout, lineGeneralNote,
          lineGlobalPartyObserved, lineSearch, recyclerGeneralNotes,
          recyclerGlobalPartyObservedSelected, recyclerGlobalPartyObservedSuggestion, recyclerView,
          rlCategory, searchLayout, topLayout, topTab, tvCategory);
    }
    // Converts the numeric id to its package:type/entry resource name so the exception message is
    // readable. Reached only through a break, so id always holds a looked-up value here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
