/*
 * Holds typed references to the views of the controller_my_timecard layout. These include text
 * views named for in, meal, back-in and out, each paired with a time view; latitude and longitude
 * fields; a map view and a nested ConstraintLayout; and a group of supervisor chooser views.
 * Either inflate overload builds the tree and hands it to bind, which looks up all twenty-two
 * children by ID in declaration order. A binding is built only if every lookup succeeds. The first
 * null lookup stops the search and becomes a NullPointerException naming that ID.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableAutoEditText;
import com.google.android.gms.maps.MapView;

public final class ControllerMyTimecardBinding implements ViewBinding {
  /**
   * Not found by lookup: bind casts the view it was given, and no public field holds this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView even though it is named as a button, so any TextView subclass, Button
   * included, satisfies the lookup in bind.
   */
  @NonNull
  public final TextView backInButton;

  @NonNull
  public final TextView backInTime;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView inButton;

  @NonNull
  public final TextView inTime;

  @NonNull
  public final LinearLayout location;

  /**
   * locationLat and locationLon are EditTexts that are only located here; this class neither reads
   * nor checks their text.
   */
  @NonNull
  public final EditText locationLat;

  @NonNull
  public final EditText locationLon;

  @NonNull
  public final TextView locationTitle;

  /**
   * A ConstraintLayout found by ID inside the root, distinct from the root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout mapHidden;

  /**
   * bind only locates it; a MapView needs its lifecycle methods forwarded by whatever owns this
   * binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView mealButton;

  @NonNull
  public final TextView mealTime;

  @NonNull
  public final TextView outButton;

  @NonNull
  public final TextView outTime;

  @NonNull
  public final LinearLayout supervisorChooseContainer;

  @NonNull
  public final RelativeLayout supervisorChooser;

  @NonNull
  public final ImageView supervisorChooserDropdownArrow;

  /**
   * findViewById's generic result is cast on assignment in bind, so a different view type at this
   * ID throws ClassCastException.
   */
  @NonNull
  public final ClearableAutoEditText supervisorChooserEditText;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView supervisorChooserRecycleView;

  @NonNull
  public final TextView supervisorChooserText;

  @NonNull
  public final TextView supervisorTitle;

  private ControllerMyTimecardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backInButton, @NonNull TextView backInTime, @NonNull LinearLayout buttons,
      @NonNull TextView inButton, @NonNull TextView inTime, @NonNull LinearLayout location,
      @NonNull EditText locationLat, @NonNull EditText locationLon,
      @NonNull TextView locationTitle, @NonNull ConstraintLayout mapHidden,
      @NonNull MapView mapView, @NonNull TextView mealButton, @NonNull TextView mealTime,
      @NonNull TextView outButton, @NonNull TextView outTime,
      @NonNull LinearLayout supervisorChooseContainer,
      @NonNull RelativeLayout supervisorChooser,
      @NonNull ImageView supervisorChooserDropdownArrow,
      @NonNull ClearableAutoEditText supervisorChooserEditText,
      @NonNull RecyclerView supervisorChooserRecycleView, @NonNull TextView supervisorChooserText,
      @NonNull TextView supervisorTitle) {
    this.rootView = rootView;
    this.backInButton = backInButton;
    this.backInTime = backInTime;
    this.buttons = buttons;
    this.inButton = inButton;
    this.inTime = inTime;
    this.location = location;
    this.locationLat = locationLat;
    this.locationLon = locationLon;
    this.locationTitle = locationTitle;
    this.mapHidden = mapHidden;
    this.mapView = mapView;
    this.mealButton = mealButton;
    this.mealTime = mealTime;
    this.outButton = outButton;
    this.outTime = outTime;
    this.supervisorChooseContainer = supervisorChooseContainer;
    this.supervisorChooser = supervisorChooser;
    this.supervisorChooserDropdownArrow = supervisorChooserDropdownArrow;
    this.supervisorChooserEditText = supervisorChooserEditText;
    this.supervisorChooserRecycleView = supervisorChooserRecycleView;
    this.supervisorChooserText = supervisorChooserText;
    this.supervisorTitle = supervisorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMyTimecardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMyTimecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params. The explicit addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_my_timecard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMyTimecardBinding bind(@NonNull View rootView) {
    // Written before each lookup, so after a break it holds the ID that returned null and the
    // message names the right view.
    int id;
    missingId: {
      // Order matters only for reporting. If backInButton and mealTime are both absent,
      // backInButton's ID is the one thrown, since the first null ends the block.
      id = com.elrilix.completecare.R.id.backInButton;
      TextView backInButton = rootView.findViewById(id);
      if (backInButton == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.backInTime;
      TextView backInTime = rootView.findViewById(id);
      if (backInTime == null) {
        break missingId;
      }

      // buttons, location, locationTitle, supervisorChooseContainer and supervisorTitle take their
      // IDs from this module's R class; every other child ID comes from
      // com.elrilix.completecare.R.
      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.inButton;
      TextView inButton = rootView.findViewById(id);
      if (inButton == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.inTime;
      TextView inTime = rootView.findViewById(id);
      if (inTime == null) {
        break missingId;
      }

      id = R.id.location;
      LinearLayout location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.locationLat;
      EditText locationLat = rootView.findViewById(id);
      if (locationLat == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.locationLon;
      EditText locationLon = rootView.findViewById(id);
      if (locationLon == null) {
        break missingId;
      }

      id = R.id.locationTitle;
      TextView locationTitle = rootView.findViewById(id);
      if (locationTitle == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mapHidden;
      ConstraintLayout mapHidden = rootView.findViewById(id);
      if (mapHidden == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealButton;
      TextView mealButton = rootView.findViewById(id);
      if (mealButton == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.mealTime;
      TextView mealTime = rootView.findViewById(id);
      if (mealTime == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.outButton;
      TextView outButton = rootView.findViewById(id);
      if (outButton == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.outTime;
      TextView outTime = rootView.findViewById(id);
      if (outTime == null) {
        break missingId;
      }

      id = R.id.supervisorChooseContainer;
      LinearLayout supervisorChooseContainer = rootView.findViewById(id);
      if (supervisorChooseContainer == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.supervisorChooser;
      RelativeLayout supervisorChooser = rootView.findViewById(id);
      if (supervisorChooser == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.supervisorChooserDropdownArrow;
      ImageView supervisorChooserDropdownArrow = rootView.findViewById(id);
      if (supervisorChooserDropdownArrow == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.supervisorChooserEditText;
      ClearableAutoEditText supervisorChooserEditText = rootView.findViewById(id);
      if (supervisorChooserEditText == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.supervisorChooserRecycleView;
      RecyclerView supervisorChooserRecycleView = rootView.findViewById(id);
      if (supervisorChooserRecycleView == null) {
        break missingId;
      }

      id = com.elrilix.completecare.R.id.supervisorChooserText;
      TextView supervisorChooserText = rootView.findViewById(id);
      if (supervisorChooserText == null) {
        break missingId;
      }

      id = R.id.supervisorTitle;
      TextView supervisorTitle = rootView.findViewById(id);
      if (supervisorTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The root cast happens here, so a root
      // that is not a ConstraintLayout throws ClassCastException only after every child was found.
      return new ControllerMyTimecardBinding((ConstraintLayout) rootView, backInButton, backInTime,
          buttons, inButton, inTime, location, locationLat, locationLon, locationTitle, mapHidden,
          mapView, mealButton, mealTime, outButton, outTime, supervisorChooseContainer,
          supervisorChooser, supervisorChooserDropdownArrow, supervisorChooserEditText,
          supervisorChooserRecycleView, supervisorChooserText, supervisorTitle);
    }
    // getResourceName converts the ID to its package:type/entry name; for example, a missing
    // supervisorChooserText gives a message ending in id/supervisorChooserText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
