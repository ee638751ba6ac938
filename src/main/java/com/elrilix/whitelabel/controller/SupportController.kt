/*
 * Drives the support screen. Call and email buttons trigger view model commands, the FAQ button
 * opens the FAQ screen, and the logout button ends the session. The FAQ and logout taps each
 * record an analytics event before acting.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.viewmodel.SupportViewModel

class SupportController: BaseController<SupportViewModel> {
    override val layoutResId: Int get() = R.layout.controller_support
    override val menuResId: Int get() = R.menu.home

    constructor(viewModel: SupportViewModel): super(viewModel)
    constructor(bundle: Bundle): super(bundle)

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Both buttons are wired through `setRxCommand` with this controller passed in, so the
        // command is run from the button press.
        view.findViewById<LinearLayout>(R.id.btnCall).setRxCommand(this, viewModel.callCommand)
        view.findViewById<LinearLayout>(R.id.btnEmail).setRxCommand(this, viewModel.sendEmailCommand)

        view.findViewById<LinearLayout>(R.id.btnFaq).setOnClickListener {
            viewModel.analytics.eventTapFAQ()
            displayFaq()
        }

        view.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
            viewModel.analytics.eventTapLogout()
            // The router's backstack is cleared before `viewModel.onLogout()` is called.
            router.backstack.clear()
            viewModel.onLogout()
        }
    }

    /**
     * Pushes a new `FAQController` with a horizontal slide for both entering and leaving.
     */
    fun displayFaq() {
        router.pushController(RouterTransaction.with(FAQController())
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
