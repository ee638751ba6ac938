/*
 * Shows a number entry with a unit spinner and keeps the text formatted as the number, a space and
 * the current unit symbol. A text watcher rewrites each edit, strips everything but digits, dots
 * and minus signs, then appends currentUnit. Spinner selections change currentUnit and re-run the
 * watcher on the current text. bind derives the starting unit from the view model's display value
 * and refills the field through the watcher. onAttach pushes edits to the model and marks the
 * field changed.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.jakewharton.rxbinding.widget.itemSelections
import com.jakewharton.rxbinding.widget.textChanges
import java.lang.ref.WeakReference

/**
 * Keys of units are the labels shown in the spinner, and values are the symbols written after the
 * number.
 */
open class UnitsViewHolder(view: View, override var mainController: FormController, val units: Map<String, String>) : FieldBackedViewHolder(view, mainController) {

    val editText: EditText by bindView(com.elrilix.completecare.R.id.editText)
    val spinner: HintSpinner by bindView(R.id.spinner)
    /**
     * This is captured at construction, so makeTextDefault can undo the italic style set by
     * makeTextItalic.
     */
    private val defaultEditTextTypeface: Typeface = editText.typeface
    val watcher = FractionalCurrencyTextWatcher(editText)
    var isTemperatureViewHolder = false
    /**
     * This holds a unit symbol (a map value), not a spinner label.
     */
    var currentUnit: String = units.values.first()

    override fun onAttach() {
        super.onAttach()
        viewModel?.let { model ->
                    editText
                            .textChanges()
                            .map {
                                // Empty text flags the required field before the raw string is
                                // bound to currentValue.
                                markRequiredField(it.isNullOrEmpty())
                                it.toString()
                            }
                            .doOnNext { isChanged = true }
                            .bindTo(model.currentValue)
                            .addToComposite(compositeSubscription)
        }

        spinner
                .itemSelections()
                .doOnNext { isChanged = true }
                .map { if (spinner.selectedItem is HintArrayAdapter.HintPlaceholder) null else spinner.selectedItem as String }
                .subscribe { selectedUnit ->
                    if (selectedUnit != null) {
                        // The label is looked up in units to get its symbol.
                        currentUnit = units[selectedUnit] as String
                    }
                    // This reformats the existing number so the new symbol replaces the old one.
                    watcher.afterTextChanged(editText.editableText)
                }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        editText.setTypeface(editText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        editText.typeface = defaultEditTextTypeface
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        // The display value is stripped down to unit characters, then commas and spaces, to find
        // the stored unit.
        currentUnit = viewModel.displayValue().replace(Regex("[^" + units.values + "]"), "").replace(",", "").replace(" ", "").ifEmpty { "" }

        editText.apply {
            // The field is cleared with the watcher detached, then the appended display value
            // passes through the watcher and gets formatted.
            removeTextChangedListener(watcher)
            setText("")
            addTextChangedListener(watcher)
            append(viewModel.displayValue())
        }

        if (this is TemperatureViewHolder) {
            isTemperatureViewHolder = true
            editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            // Temperatures accept minus signs and separators; other units get unsigned decimal
            // input.
            editText.keyListener = DigitsKeyListener.getInstance("0123456789.,- ")
        } else {
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        spinner.adapter = HintArrayAdapter(mainController.activity!!, R.layout.item_spinner_options, android.R.id.text1, units.keys.toList(), R.string.choose_option)
        // A Map iterates keys and values in the same entry order, so the index of the unit in
        // values matches its label's position in the adapter. A unit that is not found gives -1.
        spinner.viewModelSelection = units.values.indexOf(currentUnit)
    }

    inner class FractionalCurrencyTextWatcher(et: EditText) : TextWatcher {
        var editTextWeakReference: WeakReference<EditText>

        private fun replaceUnitSymbolToEmpty(str: String): String {
            return str.replace(Regex("[^\\d.-]"), "")
        }

        init {
            this.editTextWeakReference = WeakReference(et)
        }

        override fun afterTextChanged(editable: Editable?) {
            // With no unit known yet, the spinner's selected row picks one from values.
            if (currentUnit.isEmpty() && units.values.toList().isNotEmpty()) {
                currentUnit = units.values.toList()[spinner.selectedItemId.toInt()]
            }
            val editText = editTextWeakReference.get()
            if (editText == null) return
            // setText below would fire this watcher again, so it is detached until the end.
            editText.removeTextChangedListener(this)
            if (editable != null && editable.isNotEmpty()) {
                var userInput = replaceUnitSymbolToEmpty(editable.toString())
                // For temperatures, two leading dots are turned into a minus sign
                if (isTemperatureViewHolder && userInput.length > 1 && userInput[0] == '.' && userInput[1] == '.') {
                    // Every ".." becomes "-", so "..5" turns into "-5".
                    userInput = userInput.replace("..", "-")
                }
                var cursorPosition = -1
                userInput = userInput.replace("[^\\d.-]", "")
                // After stripping, every character matches, so cursorPosition ends at length minus
                // 1. Typing "12" gives "12 kg" with the cursor at 2, before the unit.
                for (i in 0 until userInput.length) {
                    if (Character.isDigit(userInput[i]) || userInput[i] == '.' || userInput[i] == '-') {
                        cursorPosition = i
                    }
                }
                if (userInput.isNotEmpty()) {
                    editText.setText("$userInput $currentUnit")
                } else {
                    editText.setText("")
                }
                if (cursorPosition >= 0) {
                    editText.setSelection(cursorPosition + 1)
                } else {
                    editText.setSelection(editText.length())
                }
            }
            // The watcher is re-attached on every path except a cleared weak reference.
            editText.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
