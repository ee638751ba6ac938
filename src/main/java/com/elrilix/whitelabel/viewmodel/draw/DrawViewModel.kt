/*
 * Holds a signer name as it is typed and, when drawing finishes, adds it to a string set stored in
 * SharedPreferences. sharedPrefs must be injected before onFinish runs. Subclasses can override
 * internalSetName to store names under another key.
 */
package com.elrilix.whitelabel.viewmodel.draw

import android.content.SharedPreferences
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import javax.inject.Inject

open class DrawViewModel(bundle: JvmBundle) : ViewModel(bundle) {

	companion object {
		val KEY_NAMES_SET = "SignatureViewModel.signatureNamesSet"

		fun create(): DrawViewModel {
			val vm = DrawViewModel(JvmBundle())

			return vm
		}
	}

	override val title = "Signature"

	@Inject
	lateinit var sharedPrefs: SharedPreferences
	open val internalSetName = KEY_NAMES_SET
	var namesSet: Set<String>? = null
	val name = Variable("")
	var signed = false

	/**
	 * A blank name writes nothing; otherwise the stored set is namesSet plus the name, and a null
	 * namesSet stores null.
	 */
	fun onFinish() {
		if (name.value.isNotBlank()) {
			sharedPrefs.edit()
				.putStringSet(internalSetName, namesSet?.plus(name.value)).apply()
		}
	}
}
