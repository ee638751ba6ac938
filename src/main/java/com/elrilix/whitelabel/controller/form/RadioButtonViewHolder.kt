/*
 * Shows a form field as two toggle buttons labelled from the view model's first two options, and
 * stores the chosen option's name as the field value, or an empty string when neither is chosen.
 * bind sets the labels and wires click listeners that switch the selection, call markRequiredField
 * and pass the new value to updateCurrentValue. It then restyles both buttons from the current
 * value. Each click also reports the row's position to the controller as focused. Italic and
 * default text styles are applied to both buttons as well as through the base class.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.Button

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

class RadioButtonViewHolder(view: View, mainController: FormController) : FieldBackedViewHolder(view, mainController) {

    override var mainController: FormController = mainController

    val btnOptionLeft by bindView<Button>(R.id.btnOptionLeft)
    /**
     * Captured when the holder is built, before makeTextItalic can change it, so makeTextDefault
     * can restore the original face.
     */
    private val defaultBtnOptionLeftTypeface = btnOptionLeft.typeface
    val btnOptionRight by bindView<Button>(R.id.btnOptionRight)
    private val defaultBtnOptionRightTypeface = btnOptionRight.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // A missing option becomes an empty name, so a field with one option leaves the right
        // button unlabelled.
        val leftOption = viewModel.options.getOrNull(0)?.name ?: ""
        val rightOption = viewModel.options.getOrNull(1)?.name ?: ""

        btnOptionLeft.text = leftOption
        btnOptionRight.text = rightOption
        // Clicking the already selected option clears the selection
        btnOptionLeft.setOnClickListener {
            // Compares against the model's value at click time, not the value seen when bind ran.
            if (viewModel.currentValue.value != leftOption) {
                selectLeftOption()
                markRequiredField(false)
                updateCurrentValue(leftOption)
            } else {
                // Clicking the selected button again clears the field and marks it required again;
                // selecting an option passes false instead.
                markRequiredField(true)
                unSelectOptions()
                updateCurrentValue("")
            }
            // Runs on both branches, so every click moves focus to this row.
            persistFocusOnButtonClick()
        }

        btnOptionRight.setOnClickListener {
            if (viewModel.currentValue.value != rightOption) {
                selectRightOption()
                markRequiredField(false)
                updateCurrentValue(rightOption)
            } else {
                markRequiredField(true)
                unSelectOptions()
                updateCurrentValue("")
            }
            persistFocusOnButtonClick()
        }

        // Restyles on every bind because holders are reused for other rows; the left option is
        // checked first, so if both names are equal the left button is shown as selected.
        if (viewModel.currentValue.value == leftOption) {
            selectLeftOption()
        } else if (viewModel.currentValue.value == rightOption) {
            selectRightOption()
        } else {
            unSelectOptions()
        }
    }

    private fun persistFocusOnButtonClick() {
        mainController.setFocusedRow(adapterPosition)
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Italic is added on top of each button's current typeface.
        btnOptionLeft.setTypeface(btnOptionLeft.typeface, Typeface.ITALIC)
        btnOptionRight.setTypeface(btnOptionRight.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        btnOptionLeft.setTypeface(defaultBtnOptionLeftTypeface)
        btnOptionRight.setTypeface(defaultBtnOptionRightTypeface)
    }

    private fun selectLeftOption() {
        btnOptionLeft.setTextColor(color(R.color.white))
        btnOptionLeft.setBackgroundResource(R.drawable.btn_solid)

        btnOptionRight.setTextColor(color(R.color.black))
        btnOptionRight.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    private fun selectRightOption() {
        btnOptionRight.setTextColor(color(R.color.white))
        btnOptionRight.setBackgroundResource(R.drawable.btn_solid)

        btnOptionLeft.setTextColor(color(R.color.black))
        btnOptionLeft.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    private fun unSelectOptions() {
        btnOptionLeft.setTextColor(color(R.color.black))
        btnOptionLeft.setBackgroundResource(R.drawable.btn_bordered_tertial_color)

        btnOptionRight.setTextColor(color(R.color.black))
        btnOptionRight.setBackgroundResource(R.drawable.btn_bordered_tertial_color)
    }

    /**
     * Colors are resolved through the controller, so this needs a bound controller.
     */
    private fun color(colorId: Int) = mainController.getColor(colorId)
}
