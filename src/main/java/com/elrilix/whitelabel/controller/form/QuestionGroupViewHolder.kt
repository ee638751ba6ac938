/*
 * Renders a group form field as a single italic button that shows the group's title and calls
 * onGroupClick when tapped.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.Button

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.form.GroupFormFieldViewModel

import rx.subscriptions.CompositeSubscription

class QuestionGroupViewHolder constructor(view: View) : FormViewHolder<GroupFormFieldViewModel>(view) {

    val btnAddGroup: Button by bindView(R.id.btnAddGroup)
    var compositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun bind(viewModel: GroupFormFieldViewModel) {
        super.bind(viewModel)

        btnAddGroup.text = viewModel.title
        btnAddGroup.setTypeface(btnAddGroup.typeface, Typeface.ITALIC)
        btnAddGroup.setOnClickListener { viewModel.onGroupClick() }
    }

    override fun onAttach() {
        // An unsubscribed CompositeSubscription cannot accept new subscriptions, so each attach
        // replaces it with a new one.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        // Releases anything added while attached. onAttach then creates a new composite.
        compositeSubscription.unsubscribe()
    }
}
