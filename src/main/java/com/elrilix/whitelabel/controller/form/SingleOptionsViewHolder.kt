/*
 * Shows a form field's options in a spinner with a hint entry and keeps the field view model's
 * current value in step with it. bind installs the adapter over the options; onAttach then
 * subscribes to user selections, writing each back with the hint placeholder mapped to null, and
 * afterwards restores the spinner from the stored value.
 */
package com.elrilix.whitelabel.controller.form

import android.util.Log
import android.view.View
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.DeselectableHintArrayAdapter
import com.elrilix.whitelabel.widget.DeselectableHintSpinner
import com.jakewharton.rxbinding.widget.itemSelections
import rx.Subscription

class SingleOptionsViewHolder(view: View, override var mainController: FormController) : FieldBackedViewHolder(view, mainController) {
    val spinner: DeselectableHintSpinner by bindView(R.id.spinner)

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // The activity must be set on mainController here, or the !! throws;
        // R.string.choose_option is given as the adapter's hint.
        spinner.adapter = DeselectableHintArrayAdapter(mainController.activity!!,
                R.layout.item_spinner_options,
                android.R.id.text1,
                viewModel.options, R.string.choose_option)
    }

    override fun onAttach() {
        super.onAttach()
        viewModel?.let { viewModel ->
            // skip the initial selection emitted on subscribe
            val subscription: Subscription = spinner.itemSelections().skip(1)
                    .map {
                        // Passes true when the hint placeholder is chosen, so clearing the choice
                        // flags a required field; the same check then yields null instead of an
                        // option.
                        markRequiredField(spinner.selectedItem is DeselectableHintArrayAdapter.HintPlaceholder)
                        if (spinner.selectedItem is DeselectableHintArrayAdapter.HintPlaceholder)
                            null else
                            spinner.selectedItem as FormFieldOption
                    }
                    .doOnNext { isChanged = true }
                    .subscribe({ viewModel.currentValue.value = it }, { onSubscribeError(it) })
            subscription.addToComposite(compositeSubscription)
            setSelection(viewModel)
        }
    }

    private fun setSelection(viewModel: FieldBackedFormFieldViewModel) {
        if (viewModel.currentValue.value == null) {
            // With no stored value, the adapter's count is passed as the position rather than an
            // option index.
            spinner.setViewModelSelection(spinner.adapter.count)
            return
        }
        viewModel.currentValue.value?.let { currentValue ->
            val index: Int = viewModel.options
                    .indexOfFirst { it.name == currentValue.toString() }
            spinner.setViewModelSelection(index)
        }
    }

    private fun onSubscribeError(throwable: Throwable) {
        // After an error the Rx stream has ended, so later selections are no longer written back.
        Log.e(TAG, "Error occurred during processing selected value", throwable)
        throwable.printStackTrace()
    }

    companion object {
        private const val TAG = "SingleOptionsViewHolder"
    }
}
