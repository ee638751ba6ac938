/*
 * Shows a money field as a form row: an EditText that keeps its text formatted as an amount in the
 * chosen currency, plus a spinner that picks the currency. bind reads the currency from the sign
 * in the view model's display value, then reloads the text through FractionalCurrencyTextWatcher,
 * which reformats every edit. onAttach pushes each text change into the view model and, on each
 * spinner pick, updates currentCurrency and reruns the watcher so the amount is shown in the new
 * currency. currentCurrency is the state that binding, spinner and watcher share.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import butterknife.bindView
import com.elrilix.completecare.R as CompleteCareR
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.RxTextView
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

class CurrencyViewHolder(
    view: View,
    override var mainController: FormController
) : FieldBackedViewHolder(view, mainController) {

    val editText: EditText by bindView(CompleteCareR.id.editText)
    /**
     * Captured once at construction so makeTextDefault can restore the typeface after
     * makeTextItalic has changed it.
     */
    private val defaultEditTextTypeface: Typeface = editText.typeface
    val watcher = FractionalCurrencyTextWatcher(editText)
    val spinner: HintSpinner by bindView(R.id.spinner)

    /**
     * Starts as the first map entry, USD, and is replaced in bind and on spinner picks; the
     * watcher reads it on every format.
     */
    var currentCurrency = CURRENCY_TYPE.values.first()

    companion object {
        // Order matters: the keys feed the spinner rows and a value's index in values is used as
        // the spinner selection, so both must stay aligned.
        private val CURRENCY_TYPE = mapOf(
                Pair("Dollars", Currency.getInstance("USD")),
                Pair("Euro", Currency.getInstance("EUR")),
                Pair("Swiss Franc", Currency.getInstance("CHF")),
                Pair("British Pound", Currency.getInstance("GBP")),
                Pair("Canadian Dollar", Currency.getInstance("CAD"))
        )
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        val defaultString = "$"
        // Keeps only characters that can form a sign, e.g. "C$12.00" gives "C$" and CAD, "£3.50"
        // gives GBP; an empty result falls back to the dollar sign.
        val sign = viewModel.displayValue().replace("[^€₣£C$]".toRegex(), "")
        currentCurrency = when (if (sign.isEmpty()) defaultString else sign) {
            "£" -> Currency.getInstance("GBP")
            "€" -> Currency.getInstance("EUR")
            "₣" -> Currency.getInstance("CHF")
            "C$" -> Currency.getInstance("CAD")
            else -> Currency.getInstance("USD")
        }

        // The watcher is detached while clearing so the empty text is not processed, then
        // reattached before append so the display value passes through it, e.g. "C$12.00" becomes
        // digits 1200 and is shown as 12.00 in CAD.
        editText.removeTextChangedListener(watcher)
        editText.setText("")
        editText.addTextChangedListener(watcher)
        editText.append(viewModel.displayValue())
        editText.inputType = InputType.TYPE_CLASS_NUMBER

        spinner.adapter = HintArrayAdapter(mainController.activity!!, R.layout.item_spinner_options, android.R.id.text1, CURRENCY_TYPE.keys.toList(), R.string.choose_option)
        spinner.viewModelSelection = CURRENCY_TYPE.values.indexOf(currentCurrency)
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        editText.setTypeface(editText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()

        viewModel?.let { viewModel ->
            RxTextView.textChanges(editText)
                    .map {
                        // Marks the field while it is empty; the formatted text, sign included, is
                        // what goes into currentValue.
                        markRequiredField(it.isNullOrEmpty())
                        it.toString()
                    }
                    .doOnNext { isChanged = true }
                    .bindTo(viewModel.currentValue)
                    .addToComposite(compositeSubscription)
        }

        RxAdapterView.itemSelections(spinner)
                .doOnNext { isChanged = true }
                .map {
                    // The hint row maps to null, which leaves currentCurrency unchanged but still
                    // reformats the text.
                    when (spinner.selectedItem is HintArrayAdapter.HintPlaceholder) {
                        true -> null
                        false -> spinner.selectedItem as String
                    }
                }
                .subscribe {
                    it?.also { currentCurrency = CURRENCY_TYPE[it] as Currency }
                    // Calling the watcher directly reformats the existing digits under the new
                    // currency without waiting for an edit.
                    watcher.afterTextChanged(editText.editableText)
                }
    }

    inner class FractionalCurrencyTextWatcher constructor(et: EditText) : TextWatcher {

        /**
         * Held weakly so the watcher does not keep the view alive; afterTextChanged does nothing
         * once it is gone.
         */
        var editTextWeakReference: WeakReference<EditText> = WeakReference(et)

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {

            val editText = editTextWeakReference.get()
            if (editText == null) return

            // Detaching stops the setText calls below from re-entering this method; it is
            // reattached at the end on every path past the null check.
            editText.removeTextChangedListener(this)

            if (editable == null || editable.toString().isEmpty()) {

            } else {
                // All non-digits are dropped, separators included, so "$12.34" followed by a typed
                // 5 gives "12345".
                val cleanString = replaceUnitSymbolToEmpty(editable.toString())
                        .replace(",", "")
                        .replace(".", "")
                        .replace("[^\\d.]", "")


                // The entered digits are read as cents
                val parsed = cleanString.toBigDecimalOrNull()?.setScale(2, 3)
                // Dividing by 100 reads the digits as cents: 12345 becomes 123.45, shown as
                // $123.45 for USD.
                val formatted = parsed?.divide(BigDecimal(100), 3)

                // When no digits are left, parsing gives null and the field is cleared instead.
                formatted?.let {
                    // Uses the default locale's currency format, so the sign and separators depend
                    // on the device locale.
                    val x = NumberFormat.getCurrencyInstance()
                    x.currency = currentCurrency
                    var symbol = x.format(it)
                    // Shortens codes some locales print so the text carries the signs bind looks
                    // for.
                    if (symbol.contains("CHF")) {
                        symbol = symbol.replace("CHF", "₣")
                    }
                    if (symbol.contains("CA")) {
                        symbol = symbol.replace("CA", "C")
                    }
                    editText.setText(symbol)
                    // Keeps the cursor at the end so each new digit lands as the lowest cent.
                    editText.setSelection(editText.text.length)
                } ?: editText.setText("")
            }

            editText.addTextChangedListener(this)
        }

        private fun replaceUnitSymbolToEmpty(str: String): String {
            var modified = str.replace("[^\\d.]".toRegex(), "")
            return modified
        }
    }
}
