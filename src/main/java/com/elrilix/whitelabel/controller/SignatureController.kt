/*
 * Signature drawing screen that adds nothing to DrawController beyond fixing its view model type
 * to SignatureViewModel.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.viewmodel.SignatureViewModel

/**
 * The draw screen for a signature: the finished drawing goes to [target] through
 * DrawController.DrawCompleteListener.
 */
class SignatureController : DrawController<SignatureViewModel> {

    /**
     * Conductor needs this Bundle constructor to rebuild the controller when it restores state.
     */
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: SignatureViewModel, target: Controller) : super(viewModel, target)
}
