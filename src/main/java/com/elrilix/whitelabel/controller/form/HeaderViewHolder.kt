/*
 * Renders a collapsible form section header with its title and an arrow showing the collapsed
 * state. A click is passed to the view model's onHeaderClick. Any touch on the row records its
 * position as the controller's focused row.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout

import rx.subscriptions.CompositeSubscription

class HeaderViewHolder(view: View, var mainController: FormController) : FormViewHolder<HeaderFormFieldViewModel>(view) {
    val headerStatus: ImageView by bindView(R.id.ivHeaderStatus)

    private val textView: TextView by bindView(com.elrilix.completecare.R.id.tvTitle)
    var compositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun bind(viewModel: HeaderFormFieldViewModel) {
        super.bind(viewModel)
        textView.text = viewModel.title

        // A collapsed section shows the down arrow; an expanded one shows the up arrow.
        if (viewModel.collapsed) {
            headerStatus.setImageResource(R.drawable.ic_keyboard_arrow_down)
        } else {
            headerStatus.setImageResource(R.drawable.ic_keyboard_arrow_up)
        }

        view.setOnClickListener {
            viewModel.onHeaderClick()
        }

        (itemView as TouchInterceptingLinearLayout).touchInterceptListener = {
            mainController.focusedRow = adapterPosition
        }
    }

    override fun onAttach() {
        // In RxJava 1, a CompositeSubscription that has been unsubscribed immediately unsubscribes
        // anything added later. A fresh instance is therefore needed on each attach.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        compositeSubscription.unsubscribe()
    }
}
