/*
 * Gives typed references to the views of the controller_tm_tickets layout, so callers can reach
 * them without repeated lookups. A caller can inflate the layout through one of the inflate
 * methods, which pass the new root to bind. A caller can also call bind directly on a view tree
 * that already exists. bind looks up every required id under the root in a fixed order, and only
 * if every lookup succeeds does it hand all the views to the private constructor, which stores
 * them in final fields. If any id is missing, no binding is created and a NullPointerException
 * names the first id that failed.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class ControllerTmTicketsBinding implements ViewBinding {
  /**
   * Private, unlike the other fields, and reached only through getRoot. It is the same object
   * passed to bind, cast to ConstraintLayout. findViewById checks the view it is called on before
   * its descendants, so the root could itself match one of the looked-up ids.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is found by searching the whole tree under the root by id, so the fields are
   * flat. A field's place in this list says nothing about which container holds it in the layout.
   */
  @NonNull
  public final TextView addMaterial;

  @NonNull
  public final TextView addOvertimeHours;

  @NonNull
  public final TextView addRegularHours;

  @NonNull
  public final LinearLayout authorization;

  @NonNull
  public final LinearLayout authorizationContent;

  @NonNull
  public final TextView authorizationTextView;

  @NonNull
  public final LinearLayout buttons;

  /**
   * cancel and save are the only Button fields, and this class sets no click listener on either.
   * Any action on a press is attached by the code holding the binding or by the layout itself.
   */
  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout clientPO;

  /**
   * EditText fields like this one are returned exactly as found. Their text, input type and hint
   * come from the layout or from the caller, never from this class.
   */
  @NonNull
  public final EditText clientPOEt;

  @NonNull
  public final TextView clientPOTv;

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

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final LinearLayout descriptionContent;

  @NonNull
  public final EditText descriptionEt;

  @NonNull
  public final LinearLayout descriptionText;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * generalTotal, grandTotal and markup each come with a matching Layout and Value field. Nothing
   * in this class computes, formats or fills any of these values.
   */
  @NonNull
  public final TextView generalTotal;

  @NonNull
  public final LinearLayout generalTotalLayout;

  @NonNull
  public final TextView generalTotalValue;

  @NonNull
  public final TextView grandTotal;

  @NonNull
  public final LinearLayout grandTotalLayout;

  @NonNull
  public final TextView grandTotalValue;

  /**
   * hours and hours2 are distinct ids with their own fields, as are the numbered labor, number,
   * rate and total fields. Each id must exist in the layout, and bind checks each one separately.
   */
  @NonNull
  public final TextView hours;

  @NonNull
  public final TextView hours2;

  @NonNull
  public final TextView labor;

  @NonNull
  public final TextView labor2;

  @NonNull
  public final TextView markup;

  /**
   * markupInput is typed as a TextView rather than an EditText, so only TextView methods are
   * available through this field without a cast.
   */
  @NonNull
  public final TextView markupInput;

  @NonNull
  public final LinearLayout markupLayout;

  @NonNull
  public final TextView markupValue;

  @NonNull
  public final TextView materialDescription;

  @NonNull
  public final LinearLayout materialHeader;

  /**
   * materialLayout, overtimeHoursLayout and regularHoursLayout each have a parallel set of header,
   * RecyclerView, RecyclerView layout, Tv and ValueTv fields. The binding keeps every one of them
   * as an independent field and links none of them together.
   */
  @NonNull
  public final ConstraintLayout materialLayout;

  /**
   * This class sets neither an adapter nor a layout manager on any RecyclerView field. Whatever
   * the layout XML does not provide must be supplied by the caller before items can appear.
   */
  @NonNull
  public final RecyclerView materialRecyclerView;

  @NonNull
  public final RelativeLayout materialRecyclerViewLayout;

  @NonNull
  public final TextView materialTv;

  @NonNull
  public final TextView materialValueTv;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final LinearLayout nameLl;

  /**
   * noCb and yesCb are two separate CheckBox views, not a RadioGroup, and nothing here makes them
   * mutually exclusive. If only one should be checked at a time, the caller must enforce that.
   */
  @NonNull
  public final CheckBox noCb;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView number2;

  @NonNull
  public final TextView number3;

  @NonNull
  public final LinearLayout overtimeHoursHeader;

  @NonNull
  public final ConstraintLayout overtimeHoursLayout;

  @NonNull
  public final RecyclerView overtimeHoursRecyclerView;

  @NonNull
  public final RelativeLayout overtimeHoursRecyclerViewLayout;

  @NonNull
  public final TextView overtimeHoursTv;

  @NonNull
  public final TextView overtimeHoursValueTv;

  @NonNull
  public final LinearLayout preparedBy;

  @NonNull
  public final TextView preparedByDesc;

  @NonNull
  public final TextView preparedByText;

  @NonNull
  public final TextView preparedByValue;

  @NonNull
  public final LinearLayout projectAddress;

  @NonNull
  public final EditText projectAddressEditEd;

  @NonNull
  public final TextView projectAddressTv;

  @NonNull
  public final LinearLayout projectId;

  /**
   * projectIdChooser and projectNameChooser are each followed by an ImageView, an EditText and a
   * RecyclerView with the same prefix. The binding stores all four as unrelated fields and wires
   * no interaction between them.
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
  public final TextView rate;

  @NonNull
  public final TextView rate2;

  @NonNull
  public final TextView rate3;

  @NonNull
  public final LinearLayout regularHoursHeader;

  @NonNull
  public final ConstraintLayout regularHoursLayout;

  @NonNull
  public final RecyclerView regularHoursRecyclerView;

  @NonNull
  public final RelativeLayout regularHoursRecyclerViewLayout;

  @NonNull
  public final TextView regularHoursTv;

  @NonNull
  public final TextView regularHoursValueTv;

  @NonNull
  public final Button save;

  @NonNull
  public final TextView signatureHint;

  /**
   * Declared with the app's own widget type, so callers can use that type's methods through this
   * field without casting.
   */
  @NonNull
  public final SignaturePadWithKeyboardCheck signaturePad;

  /**
   * signatureRemove is exposed only as an ImageView. Any action taken when it is tapped has to be
   * set by the caller.
   */
  @NonNull
  public final ImageView signatureRemove;

  @NonNull
  public final LinearLayout timeAndMaterial;

  @NonNull
  public final ConstraintLayout timeAndMaterialContent;

  @NonNull
  public final TextView timeAndMaterialView;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView total2;

  @NonNull
  public final TextView total3;

  @NonNull
  public final ConstraintLayout work;

  @NonNull
  public final TextView workTv;

  @NonNull
  public final CheckBox yesCb;

  /**
   * Private, so a binding can only be created by bind after every view has been checked. The
   * parameters follow the field order, sorted by id name, and the argument list in bind uses the
   * same order. Many neighbouring parameters share a type, so swapping two of them would still
   * compile and would silently point fields at the wrong views. The two lists must therefore
   * always change together.
   */
  private ControllerTmTicketsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addMaterial, @NonNull TextView addOvertimeHours,
      @NonNull TextView addRegularHours, @NonNull LinearLayout authorization,
      @NonNull LinearLayout authorizationContent, @NonNull TextView authorizationTextView,
      @NonNull LinearLayout buttons, @NonNull Button cancel, @NonNull LinearLayout clientPO,
      @NonNull EditText clientPOEt, @NonNull TextView clientPOTv, @NonNull LinearLayout customer,
      @NonNull EditText customerEt, @NonNull TextView customerTv, @NonNull LinearLayout date,
      @NonNull EditText dateEt, @NonNull TextView dateTv, @NonNull LinearLayout description,
      @NonNull LinearLayout descriptionContent, @NonNull EditText descriptionEt,
      @NonNull LinearLayout descriptionText, @NonNull TextView descriptionTextView,
      @NonNull TextView generalTotal, @NonNull LinearLayout generalTotalLayout,
      @NonNull TextView generalTotalValue, @NonNull TextView grandTotal,
      @NonNull LinearLayout grandTotalLayout, @NonNull TextView grandTotalValue,
      @NonNull TextView hours, @NonNull TextView hours2, @NonNull TextView labor,
      @NonNull TextView labor2, @NonNull TextView markup, @NonNull TextView markupInput,
      @NonNull LinearLayout markupLayout, @NonNull TextView markupValue,
      @NonNull TextView materialDescription, @NonNull LinearLayout materialHeader,
      @NonNull ConstraintLayout materialLayout, @NonNull RecyclerView materialRecyclerView,
      @NonNull RelativeLayout materialRecyclerViewLayout, @NonNull TextView materialTv,
      @NonNull TextView materialValueTv, @NonNull EditText nameEt, @NonNull LinearLayout nameLl,
      @NonNull CheckBox noCb, @NonNull TextView number, @NonNull TextView number2,
      @NonNull TextView number3, @NonNull LinearLayout overtimeHoursHeader,
      @NonNull ConstraintLayout overtimeHoursLayout,
      @NonNull RecyclerView overtimeHoursRecyclerView,
      @NonNull RelativeLayout overtimeHoursRecyclerViewLayout, @NonNull TextView overtimeHoursTv,
      @NonNull TextView overtimeHoursValueTv, @NonNull LinearLayout preparedBy,
      @NonNull TextView preparedByDesc, @NonNull TextView preparedByText,
      @NonNull TextView preparedByValue, @NonNull LinearLayout projectAddress,
      @NonNull EditText projectAddressEditEd, @NonNull TextView projectAddressTv,
      @NonNull LinearLayout projectId, @NonNull RelativeLayout projectIdChooser,
      @NonNull ImageView projectIdChooserDropdownArrow, @NonNull EditText projectIdChooserEditText,
      @NonNull RecyclerView projectIdRecyclerView, @NonNull TextView projectIdTv,
      @NonNull LinearLayout projectInfo, @NonNull TextView projectInfoTextView,
      @NonNull LinearLayout projectName, @NonNull RelativeLayout projectNameChooser,
      @NonNull ImageView projectNameChooserDropdownArrow,
      @NonNull EditText projectNameChooserEditText, @NonNull RecyclerView projectNameRecyclerView,
      @NonNull TextView projectNameTv, @NonNull TextView rate, @NonNull TextView rate2,
      @NonNull TextView rate3, @NonNull LinearLayout regularHoursHeader,
      @NonNull ConstraintLayout regularHoursLayout, @NonNull RecyclerView regularHoursRecyclerView,
      @NonNull RelativeLayout regularHoursRecyclerViewLayout, @NonNull TextView regularHoursTv,
      @NonNull TextView regularHoursValueTv, @NonNull Button save,
      @NonNull TextView signatureHint, @NonNull SignaturePadWithKeyboardCheck signaturePad,
      @NonNull ImageView signatureRemove, @NonNull LinearLayout timeAndMaterial,
      @NonNull ConstraintLayout timeAndMaterialContent, @NonNull TextView timeAndMaterialView,
      @NonNull TextView total, @NonNull TextView total2, @NonNull TextView total3,
      @NonNull ConstraintLayout work, @NonNull TextView workTv, @NonNull CheckBox yesCb) {
    // These are plain assignments with no null checks. @NonNull is not enforced at runtime, so the
    // guarantee rests entirely on bind having checked each view before calling here.
    this.rootView = rootView;
    this.addMaterial = addMaterial;
    this.addOvertimeHours = addOvertimeHours;
    this.addRegularHours = addRegularHours;
    this.authorization = authorization;
    this.authorizationContent = authorizationContent;
    this.authorizationTextView = authorizationTextView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.clientPO = clientPO;
    this.clientPOEt = clientPOEt;
    this.clientPOTv = clientPOTv;
    this.customer = customer;
    this.customerEt = customerEt;
    this.customerTv = customerTv;
    this.date = date;
    this.dateEt = dateEt;
    this.dateTv = dateTv;
    this.description = description;
    this.descriptionContent = descriptionContent;
    this.descriptionEt = descriptionEt;
    this.descriptionText = descriptionText;
    this.descriptionTextView = descriptionTextView;
    this.generalTotal = generalTotal;
    this.generalTotalLayout = generalTotalLayout;
    this.generalTotalValue = generalTotalValue;
    this.grandTotal = grandTotal;
    this.grandTotalLayout = grandTotalLayout;
    this.grandTotalValue = grandTotalValue;
    this.hours = hours;
    this.hours2 = hours2;
    this.labor = labor;
    this.labor2 = labor2;
    this.markup = markup;
    this.markupInput = markupInput;
    this.markupLayout = markupLayout;
    this.markupValue = markupValue;
    this.materialDescription = materialDescription;
    this.materialHeader = materialHeader;
    this.materialLayout = materialLayout;
    this.materialRecyclerView = materialRecyclerView;
    this.materialRecyclerViewLayout = materialRecyclerViewLayout;
    this.materialTv = materialTv;
    this.materialValueTv = materialValueTv;
    this.nameEt = nameEt;
    this.nameLl = nameLl;
    this.noCb = noCb;
    this.number = number;
    this.number2 = number2;
    this.number3 = number3;
    this.overtimeHoursHeader = overtimeHoursHeader;
    this.overtimeHoursLayout = overtimeHoursLayout;
    this.overtimeHoursRecyclerView = overtimeHoursRecyclerView;
    this.overtimeHoursRecyclerViewLayout = overtimeHoursRecyclerViewLayout;
    this.overtimeHoursTv = overtimeHoursTv;
    this.overtimeHoursValueTv = overtimeHoursValueTv;
    this.preparedBy = preparedBy;
    this.preparedByDesc = preparedByDesc;
    this.preparedByText = preparedByText;
    this.preparedByValue = preparedByValue;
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
    this.rate = rate;
    this.rate2 = rate2;
    this.rate3 = rate3;
    this.regularHoursHeader = regularHoursHeader;
    this.regularHoursLayout = regularHoursLayout;
    this.regularHoursRecyclerView = regularHoursRecyclerView;
    this.regularHoursRecyclerViewLayout = regularHoursRecyclerViewLayout;
    this.regularHoursTv = regularHoursTv;
    this.regularHoursValueTv = regularHoursValueTv;
    this.save = save;
    this.signatureHint = signatureHint;
    this.signaturePad = signaturePad;
    this.signatureRemove = signatureRemove;
    this.timeAndMaterial = timeAndMaterial;
    this.timeAndMaterialContent = timeAndMaterialContent;
    this.timeAndMaterialView = timeAndMaterialView;
    this.total = total;
    this.total2 = total2;
    this.total3 = total3;
    this.work = work;
    this.workTv = workTv;
    this.yesCb = yesCb;
  }

  /**
   * Required by the ViewBinding interface, with the return type narrowed to ConstraintLayout.
   * Repeated calls return the same instance. Every other field is this view or one of its
   * descendants, so this is the view to place on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. With a null parent, LayoutInflater cannot build
   * layout params for the root, so the layout_ attributes on the root element are dropped. A
   * container that later adds this view without explicit params applies its own defaults instead.
   */
  @NonNull
  public static ControllerTmTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a detached view, adds it to parent if asked, then binds it. parent may be null only
   * when attachToParent is false, because the attach step calls addView on parent directly.
   */
  @NonNull
  public static ControllerTmTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted. With true, LayoutInflater returns the parent
    // rather than the inflated view, and bind would then search and cast the wrong root. Passing
    // the parent still lets the inflater build layout params of the parent's type from the root
    // element's layout_ attributes.
    View root = inflater.inflate(R.layout.controller_tm_tickets, parent, false);
    if (attachToParent) {
      // addView without explicit params reuses the params created during inflation, so the root's
      // layout_ attributes take effect. This step runs before bind, so if a required view turns
      // out to be missing, the inflated tree is already inside parent when the exception is
      // thrown.
      parent.addView(root);
    }
    // bind only reads the tree, so whether the view was attached first makes no difference to
    // which views are found.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one inflated here, provided that every required id exists
   * somewhere under rootView and rootView is a ConstraintLayout. Lookups run one at a time in name
   * order and stop at the first miss, so a successful call costs exactly one findViewById per
   * field.
   */
  @NonNull
  public static ControllerTmTicketsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed. The error path turns that id into a readable name.
    int id;
    // The success path returns from inside this labelled block. Every failed lookup breaks out
    // past that return, so the statements after the block run only when a view is missing.
    missingId: {
      // Each lookup follows the same three steps: set id, search, then break on null. id must be
      // set before the search because the error message is built from id, not from the local
      // variable's name.
      id = R.id.addMaterial;
      TextView addMaterial = rootView.findViewById(id);
      // For example, if the layout lacks both addMaterial and yesCb, this break fires first while
      // id still holds R.id.addMaterial. The message then names addMaterial, and yesCb is never
      // searched for.
      if (addMaterial == null) {
        break missingId;
      }

      id = R.id.addOvertimeHours;
      TextView addOvertimeHours = rootView.findViewById(id);
      if (addOvertimeHours == null) {
        break missingId;
      }

      id = R.id.addRegularHours;
      TextView addRegularHours = rootView.findViewById(id);
      if (addRegularHours == null) {
        break missingId;
      }

      id = R.id.authorization;
      LinearLayout authorization = rootView.findViewById(id);
      if (authorization == null) {
        break missingId;
      }

      id = R.id.authorizationContent;
      LinearLayout authorizationContent = rootView.findViewById(id);
      if (authorizationContent == null) {
        break missingId;
      }

      id = R.id.authorizationTextView;
      TextView authorizationTextView = rootView.findViewById(id);
      if (authorizationTextView == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clientPO;
      LinearLayout clientPO = rootView.findViewById(id);
      if (clientPO == null) {
        break missingId;
      }

      id = R.id.clientPOEt;
      EditText clientPOEt = rootView.findViewById(id);
      if (clientPOEt == null) {
        break missingId;
      }

      id = R.id.clientPOTv;
      TextView clientPOTv = rootView.findViewById(id);
      if (clientPOTv == null) {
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

      id = R.id.description;
      LinearLayout description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionContent;
      LinearLayout descriptionContent = rootView.findViewById(id);
      if (descriptionContent == null) {
        break missingId;
      }

      id = R.id.descriptionEt;
      EditText descriptionEt = rootView.findViewById(id);
      if (descriptionEt == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      LinearLayout descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.generalTotal;
      TextView generalTotal = rootView.findViewById(id);
      if (generalTotal == null) {
        break missingId;
      }

      id = R.id.generalTotalLayout;
      LinearLayout generalTotalLayout = rootView.findViewById(id);
      if (generalTotalLayout == null) {
        break missingId;
      }

      id = R.id.generalTotalValue;
      TextView generalTotalValue = rootView.findViewById(id);
      if (generalTotalValue == null) {
        break missingId;
      }

      id = R.id.grandTotal;
      TextView grandTotal = rootView.findViewById(id);
      if (grandTotal == null) {
        break missingId;
      }

      id = R.id.grandTotalLayout;
      LinearLayout grandTotalLayout = rootView.findViewById(id);
      if (grandTotalLayout == null) {
        break missingId;
      }

      id = R.id.grandTotalValue;
      TextView grandTotalValue = rootView.findViewById(id);
      if (grandTotalValue == null) {
        break missingId;
      }

      // findViewById walks the tree depth-first and returns the first match. If two views share
      // this id, the first one reached is bound, and the other is ignored without any error.
      id = R.id.hours;
      TextView hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hours2;
      TextView hours2 = rootView.findViewById(id);
      if (hours2 == null) {
        break missingId;
      }

      id = R.id.labor;
      TextView labor = rootView.findViewById(id);
      if (labor == null) {
        break missingId;
      }

      id = R.id.labor2;
      TextView labor2 = rootView.findViewById(id);
      if (labor2 == null) {
        break missingId;
      }

      id = R.id.markup;
      TextView markup = rootView.findViewById(id);
      if (markup == null) {
        break missingId;
      }

      id = R.id.markupInput;
      TextView markupInput = rootView.findViewById(id);
      if (markupInput == null) {
        break missingId;
      }

      id = R.id.markupLayout;
      LinearLayout markupLayout = rootView.findViewById(id);
      if (markupLayout == null) {
        break missingId;
      }

      id = R.id.markupValue;
      TextView markupValue = rootView.findViewById(id);
      if (markupValue == null) {
        break missingId;
      }

      id = R.id.materialDescription;
      TextView materialDescription = rootView.findViewById(id);
      if (materialDescription == null) {
        break missingId;
      }

      id = R.id.materialHeader;
      LinearLayout materialHeader = rootView.findViewById(id);
      if (materialHeader == null) {
        break missingId;
      }

      id = R.id.materialLayout;
      ConstraintLayout materialLayout = rootView.findViewById(id);
      if (materialLayout == null) {
        break missingId;
      }

      id = R.id.materialRecyclerView;
      RecyclerView materialRecyclerView = rootView.findViewById(id);
      if (materialRecyclerView == null) {
        break missingId;
      }

      id = R.id.materialRecyclerViewLayout;
      RelativeLayout materialRecyclerViewLayout = rootView.findViewById(id);
      if (materialRecyclerViewLayout == null) {
        break missingId;
      }

      id = R.id.materialTv;
      TextView materialTv = rootView.findViewById(id);
      if (materialTv == null) {
        break missingId;
      }

      id = R.id.materialValueTv;
      TextView materialValueTv = rootView.findViewById(id);
      if (materialValueTv == null) {
        break missingId;
      }

      id = R.id.nameEt;
      EditText nameEt = rootView.findViewById(id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.nameLl;
      LinearLayout nameLl = rootView.findViewById(id);
      if (nameLl == null) {
        break missingId;
      }

      id = R.id.noCb;
      CheckBox noCb = rootView.findViewById(id);
      if (noCb == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.number2;
      TextView number2 = rootView.findViewById(id);
      if (number2 == null) {
        break missingId;
      }

      id = R.id.number3;
      TextView number3 = rootView.findViewById(id);
      if (number3 == null) {
        break missingId;
      }

      id = R.id.overtimeHoursHeader;
      LinearLayout overtimeHoursHeader = rootView.findViewById(id);
      if (overtimeHoursHeader == null) {
        break missingId;
      }

      // Container views are required as strictly as the views inside them. A missing container
      // ends bind with its own id, even if no caller ever uses that field.
      id = R.id.overtimeHoursLayout;
      ConstraintLayout overtimeHoursLayout = rootView.findViewById(id);
      if (overtimeHoursLayout == null) {
        break missingId;
      }

      id = R.id.overtimeHoursRecyclerView;
      RecyclerView overtimeHoursRecyclerView = rootView.findViewById(id);
      if (overtimeHoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.overtimeHoursRecyclerViewLayout;
      RelativeLayout overtimeHoursRecyclerViewLayout = rootView.findViewById(id);
      if (overtimeHoursRecyclerViewLayout == null) {
        break missingId;
      }

      id = R.id.overtimeHoursTv;
      TextView overtimeHoursTv = rootView.findViewById(id);
      if (overtimeHoursTv == null) {
        break missingId;
      }

      id = R.id.overtimeHoursValueTv;
      TextView overtimeHoursValueTv = rootView.findViewById(id);
      if (overtimeHoursValueTv == null) {
        break missingId;
      }

      id = R.id.preparedBy;
      LinearLayout preparedBy = rootView.findViewById(id);
      if (preparedBy == null) {
        break missingId;
      }

      id = R.id.preparedByDesc;
      TextView preparedByDesc = rootView.findViewById(id);
      if (preparedByDesc == null) {
        break missingId;
      }

      id = R.id.preparedByText;
      TextView preparedByText = rootView.findViewById(id);
      if (preparedByText == null) {
        break missingId;
      }

      id = R.id.preparedByValue;
      TextView preparedByValue = rootView.findViewById(id);
      if (preparedByValue == null) {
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

      id = R.id.rate;
      TextView rate = rootView.findViewById(id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rate2;
      TextView rate2 = rootView.findViewById(id);
      if (rate2 == null) {
        break missingId;
      }

      id = R.id.rate3;
      TextView rate3 = rootView.findViewById(id);
      if (rate3 == null) {
        break missingId;
      }

      id = R.id.regularHoursHeader;
      LinearLayout regularHoursHeader = rootView.findViewById(id);
      if (regularHoursHeader == null) {
        break missingId;
      }

      id = R.id.regularHoursLayout;
      ConstraintLayout regularHoursLayout = rootView.findViewById(id);
      if (regularHoursLayout == null) {
        break missingId;
      }

      id = R.id.regularHoursRecyclerView;
      RecyclerView regularHoursRecyclerView = rootView.findViewById(id);
      if (regularHoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.regularHoursRecyclerViewLayout;
      RelativeLayout regularHoursRecyclerViewLayout = rootView.findViewById(id);
      if (regularHoursRecyclerViewLayout == null) {
        break missingId;
      }

      id = R.id.regularHoursTv;
      TextView regularHoursTv = rootView.findViewById(id);
      if (regularHoursTv == null) {
        break missingId;
      }

      id = R.id.regularHoursValueTv;
      TextView regularHoursValueTv = rootView.findViewById(id);
      if (regularHoursValueTv == null) {
        break missingId;
      }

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

      id = R.id.signaturePad;
      // The result is cast to the declared widget type on assignment, before the null test. A view
      // with this id but of another class therefore makes bind fail with ClassCastException, not
      // with the missing-view message.
      SignaturePadWithKeyboardCheck signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signatureRemove;
      ImageView signatureRemove = rootView.findViewById(id);
      if (signatureRemove == null) {
        break missingId;
      }

      id = R.id.timeAndMaterial;
      LinearLayout timeAndMaterial = rootView.findViewById(id);
      if (timeAndMaterial == null) {
        break missingId;
      }

      id = R.id.timeAndMaterialContent;
      ConstraintLayout timeAndMaterialContent = rootView.findViewById(id);
      if (timeAndMaterialContent == null) {
        break missingId;
      }

      id = R.id.timeAndMaterialView;
      TextView timeAndMaterialView = rootView.findViewById(id);
      if (timeAndMaterialView == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total2;
      TextView total2 = rootView.findViewById(id);
      if (total2 == null) {
        break missingId;
      }

      id = R.id.total3;
      TextView total3 = rootView.findViewById(id);
      if (total3 == null) {
        break missingId;
      }

      id = R.id.work;
      ConstraintLayout work = rootView.findViewById(id);
      if (work == null) {
        break missingId;
      }

      id = R.id.workTv;
      TextView workTv = rootView.findViewById(id);
      if (workTv == null) {
        break missingId;
      }

      // This is the last lookup. Only when it succeeds has every required view been found, which
      // lets the constructor call below run.
      id = R.id.yesCb;
      CheckBox yesCb = rootView.findViewById(id);
      if (yesCb == null) {
        break missingId;
      }

      // This cast is the only check on the root's type, and it runs after all lookups. A root of
      // another class can pass every id check and then fail here with ClassCastException rather
      // than the missing-id error.
      return new ControllerTmTicketsBinding((ConstraintLayout) rootView, addMaterial,
          addOvertimeHours, addRegularHours, authorization, authorizationContent,
          authorizationTextView, buttons, cancel, clientPO, clientPOEt, clientPOTv, customer,
          customerEt, customerTv, date, dateEt, dateTv, description, descriptionContent,
          descriptionEt, descriptionText, descriptionTextView, generalTotal, generalTotalLayout,
          generalTotalValue, grandTotal, grandTotalLayout, grandTotalValue, hours, hours2, labor,
          labor2, markup, markupInput, markupLayout, markupValue, materialDescription,
          materialHeader, materialLayout, materialRecyclerView, materialRecyclerViewLayout,
          materialTv, materialValueTv, nameEt, nameLl, noCb, number, number2, number3,
          overtimeHoursHeader, overtimeHoursLayout, overtimeHoursRecyclerView,
          overtimeHoursRecyclerViewLayout, overtimeHoursTv, overtimeHoursValueTv, preparedBy,
          preparedByDesc, preparedByText, preparedByValue, projectAddress, projectAddressEditEd,
          projectAddressTv, projectId, projectIdChooser, projectIdChooserDropdownArrow,
          projectIdChooserEditText, projectIdRecyclerView, projectIdTv, projectInfo,
          projectInfoTextView, projectName, projectNameChooser, projectNameChooserDropdownArrow,
          projectNameChooserEditText, projectNameRecyclerView, projectNameTv, rate, rate2, rate3,
          regularHoursHeader, regularHoursLayout, regularHoursRecyclerView,
          regularHoursRecyclerViewLayout, regularHoursTv, regularHoursValueTv, save, signatureHint,
          signaturePad, signatureRemove, timeAndMaterial, timeAndMaterialContent, timeAndMaterialView,
          total, total2, total3, work, workTv, yesCb);
    }
    // Reached only through a break. getResourceName turns the numeric id back into its full
    // resource name, in the form package:id/entry, so the message names the view instead of
    // showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly filled
    // binding. The message ends with the resolved name, for example package:id/save when the save
    // button is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
