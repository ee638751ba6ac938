/*
 * Shows the view model's disclaimer text over the launch-screen window background and pops itself
 * off the router when the accept button is tapped.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerDisclaimerBinding
import com.elrilix.whitelabel.viewmodel.DisclaimerViewModel

class DisclaimerController: BaseController<DisclaimerViewModel> {

    /**
     * This holds a value only between inflateBindingView and onDestroyView, so the non-null
     * binding accessor throws if it is used outside that span.
     */
    private var _binding: ControllerDisclaimerBinding? = null
    override val layoutResId: Int = 0
    override val menuResId: Int = 0
    private val binding get() = _binding!!

    constructor(viewModel: DisclaimerViewModel): super(viewModel)

    constructor(bundle: Bundle): super(bundle)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        // The layout is not attached here (attach is false); the returned root becomes the
        // controller's view.
        _binding = ControllerDisclaimerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView(view: View) {
        // Clearing the binding before the base teardown stops this controller from keeping the
        // destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView(view)
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        activity?.window?.setBackgroundDrawableResource(R.drawable.launch_screen)

        binding.textView.text = viewModel.text

        binding.btnAccept.setOnClickListener {
            router.popController(this)
        }

    }
}
