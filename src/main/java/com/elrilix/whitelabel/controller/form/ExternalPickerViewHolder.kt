/*
 * Shows a form row whose value comes from an outside picker: a date dialog, a time dialog, or a
 * pushed location-picker screen, chosen by the view model's view type. bind sets up the add and
 * clear buttons and the text size. Both picker callbacks and the clear button write through
 * updateCurrentValue from the parent holder. onAttach subscribes to the current value so that the
 * add button, the value container and the text follow it. The subscription goes into the parent's
 * composite, so detaching ends it. The parent's italic or default styling is extended to the value
 * text and the add button.
 */
package com.elrilix.whitelabel.controller.form

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import butterknife.bindView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.FormattedDateSetListener
import com.elrilix.whitelabel.util.FormattedTimeSetListener
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel.ViewType
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar

class ExternalPickerViewHolder(view: View, override var mainController: FormController) : FieldBackedViewHolder(view, mainController) {

    val content: View by bindView(R.id.containerValue)
    val textView: TextView by bindView(R.id.textView)
    /**
     * Reading the typeface here resolves the lazily bound view at construction, and the saved
     * value lets makeTextDefault undo italic styling.
     */
    private val defaultTextViewtTypeface = textView.typeface
    val btnAdd: Button by bindView(R.id.btnAdd)
    private val defaultbBtnAddTypeface = btnAdd.typeface

    val btnClear: View by bindView(R.id.btnClear)


    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        btnAdd.setOnClickListener {
            // Taken at click time, so each dialog opens on the current hour and minute or the
            // current date.
            val calendar = Calendar.getInstance()
            if (viewModel.viewType == ViewType.ADDRESS) {
                val fine = ActivityCompat.checkSelfPermission(mainController.activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
                val coarse = ActivityCompat.checkSelfPermission(mainController.activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
                // && binds tighter than ||, so the dialog shows when neither permission is
                // granted, or when location is off even with a permission granted.
                if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED || !mainController.isLocationEnabled()) {
                    mainController.showDialog(
                            "Location Services are disabled:",
                            "Please turn on location services within settings on your device. ", "OK")
                } else {
                    // Stores this row's adapter position on the form controller before the
                    // location screen is pushed, and that screen also gets the form controller.
                    mainController.setRowListener(adapterPosition)
                    mainController.router.pushController(RouterTransaction.with(LocationPickerController(LocationPickerViewModel.create(), mainController))
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler()))
                }
            } else if (viewModel.viewType == ViewType.TIME) {
                // The false argument selects 12-hour mode in this picker library.
                val tpd = TimePickerDialog.newInstance(
                        FormattedTimeSetListener { updateCurrentValue(it) },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false)

                tpd.show((mainController.activity!! as AppCompatActivity).supportFragmentManager, "time")
            } else {
                // Calendar.MONTH is zero-based, which is also what this date picker expects.
                val dpd = DatePickerDialog.newInstance(
                        FormattedDateSetListener { updateCurrentValue(it) },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                )

                dpd.show((mainController.activity!! as AppCompatActivity).supportFragmentManager, "date")
            }
        }

        // Only DATE, TIME and ADDRESS are accepted. Any other type throws here during bind, after
        // the add click listener has already been set.
        val btnAddText = when (viewModel.viewType) {
            ViewType.DATE -> R.string.add_date
            ViewType.TIME -> R.string.add_time
            ViewType.ADDRESS -> R.string.set_location
            else -> throw RuntimeException("Invalid view type: ${viewModel.viewType}")

        }
        btnAdd.setText(btnAddText)
        // Address values use 15dp and every other accepted type uses 23dp.
        val textTextSize = when (viewModel.viewType) {
            ViewType.ADDRESS -> 15f
            else -> 23f
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textTextSize)

        btnClear.setOnClickListener {

                // Clearing flags the field as missing before the value is set to null.
                // markRequiredField changes the title only for required fields.
                markRequiredField(true)
                updateCurrentValue(null)


        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Keeps the current typeface family and only adds the italic style.
        textView.setTypeface(textView.typeface, Typeface.ITALIC)
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {

        super.makeTextDefault()
        // Restores the typefaces captured at construction, which removes the italic set by
        // makeTextItalic.
        textView.setTypeface(defaultTextViewtTypeface)
        btnAdd.setTypeface(defaultbBtnAddTypeface)

    }

    override fun onAttach() {
        super.onAttach()
        viewModel?.let {
            // Done on attach rather than bind because the parent's onAttach has just replaced the
            // composite subscription, and onDetach unsubscribes it.
            val btnAddShowSub = it.currentValue.asObservable().subscribe {
                viewModel?.let {
                    // Exactly one of the add button and the value container is visible: the button
                    // while the value is null, the container otherwise.
                    btnAdd.setVisible(it.currentValue.value == null)
                    content.setVisible(it.currentValue.value != null)
                    textView.text = it.displayValue()
                    // An empty display string counts as missing, so a non-null value that renders
                    // as "" still marks a required field.
                    markRequiredField(if (textView.text == null || textView.text.isEmpty()) true else false)
                }
            }
            btnAddShowSub.addToComposite(compositeSubscription)
        }
    }
}
