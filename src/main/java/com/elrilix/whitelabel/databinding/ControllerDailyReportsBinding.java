/*
 * Gives typed, non-null access to the views of the controller_daily_reports layout, whose root is
 * a ConstraintLayout. A caller gets an instance from inflate, which builds the layout from
 * R.layout.controller_daily_reports and then delegates to bind, or from bind directly on a view
 * inflated elsewhere. bind looks up each required id under the root, stops at the first one that
 * is absent and throws, and otherwise hands all found views to the private constructor, which
 * stores them in public final fields. After construction the binding holds no other state, and
 * each field keeps pointing at the same view object for the life of the binding.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; instances can only be
 * made through bind, because the constructor is private.
 */
public final class ControllerDailyReportsBinding implements ViewBinding {
  /**
   * The layout's root. bind casts the view it receives to ConstraintLayout, so a root of any other
   * type fails before this field is ever set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout comments;

  @NonNull
  public final LinearLayout commentsContent;

  @NonNull
  public final TextView commentsTextView;

  @NonNull
  public final ConstraintLayout crewAndHoursContent;

  @NonNull
  public final LinearLayout crewAnsHours;

  @NonNull
  public final TextView crewAnsHoursTextView;

  @NonNull
  public final TextView crewCategory;

  @NonNull
  public final TextView crewName;

  /**
   * One of three RecyclerViews held here, alongside projectIdRecyclerView and
   * projectNameRecyclerView. The binding only locates them, so layout managers and adapters must
   * be attached by the code that uses the binding.
   */
  @NonNull
  public final RecyclerView crewRecyclerView;

  @NonNull
  public final LinearLayout customer;

  @NonNull
  public final EditText customerEt;

  @NonNull
  public final TextView customerTv;

  @NonNull
  public final LinearLayout date;

  @NonNull
  public final EditText dateEt;

  @NonNull
  public final TextView dateTv;

  /**
   * Declared as plain View, so any view class under this id satisfies bind. Every other field
   * requires its view to be the declared class or a subclass of it.
   */
  @NonNull
  public final View empty;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final LinearLayout foreman;

  @NonNull
  public final LinearLayout foremanContent;

  @NonNull
  public final TextView foremanTextView;

  @NonNull
  public final TextView hours;

  @NonNull
  public final LinearLayout name;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout projectAddress;

  /**
   * Field names follow the view ids exactly, as with projectAddressEditEd and crewAnsHours.
   * Renaming a field alone does not change the lookup in bind, which uses the matching R.id
   * constant.
   */
  @NonNull
  public final EditText projectAddressEditEd;

  @NonNull
  public final TextView projectAddressTv;

  @NonNull
  public final LinearLayout projectId;

  /**
   * projectIdChooser and projectNameChooser each come with an ImageView and an EditText that are
   * bound as separate fields. Whether those views sit inside the RelativeLayout is decided by the
   * layout file; findViewById searches the whole tree under the root either way.
   */
  @NonNull
  public final RelativeLayout projectIdChooser;

  @NonNull
  public final ImageView projectIdChooserDropdownArrow;

  @NonNull
  public final EditText projectIdChooserEditText;

  @NonNull
  public final RecyclerView projectIdRecyclerView;

  @NonNull
  public final TextView projectIdTv;

  @NonNull
  public final LinearLayout projectInfo;

  @NonNull
  public final TextView projectInfoTextView;

  @NonNull
  public final LinearLayout projectName;

  @NonNull
  public final RelativeLayout projectNameChooser;

  @NonNull
  public final ImageView projectNameChooserDropdownArrow;

  @NonNull
  public final EditText projectNameChooserEditText;

  @NonNull
  public final RecyclerView projectNameRecyclerView;

  @NonNull
  public final TextView projectNameTv;

  @NonNull
  public final Button save;

  @NonNull
  public final TextView signatureHint;

  /**
   * The only field whose type comes from the app's own widget package rather than from the Android
   * or AndroidX libraries.
   */
  @NonNull
  public final SignaturePadWithKeyboardCheck signaturePad;

