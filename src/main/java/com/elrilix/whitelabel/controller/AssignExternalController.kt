/*
 * Screen for choosing external users to assign. Text typed into the search field flows into
 * viewModel.usersSearch. The suggestion list (dataSuggested) and the selected list (assignedUsers)
 * redraw from the view model's observables, and both rows' controls send toggles back through
 * onToggleAssignedUser. A combined stream of the two email flags picks which new-contact panel is
 * shown. The contacts permission is checked on every bind, and a grant re-runs that check, so
 * onContactsPermissionGranted is reached along both paths.
 */
package com.elrilix.whitelabel.controller

import android.Manifest.permission.READ_CONTACTS
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class AssignExternalController : BaseController<AssignExternalViewModel> {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: AssignExternalViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_assign_external
    override val menuResId = R.menu.support_home

    private var dataAdapter: UsersAdapter? = null
    private lateinit var addContactBtn : Button
    private lateinit var newContactView : View
    private lateinit var usersChooseRecycleView : View
    private var dataSuggestAdapter: SuggestAdapter? = null
    private lateinit var emailFormatErrorTv : TextView
    private lateinit var newEmailDescriptionTv : TextView

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Pan mode shifts the window so the focused search field stays visible above the keyboard
        // instead of resizing the layout.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        addContactBtn = view.findViewById(R.id.btnAddNewContact)
        newContactView = view.findViewById(R.id.newContactView)
        emailFormatErrorTv = view.findViewById(R.id.textErrorContactDescription)
        newEmailDescriptionTv = (view.findViewById(R.id.textNewContactDescription))
        usersChooseRecycleView = (view.findViewById(com.elrilix.completecare.R.id.usersChooseRecycleView))

        // Every text change is pushed into usersSearch as a String until the controller's
        // lifecycle ends the subscription; excess emissions are dropped rather than buffered.
        view
                .findViewById<TextView>(R.id.usersChooseEditText)
                .textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.usersSearch)

        view.findViewById<TextView>(R.id.usersChooseEditText).filters = arrayOf<InputFilter>(object : InputFilter {
            // Drops whitespace typed or pasted into the search field
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // A null source keeps the edit as typed.
                val typed = source?.subSequence(start, end) ?: return null
                val filtered = typed.filterNot { it.isWhitespace() }
                return if (filtered.length == typed.length) null else filtered
            }
        })

        // Both the container and its label toggle the same dropdown, so a tap anywhere on the row
        // opens or closes it.
        view.findViewById<View>(R.id.usersChooseContainer).setOnClickListener { animateUsersChoose(view) }
        view.findViewById<TextView>(R.id.usersChooseText).setOnClickListener { animateUsersChoose(view) }

        dataSuggestAdapter = SuggestAdapter(
                data = viewModel.dataSuggested.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { UserSuggestViewHolder(LayoutInflater.from(it.context).inflate(R.layout.adapter_user, it, false)) }
        )

        // Each bind of a suggestion row arrives here with its data, view holder and position; this
        // subscription does all row rendering.
        dataSuggestAdapter!!
                .viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe {
                    val user = it.data
                    // Row colour depends only on position parity: rows 0 and 2 get the primary
                    // colour, 1 and 3 the secondary. This is why the adapters' diff also compares
                    // parity.
                    it.viewHolder.itemView.setBackgroundColor(if (it.position % 2 == 0) getColor(R.color.primaryListBackground) else getColor(R.color.secondaryListBackground))
                    it.viewHolder.userName.text = formUserString(user)
                    // A suggestion is checked when some assigned user shares its id (if the row's
                    // id is non-null), its _id (if non-null), or its email. The state is read only
                    // at bind time.
                    it.viewHolder.selected.isChecked = viewModel.assignedUsers.value.any { suggested ->
                        ((user.id != null) && (suggested.id == user.id)) ||
                            ((user._id != null) && (suggested._id == user._id)) ||
                            (suggested.email == user.email)
                    }
                    // setOnClickListener replaces any listener from a previous bind, so a recycled
                    // holder toggles only its current user.
                    it.viewHolder.selected.setOnClickListener {
                        viewModel.onToggleAssignedUser(user)
                    }
                }

        dataAdapter = UsersAdapter(
                data = viewModel.assignedUsers.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { UsersViewHolder(LayoutInflater.from(it.context).inflate(R.layout.adapter_user_sel, it, false)) }
        )

        dataAdapter!!
                .viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe {
                    val user = it.data
                    it.viewHolder.itemView.setBackgroundColor(if (it.position % 2 == 0) getColor(R.color.primaryListBackground) else getColor(R.color.secondaryListBackground))
                    it.viewHolder.userName.text = formUserString(user)
                    it.viewHolder.btnDelete
                            .clicks()
                            .subscribe {
                                // Removal goes through the same toggle call that the suggestion
                                // checkbox uses.
                                viewModel.onToggleAssignedUser(user)
                            }
                }

        (view.findViewById(R.id.usersChooseRecycleView) as RecyclerView).layoutManager = LinearLayoutManager(activity!!)
        (view.findViewById(R.id.usersChooseRecycleView) as RecyclerView).setHasFixedSize(true)
        (view.findViewById(R.id.usersChooseRecycleView) as RecyclerView).adapter = dataSuggestAdapter

        (view.findViewById(R.id.selectedRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity!!)
        (view.findViewById(R.id.selectedRecyclerView) as RecyclerView).setHasFixedSize(true)
        (view.findViewById(R.id.selectedRecyclerView) as RecyclerView).adapter = dataAdapter

        view.findViewById<Button>(R.id.btnAssignIssue).setOnClickListener { assignUsers() }
        view.findViewById<Button>(R.id.btnAssignCancel).setOnClickListener { closeAssign() }

        doQueryWithContactsPermission()

        // combineLatest emits only after both flags have a value. The error flag wins: first=true,
        // second=true shows the error, not the add button.
        Observable
                .combineLatest(
                        viewModel.hasErrorEmail.asObservable(),
                        viewModel.hasUniqueEmail.asObservable(),
                        CombinePair<Boolean, Boolean>()
                )
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.first) {
                        showEmailError()
                    } else if (it.second) {
                        showAddUser()
                    } else {
                        hideAddUser()
                    }
                }

        // After adding, clearing the text sends "" into usersSearch through the textChanges
        // stream. A full refresh then rebinds every suggestion, so checkbox states are recomputed
        // against assignedUsers, which a diff by equality would skip.
        addContactBtn.setOnClickListener {
            viewModel.addNewContact()
            view.findViewById<TextView>(R.id.usersChooseEditText).setText("")
            dataSuggestAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Child views are looked up on first access and cached for the life of the holder.
     */
    class UsersViewHolder(view: View) : RxViewHolder(view) {
        val userName: TextView by lazy { itemView.findViewById(com.elrilix.completecare.R.id.tvTitle) as TextView }
        val btnDelete: Button by lazy { itemView.findViewById(R.id.btnDelete) as Button}
    }

    class UserSuggestViewHolder(view: View) : RxViewHolder(view) {
        val userName: TextView by lazy { itemView.findViewById(com.elrilix.completecare.R.id.tvTitle) as TextView }
        val selected: AppCompatCheckBox by lazy {
            itemView.findViewById<AppCompatCheckBox>(R.id.cbSelectUser)
        }
    }

    /**
     * Feeds assignedUsers into the selected list; rows are inflated with the delete-button layout.
     */
    inner class UsersAdapter(
            data: Observable<List<ExternalUser>>,
            lifecycleTransformer: Observable.Transformer<List<ExternalUser>, List<ExternalUser>>,
            viewHolderFactory: (ViewGroup) -> UsersViewHolder
    ) : RxDiffRecyclerViewAdapter<UsersViewHolder, ExternalUser>(data, lifecycleTransformer, viewHolderFactory) {
        override fun areItemsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldItemPosition: Int, newItemPosition: Int): Boolean = (oldItem == newItem)
        /**
         * Contents match only when the items are equal and keep the same parity. An item moving
         * from position 1 to 2 is rebound so its background colour flips. A null old item never
         * matches.
         */
        override fun areContentsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldItemPosition: Int, newItemPosition: Int): Boolean =
                (oldItem?.equals(newItem) ?: false) && (oldItemPosition % 2) == (newItemPosition % 2)
    }

    /**
     * Same diff rules as UsersAdapter, applied to the suggestion list, whose rows hold a checkbox.
     */
    inner class SuggestAdapter(
            data: Observable<List<ExternalUser>>,
            lifecycleTransformer: Observable.Transformer<List<ExternalUser>, List<ExternalUser>>,
            viewHolderFactory: (ViewGroup) -> UserSuggestViewHolder
    ) : RxDiffRecyclerViewAdapter<UserSuggestViewHolder, ExternalUser>(data, lifecycleTransformer, viewHolderFactory) {
        override fun areItemsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldItemPosition: Int, newItemPosition: Int): Boolean = (oldItem == newItem)
        override fun areContentsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldItemPosition: Int, newItemPosition: Int): Boolean =
                (oldItem?.equals(newItem) ?: false) && (oldItemPosition % 2) == (newItemPosition % 2)
    }

    private fun animateUsersChoose(view: View) {
        // The visibility is read before any animation starts, so all three animations get the same
        // flag and move in the same direction.
        val selectedIssueIsVisible = view.findViewById<RecyclerView>(R.id.usersChooseRecycleView).visibility == View.VISIBLE

        animateViewToView(
                view.findViewById<TextView>(R.id.usersChooseText),
                view.findViewById<TextView>(R.id.usersChooseEditText),
                selectedIssueIsVisible)
        animateDropDown(view.findViewById<RecyclerView>(R.id.usersChooseRecycleView), selectedIssueIsVisible)
        animateDropDownArrow(view.findViewById<ImageView>(R.id.usersChooseDropdownArrow), selectedIssueIsVisible)

        // When the list was visible it is now closing, so the keyboard opened for the search field
        // is dismissed.
        if (selectedIssueIsVisible) {
            val chooseUsersEditText = view.findViewById<TextView>(R.id.usersChooseEditText)
            chooseUsersEditText.hideKeyboardWithAppWindowToken()
        }
    }

    /**
     * Shows the panel with only the format error, hiding the add button and the "doesn't exist"
     * text.
     */
    private fun showEmailError() {
        addContactBtn.visibility = View.GONE
        newContactView.visibility = View.VISIBLE
        emailFormatErrorTv.visibility = View.VISIBLE
        newEmailDescriptionTv.visibility = View.GONE
    }

    private fun showAddUser() {
        addContactBtn.visibility = View.VISIBLE
        newContactView.visibility = View.VISIBLE
        emailFormatErrorTv.visibility = View.GONE
        newEmailDescriptionTv.visibility = View.VISIBLE
        val externalUserName = "\"" + viewModel.usersSearch.value + "\""

        val text = SpannableString(externalUserName + " doesn't exist.")
        val spanBoldStyle = StyleSpan(Typeface.BOLD)
        val spanBold = ForegroundColorSpan(getColor(R.color.black))

        // Both spans cover offsets 0 to the quoted name's length, quotes included, making that
        // part bold and black while the suffix keeps the default style.
        text.setSpan(
                spanBoldStyle,
                0,
                externalUserName.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        text.setSpan(
                spanBold,
                0,
                externalUserName.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        newEmailDescriptionTv.text = text
    }

    /**
     * Only the outer panel is hidden; the inner views keep their last visibility until
     * showEmailError or showAddUser sets them again.
     */
    private fun hideAddUser() {
        newContactView.visibility = View.GONE
    }

    private fun formUserString(user: ExternalUser): String {
        return if (user.firstName.isNullOrEmpty()) {
            "%1s".format(user.email)
        } else {
            "%1s\n%2s".format(user.firstName, user.email)
        }
    }

    private fun assignUsers() {
        // The screen closes only after updateAnswer succeeds; on error the callback does nothing
        // and the screen stays open.
        viewModel.updateAnswer().subscribe({
            router.handleBack()
        }, { })
    }

    fun closeAssign() {
        // Leaves the screen without calling updateAnswer.
        router.handleBack()
    }

    private fun doQueryWithContactsPermission() {
        // With READ_CONTACTS already granted, the view model is told at once. Otherwise a dialog's
        // OK button requests the permission under the request code defined on AssignToController.
        if (ActivityCompat.checkSelfPermission(activity!!, READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            viewModel.onContactsPermissionGranted()
        } else {
            showDialog(
                    "Request contact permission",
                    "Please provide access to contacts",
                    "OK",
                    { requestPermissions(arrayOf(READ_CONTACTS), AssignToController.REQUEST_PERMISSION_CONTACTS) },
                    "Cancel")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only that shared request code is handled here; any other code goes to the superclass.
        if (requestCode == AssignToController.REQUEST_PERMISSION_CONTACTS) {
            // One permission was requested, so only the first result is checked. On a grant the
            // check is re-run, now passing and calling onContactsPermissionGranted; a denial or an
            // empty result does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doQueryWithContactsPermission()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
