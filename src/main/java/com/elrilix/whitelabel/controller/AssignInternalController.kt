/*
 * Runs a screen for choosing internal users from a searchable drop-down and assigning them. Typed
 * text goes to viewModel.usersSearch, and the suggestions come back from viewModel.dataSuggested
 * into a checkbox list. The users already chosen come from viewModel.assignedUsers into a second
 * list, where each row has a delete button. Each adapter sends out a value every time a row is
 * bound, and onBindView subscribes to it to fill in that row. Checkbox toggles and deletions go
 * through the view model, and the assign button closes the screen once viewModel.updateAnswer
 * emits.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.widget.ClearableAutoEditText
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable

class AssignInternalController : BaseController<AssignInternalViewModel> {

  override val layoutResId: Int
    get() = R.layout.controller_assign_internal
  override val menuResId: Int
    get() = R.menu.support_home

  /**
   * Assigned only in onBindView, so it stays null until the view is bound.
   */
  private var dataAdapter: AssignedUsersRxDiffRecyclerViewAdapter? = null
  private var dataSuggestAdapter: SuggestedUsersRxDiffRecyclerViewAdapter? = null

  constructor(bundle: Bundle) : super(bundle) {}

  constructor(viewModel: AssignInternalViewModel) : super(viewModel) {}


  override fun onBindView(v: View) {
    super.onBindView(v)
    // Pans the window instead of resizing it when the keyboard opens, so the layout of the two
    // lists is kept.
    activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    val usersChooseEditText = v.findViewById<ClearableAutoEditText>(R.id.usersChooseEditText)
    // Each edit is passed on as a String, and onBackpressureDrop discards edits that arrive faster
    // than usersSearch consumes them.
    usersChooseEditText.textChanges()
      .map { it.toString() }
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .bindTo(viewModel.usersSearch)

    val usersClearableContainer = v.findViewById<RelativeLayout>(R.id.usersChooseContainer)
    usersClearableContainer.clicks()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe {
        // Reads the list's visibility before any animation runs, so all three helpers get the
        // state from before the click.
        val isExpanded = v.findViewById<RecyclerView>(R.id.usersChooseRecycleView).visibility == View.VISIBLE
        animateViewToView(v.findViewById<TextView>(R.id.usersChooseText), v.findViewById<ClearableAutoEditText>(R.id.usersChooseEditText), isExpanded)
        animateDropDown(v.findViewById<RecyclerView>(R.id.usersChooseRecycleView), isExpanded)
        animateDropDownArrow(v.findViewById<ImageView>(R.id.usersChooseDropdownArrow), isExpanded)

        // Hides the keyboard only when the list was open before the click, which means the click
        // collapses it.
        if (isExpanded) {
          v.findViewById<View>(R.id.usersChooseEditText).hideKeyboardWithAppWindowToken()
        }
      }

    dataSuggestAdapter = SuggestedUsersRxDiffRecyclerViewAdapter(
      viewModel.dataSuggested.asObservable(),
      bindToLifecycle(),
      { parent ->
        val view = LayoutInflater
          .from(parent.context)
          .inflate(R.layout.adapter_user, parent, false)
        UserSuggestViewHolder(view)
      }
    )
    // Each emission carries the bound user, its view holder and its adapter position.
    dataSuggestAdapter!!.viewBindingSubject.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { data ->
        val user = data.data
        // Row backgrounds alternate with the position: 0 and 2 get the primary colour, 1 and 3 the
        // secondary. This is why areContentsTheSame also compares the parity of the positions.
        data.viewHolder.itemView.setBackgroundColor(getColor(
          if (data.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
        ))
        // For firstName "Ann", lastName "Lee" and companyName "Acme", this gives "Ann Lee, Acme".
        data.viewHolder.userName.text = String.format("%1s %2s, %3s", user.firstName, user.lastName, user.companyName)
        // The check mark comes from an id match against the current assignedUsers list, not from
        // the row itself, so a rebind after a toggle or deletion shows the current state.
        data.viewHolder.selected.isChecked = viewModel.assignedUsers.value.any { it.id == user.id }
        // setOnClickListener replaces any listener left over from an earlier bind, so a recycled
        // holder toggles only its current user.
        data.viewHolder.selected.setOnClickListener {
            viewModel.onToggleAssignedUser(user)
        }
      }
    v.findViewById<RecyclerView>(R.id.usersChooseRecycleView).layoutManager = LinearLayoutManager(activity!!)
    v.findViewById<RecyclerView>(R.id.usersChooseRecycleView).setHasFixedSize(true)
    v.findViewById<RecyclerView>(R.id.usersChooseRecycleView).adapter = dataSuggestAdapter


    dataAdapter = AssignedUsersRxDiffRecyclerViewAdapter(
      viewModel.assignedUsers.asObservable(),
      bindToLifecycle(),
      { parent ->
        val view = LayoutInflater
          .from(parent.context)
          .inflate(R.layout.adapter_user_sel, parent, false)
        UsersViewHolder(view)
      }
    )
    dataAdapter!!.viewBindingSubject.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { data ->
        val user = data.data
        data.viewHolder.itemView.setBackgroundColor(getColor(
          if (data.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
        ))
        // Uses the same name format as the suggestion rows.
        data.viewHolder.userName.text = String.format("%1s %2s, %3s", user.firstName, user.lastName, user.companyName)
        // Deleting goes through the view model, and the assigned list redraws from assignedUsers.
        data.viewHolder.btnDelete.clicks()
          .subscribe {
            viewModel.deleteAssignedUser(user)
            // Refresh the suggestion list so its checkboxes reflect the removal
            v.findViewById<RecyclerView>(R.id.usersChooseRecycleView).adapter!!.notifyDataSetChanged()
          }
      }
    v.findViewById<RecyclerView>(R.id.selectedRecyclerView).layoutManager = LinearLayoutManager(activity!!)
    v.findViewById<RecyclerView>(R.id.selectedRecyclerView).setHasFixedSize(true)
    v.findViewById<RecyclerView>(R.id.selectedRecyclerView).adapter = dataAdapter

    v.findViewById<Button>(R.id.btnAssignIssue).setOnClickListener {
      assignUsers()
    }
    v.findViewById<Button>(R.id.btnAssignCancel).setOnClickListener {
      closeAssign()
    }
  }

  /**
   * The screen closes only after the update emits a value. If the update fails, the error is
   * ignored and the screen stays open.
   */
  private fun assignUsers() {
    viewModel.updateAnswer()
      .subscribe({ answer ->
          router.handleBack()
      }, { })
  }

  /**
   * Leaves without calling updateAnswer, so choices made on this screen are not submitted.
   */
  fun closeAssign() {
    router.handleBack()
  }

  inner class SuggestedUsersRxDiffRecyclerViewAdapter(data: Observable<List<InternalUser>>,
                                 lifecycleTransformer: Observable.Transformer<List<InternalUser>, List<InternalUser>>,
                                 viewHolderFactory: (ViewGroup) -> UserSuggestViewHolder) : RxDiffRecyclerViewAdapter<UserSuggestViewHolder, InternalUser>(data, lifecycleTransformer, viewHolderFactory) {
    /**
     * Rows count as the same item when the users are equal.
     */
    override fun areItemsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int) = oldItem == newItem

    /**
     * Contents match only when the users are equal and both positions have the same parity, so a
     * user moving from position 2 to 3 is rebound and its background colour swaps. A null oldItem
     * gives false.
     */
    override fun areContentsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int) = oldItem?.equals(newItem) ?: false && oldPosition % 2 == newPosition % 2
  }

  inner class AssignedUsersRxDiffRecyclerViewAdapter(data: Observable<List<InternalUser>>,
                           lifecycleTransformer: Observable.Transformer<List<InternalUser>, List<InternalUser>>,
                           viewHolderFactory: (ViewGroup) -> UsersViewHolder) : RxDiffRecyclerViewAdapter<UsersViewHolder, InternalUser>(data, lifecycleTransformer, viewHolderFactory) {
    override fun areItemsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int) = oldItem == newItem

    /**
     * Same parity rule as the suggestion list, because these rows alternate colours the same way.
     */
    override fun areContentsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int) = oldItem?.equals(newItem) ?: false && oldPosition % 2 == newPosition % 2
  }

  /**
   * Row of the assigned list. The views are looked up through bindView, and the title id comes
   * from the com.elrilix.completecare R class.
   */
  class UsersViewHolder(view: View) : RxViewHolder(view) {
    val userName: TextView by bindView(com.elrilix.completecare.R.id.tvTitle)
    val btnDelete: Button by bindView(R.id.btnDelete)
  }

  /**
   * Row of the suggestion list, with a checkbox that shows whether the user is assigned.
   */
  class UserSuggestViewHolder(view: View) : RxViewHolder(view) {
    val userName: TextView by bindView(com.elrilix.completecare.R.id.tvTitle)
    val selected: AppCompatCheckBox by bindView(R.id.cbSelectUser)
  }
}
