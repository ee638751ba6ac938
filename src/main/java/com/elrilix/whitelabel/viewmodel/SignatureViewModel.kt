/*
 * Sets up DrawViewModel for signatures, reading earlier names from shared preferences under the
 * base class's internalSetName.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel

/**
 * The signature pad: the signer's name is offered from the names signed before.
 */
class SignatureViewModel(bundle: JvmBundle) : DrawViewModel(bundle) {

    // DrawController branches on this exact text.
    override val title = "Signature"

    init {
        // Injection must run first, because sharedPrefs is read on the next line.
        DaggerService.appComponent.inject(this)
        namesSet = sharedPrefs.getStringSet(internalSetName, null)?.toSet() ?: emptySet()
    }

    companion object {
        fun create(): SignatureViewModel = SignatureViewModel(JvmBundle())
    }
}