  @NonNull
  public final ImageView signatureRemove;

  @NonNull
  public final LinearLayout title;

  /**
   * totalHours, totalNumber and their Value counterparts are separate TextViews. Any totals shown
   * in them are written by the code that uses the binding, not computed here.
   */
  @NonNull
  public final TextView totalHours;

  @NonNull
  public final TextView totalHoursValue;

  @NonNull
  public final TextView totalNumber;

  @NonNull
  public final TextView totalNumberValue;

  @NonNull
  public final LinearLayout weather;

  @NonNull
  public final EditText weatherEt;

  @NonNull
  public final TextView weatherTv;

  @NonNull
  public final LinearLayout work;

  @NonNull
  public final EditText workEt;

  @NonNull
  public final TextView workTv;

  /**
   * Takes every view positionally, in the same order in which bind passes them. Many parameters
   * share a type, such as the TextViews and LinearLayouts, so swapping two arguments still
   * compiles and silently binds the wrong view to a field.
   */
  private ControllerDailyReportsBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull LinearLayout comments, @NonNull LinearLayout commentsContent,
      @NonNull TextView commentsTextView, @NonNull ConstraintLayout crewAndHoursContent,
      @NonNull LinearLayout crewAnsHours, @NonNull TextView crewAnsHoursTextView,
      @NonNull TextView crewCategory, @NonNull TextView crewName,
      @NonNull RecyclerView crewRecyclerView, @NonNull LinearLayout customer,
      @NonNull EditText customerEt, @NonNull TextView customerTv, @NonNull LinearLayout date,
      @NonNull EditText dateEt, @NonNull TextView dateTv, @NonNull View empty,
      @NonNull ConstraintLayout footer, @NonNull LinearLayout foreman,
      @NonNull LinearLayout foremanContent, @NonNull TextView foremanTextView,
      @NonNull TextView hours, @NonNull LinearLayout name, @NonNull EditText nameEt,
      @NonNull TextView nameTv, @NonNull LinearLayout projectAddress,
      @NonNull EditText projectAddressEditEd, @NonNull TextView projectAddressTv,
      @NonNull LinearLayout projectId, @NonNull RelativeLayout projectIdChooser,
      @NonNull ImageView projectIdChooserDropdownArrow,
      @NonNull EditText projectIdChooserEditText, @NonNull RecyclerView projectIdRecyclerView,
      @NonNull TextView projectIdTv, @NonNull LinearLayout projectInfo,
      @NonNull TextView projectInfoTextView, @NonNull LinearLayout projectName,
      @NonNull RelativeLayout projectNameChooser,
      @NonNull ImageView projectNameChooserDropdownArrow,
      @NonNull EditText projectNameChooserEditText, @NonNull RecyclerView projectNameRecyclerView,
      @NonNull TextView projectNameTv, @NonNull Button save, @NonNull TextView signatureHint,
      @NonNull SignaturePadWithKeyboardCheck signaturePad, @NonNull ImageView signatureRemove,
      @NonNull LinearLayout title, @NonNull TextView totalHours, @NonNull TextView totalHoursValue,
      @NonNull TextView totalNumber, @NonNull TextView totalNumberValue,
      @NonNull LinearLayout weather, @NonNull EditText weatherEt, @NonNull TextView weatherTv,
      @NonNull LinearLayout work, @NonNull EditText workEt, @NonNull TextView workTv) {
    // Only assigns; there are no null checks here, so the non-null guarantee depends on every
    // instance being created through bind.
    this.rootView = rootView;
    this.cancel = cancel;
    this.comments = comments;
    this.commentsContent = commentsContent;
    this.commentsTextView = commentsTextView;
    this.crewAndHoursContent = crewAndHoursContent;
    this.crewAnsHours = crewAnsHours;
    this.crewAnsHoursTextView = crewAnsHoursTextView;
    this.crewCategory = crewCategory;
    this.crewName = crewName;
    this.crewRecyclerView = crewRecyclerView;
    this.customer = customer;
    this.customerEt = customerEt;
    this.customerTv = customerTv;
    this.date = date;
    this.dateEt = dateEt;
    this.dateTv = dateTv;
    this.empty = empty;
    this.footer = footer;
    this.foreman = foreman;
    this.foremanContent = foremanContent;
    this.foremanTextView = foremanTextView;
    this.hours = hours;
    this.name = name;
    this.nameEt = nameEt;
    this.nameTv = nameTv;
    this.projectAddress = projectAddress;
    this.projectAddressEditEd = projectAddressEditEd;
    this.projectAddressTv = projectAddressTv;
    this.projectId = projectId;
    this.projectIdChooser = projectIdChooser;
    this.projectIdChooserDropdownArrow = projectIdChooserDropdownArrow;
    this.projectIdChooserEditText = projectIdChooserEditText;
    this.projectIdRecyclerView = projectIdRecyclerView;
    this.projectIdTv = projectIdTv;
    this.projectInfo = projectInfo;
    this.projectInfoTextView = projectInfoTextView;
    this.projectName = projectName;
    this.projectNameChooser = projectNameChooser;
    this.projectNameChooserDropdownArrow = projectNameChooserDropdownArrow;
    this.projectNameChooserEditText = projectNameChooserEditText;
    this.projectNameRecyclerView = projectNameRecyclerView;
    this.projectNameTv = projectNameTv;
    this.save = save;
    this.signatureHint = signatureHint;
    this.signaturePad = signaturePad;
    this.signatureRemove = signatureRemove;
    this.title = title;
    this.totalHours = totalHours;
    this.totalHoursValue = totalHoursValue;
    this.totalNumber = totalNumber;
    this.totalNumberValue = totalNumberValue;
    this.weather = weather;
    this.weatherEt = weatherEt;
    this.weatherTv = weatherTv;
    this.work = work;
    this.workEt = workEt;
    this.workTv = workTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was given to bind; when the binding came from
    // inflate, this is the newly inflated layout root.
    return rootView;
  }

  @NonNull
  public static ControllerDailyReportsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's layout_ attributes are not turned into
    // LayoutParams, and the caller must add the root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call below throws NullPointerException.
   */
  @NonNull
  public static ControllerDailyReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment so that the inflater returns the layout root itself
    // rather than the parent. parent is still passed so that the root's layout_ attributes become
    // LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.controller_daily_reports, parent, false);
    // Attaching by hand after inflation means the binding's root is the same view whether or not
    // it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Keeping lookup in bind lets the same checks serve views that were inflated somewhere else.
    return bind(root);
  }

  /**
   * rootView must be the layout's own ConstraintLayout root. Each findViewById call checks that
   * view and all of its descendants; if the layout repeats an id, whichever view the search
   * reaches first is the one bound.
   */
  @NonNull
  public static ControllerDailyReportsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // A labeled block, not a loop: each break jumps past the return to the throw at the end. The
    // block cannot end normally, because its last statement is a return.
    missingId: {
      // Lookups run in a fixed order, and when several views are missing only the first in this
      // order is reported. The assignment casts the found view to the local's type, so a view of
      // the wrong class throws ClassCastException here instead of reaching the null check.
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.comments;
      LinearLayout comments = rootView.findViewById(id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.commentsContent;
      LinearLayout commentsContent = rootView.findViewById(id);
      if (commentsContent == null) {
        break missingId;
      }

      id = R.id.commentsTextView;
      TextView commentsTextView = rootView.findViewById(id);
      if (commentsTextView == null) {
        break missingId;
      }

      id = R.id.crewAndHoursContent;
      ConstraintLayout crewAndHoursContent = rootView.findViewById(id);
      if (crewAndHoursContent == null) {
        break missingId;
      }

      id = R.id.crewAnsHours;
      LinearLayout crewAnsHours = rootView.findViewById(id);
      if (crewAnsHours == null) {
        break missingId;
      }

      id = R.id.crewAnsHoursTextView;
      TextView crewAnsHoursTextView = rootView.findViewById(id);
      if (crewAnsHoursTextView == null) {
        break missingId;
      }

      id = R.id.crewCategory;
      TextView crewCategory = rootView.findViewById(id);
      if (crewCategory == null) {
        break missingId;
      }

      id = R.id.crewName;
      TextView crewName = rootView.findViewById(id);
      if (crewName == null) {
        break missingId;
      }

      id = R.id.crewRecyclerView;
      RecyclerView crewRecyclerView = rootView.findViewById(id);
      if (crewRecyclerView == null) {
        break missingId;
      }

      id = R.id.customer;
      LinearLayout customer = rootView.findViewById(id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.customerEt;
      EditText customerEt = rootView.findViewById(id);
      if (customerEt == null) {
        break missingId;
      }

      id = R.id.customerTv;
      TextView customerTv = rootView.findViewById(id);
      if (customerTv == null) {
        break missingId;
      }

      id = R.id.date;
      LinearLayout date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateEt;
      EditText dateEt = rootView.findViewById(id);
      if (dateEt == null) {
        break missingId;
      }

      id = R.id.dateTv;
      TextView dateTv = rootView.findViewById(id);
      if (dateTv == null) {
        break missingId;
      }

      // Typed as View, so this check only requires that some view with this id exists.
      id = R.id.empty;
      View empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.foreman;
      LinearLayout foreman = rootView.findViewById(id);
      if (foreman == null) {
        break missingId;
      }

      id = R.id.foremanContent;
      LinearLayout foremanContent = rootView.findViewById(id);
      if (foremanContent == null) {
        break missingId;
      }

      id = R.id.foremanTextView;
      TextView foremanTextView = rootView.findViewById(id);
      if (foremanTextView == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.name;
      LinearLayout name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameEt;
      EditText nameEt = rootView.findViewById(id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.projectAddress;
      LinearLayout projectAddress = rootView.findViewById(id);
      if (projectAddress == null) {
        break missingId;
      }

      id = R.id.projectAddressEditEd;
      EditText projectAddressEditEd = rootView.findViewById(id);
      if (projectAddressEditEd == null) {
        break missingId;
      }

      id = R.id.projectAddressTv;
      TextView projectAddressTv = rootView.findViewById(id);
      if (projectAddressTv == null) {
        break missingId;
      }

      id = R.id.projectId;
      LinearLayout projectId = rootView.findViewById(id);
      if (projectId == null) {
        break missingId;
      }

      id = R.id.projectIdChooser;
      RelativeLayout projectIdChooser = rootView.findViewById(id);
      if (projectIdChooser == null) {
        break missingId;
      }

      id = R.id.projectIdChooserDropdownArrow;
      ImageView projectIdChooserDropdownArrow = rootView.findViewById(id);
      if (projectIdChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.projectIdChooserEditText;
      EditText projectIdChooserEditText = rootView.findViewById(id);
      if (projectIdChooserEditText == null) {
        break missingId;
      }

      id = R.id.projectIdRecyclerView;
      RecyclerView projectIdRecyclerView = rootView.findViewById(id);
      if (projectIdRecyclerView == null) {
        break missingId;
      }

      id = R.id.projectIdTv;
      TextView projectIdTv = rootView.findViewById(id);
      if (projectIdTv == null) {
        break missingId;
      }

      id = R.id.projectInfo;
      LinearLayout projectInfo = rootView.findViewById(id);
      if (projectInfo == null) {
        break missingId;
      }

      id = R.id.projectInfoTextView;
      TextView projectInfoTextView = rootView.findViewById(id);
      if (projectInfoTextView == null) {
        break missingId;
      }

      id = R.id.projectName;
      LinearLayout projectName = rootView.findViewById(id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.projectNameChooser;
      RelativeLayout projectNameChooser = rootView.findViewById(id);
      if (projectNameChooser == null) {
        break missingId;
      }

      id = R.id.projectNameChooserDropdownArrow;
      ImageView projectNameChooserDropdownArrow = rootView.findViewById(id);
      if (projectNameChooserDropdownArrow == null) {
        break missingId;
      }

      id = R.id.projectNameChooserEditText;
      EditText projectNameChooserEditText = rootView.findViewById(id);
      if (projectNameChooserEditText == null) {
        break missingId;
      }

      id = R.id.projectNameRecyclerView;
      RecyclerView projectNameRecyclerView = rootView.findViewById(id);
      if (projectNameRecyclerView == null) {
        break missingId;
      }

      id = R.id.projectNameTv;
      TextView projectNameTv = rootView.findViewById(id);
      if (projectNameTv == null) {
        break missingId;
      }

      // Both buttons, cancel at the start of bind and save here, are only located; the binding
      // attaches no click listeners.
      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.signatureHint;
      TextView signatureHint = rootView.findViewById(id);
      if (signatureHint == null) {
        break missingId;
      }

      // If the view under this id is a plain widget rather than SignaturePadWithKeyboardCheck, the
      // failure is a ClassCastException on this assignment, not the missing-view error below.
      id = R.id.signaturePad;
      SignaturePadWithKeyboardCheck signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signatureRemove;
      ImageView signatureRemove = rootView.findViewById(id);
      if (signatureRemove == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totalHours;
      TextView totalHours = rootView.findViewById(id);
      if (totalHours == null) {
        break missingId;
      }

      id = R.id.totalHoursValue;
      TextView totalHoursValue = rootView.findViewById(id);
      if (totalHoursValue == null) {
        break missingId;
      }

      id = R.id.totalNumber;
      TextView totalNumber = rootView.findViewById(id);
      if (totalNumber == null) {
        break missingId;
      }

      id = R.id.totalNumberValue;
      TextView totalNumberValue = rootView.findViewById(id);
      if (totalNumberValue == null) {
        break missingId;
      }

      id = R.id.weather;
      LinearLayout weather = rootView.findViewById(id);
      if (weather == null) {
        break missingId;
      }

      id = R.id.weatherEt;
      EditText weatherEt = rootView.findViewById(id);
      if (weatherEt == null) {
        break missingId;
      }

      id = R.id.weatherTv;
      TextView weatherTv = rootView.findViewById(id);
      if (weatherTv == null) {
        break missingId;
      }

      id = R.id.work;
      LinearLayout work = rootView.findViewById(id);
      if (work == null) {
        break missingId;
      }

      id = R.id.workEt;
      EditText workEt = rootView.findViewById(id);
      if (workEt == null) {
        break missingId;
      }

      // workTv is the last required id, so reaching the return below means every lookup above
      // returned a non-null view.
      id = R.id.workTv;
      TextView workTv = rootView.findViewById(id);
      if (workTv == null) {
        break missingId;
      }

      // The cast assumes the given view is the layout's ConstraintLayout root. A view that merely
      // contains the layout, or a root of another class, throws ClassCastException here even
      // though every id was found beneath it.
      return new ControllerDailyReportsBinding((ConstraintLayout) rootView, cancel, comments,
          commentsContent, commentsTextView, crewAndHoursContent, crewAnsHours, crewAnsHoursTextView,
          crewCategory, crewName, crewRecyclerView, customer, customerEt, customerTv, date, dateEt,
          dateTv, empty, footer, foreman, foremanContent, foremanTextView, hours, name, nameEt,
          nameTv, projectAddress, projectAddressEditEd, projectAddressTv, projectId,
          projectIdChooser, projectIdChooserDropdownArrow, projectIdChooserEditText,
          projectIdRecyclerView, projectIdTv, projectInfo, projectInfoTextView, projectName,
          projectNameChooser, projectNameChooserDropdownArrow, projectNameChooserEditText,
          projectNameRecyclerView, projectNameTv, save, signatureHint, signaturePad,
          signatureRemove, title, totalHours, totalHoursValue, totalNumber, totalNumberValue,
          weather, weatherEt, weatherTv, work, workEt, workTv);
    }
    // Runs only after a break. getResourceName turns the numeric id into its resource name in
    // package:type/entry form, so a missing cancel button gives a name ending in id/cancel.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by that name. No binding is
    // returned, and none is partly built, since the constructor is never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
