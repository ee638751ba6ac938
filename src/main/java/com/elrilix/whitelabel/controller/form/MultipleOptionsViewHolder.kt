/*
 * Shows a form field as a collapsible list of checkable options and keeps the checked options as a
 * list of multi-answer records in the view model's current value. bind builds an
 * OptionsMultiAdapter, which seeds each row's checked state from the answers already stored.
 * Tapping a row flips its state in the adapter, creates or updates its answer, redraws the row and
 * calls onSelectionChanged on this holder. That callback pushes the selected answers into
 * currentValue, refreshes the count text and updates the required-field marker. The adapter is
 * lateinit, so bind must run before onSelectionChanged.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.model.FormFieldOptionCheckable
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.SelectionChangeListener
import rx.Observable

class MultipleOptionsViewHolder(view: View, override var mainController: FormController) :
    FieldBackedViewHolder(view, mainController), SelectionChangeListener {
    val recyclerView: RecyclerView by bindView(R.id.optionsChooserRecycleView)
    val chooserTextView: TextView by bindView(R.id.statusChooserText)
    /**
     * Read when the holder is built, before any italic styling, so makeTextDefault can restore the
     * original face.
     */
    private val defaultChooserTextViewTypeface: Typeface = chooserTextView.typeface
    val clickableLayout: View by bindView(R.id.statusChooser)
    val dropDownImage: ImageView by bindView(R.id.statusChooserDropdownArrow)
    /**
     * Replaced on every bind, so checked states held by an earlier adapter's rows are rebuilt from
     * the view model.
     */
    private lateinit var recyclerAdapter: OptionsMultiAdapter

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        recyclerAdapter = OptionsMultiAdapter(viewModel, mainController, this)
        recyclerView.layoutManager = LinearLayoutManager(mainController.activity)
        recyclerView.adapter = recyclerAdapter
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Passing the current typeface keeps its family and only adds the italic style.
        chooserTextView.setTypeface(chooserTextView.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        chooserTextView.setTypeface(defaultChooserTextViewTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // Resets to the placeholder first so a reused holder never keeps an old count; it is
        // overwritten below when a stored list exists.
        setupChooserText(0)
        if (viewModel?.currentValue != null && viewModel?.currentValue?.value != null) {
            setupChooserText((viewModel?.currentValue?.value as? List<*>)!!.size)
        }
        setupClickListener()
    }

    /**
     * Runs after each row tap; the chooser count is read back from currentValue after the bindTo
     * step. The field is marked required-missing exactly when no checked option has an answer.
     */
    override fun onSelectionChanged() {
        viewModel?.let { model ->
            Observable.just(recyclerAdapter.getSelectedOptions())
                .doOnNext {
                    // Set for each emitted list, flagging the field as edited.
                    isChanged = true
                }
                .bindTo(model.currentValue)
                .addToComposite(compositeSubscription)


            setupChooserText((model.currentValue.value as? List<*>)!!.size)
            markRequiredField(recyclerAdapter.getSelectedOptions().isEmpty())
        }

    }

    private fun setupChooserText(selectedItemsCount: Int) {
        // Zero (or a negative count) shows the placeholder in the default icon color. A count of 2
        // fills the items_selected format with 2 and uses the accent color.
        if (selectedItemsCount < 1) {
            chooserTextView.setText(R.string.choose_option)
            chooserTextView.setTextColor(mainController.getColor(R.color.colorIconDefault))
        } else {
            val formattedString =
                String.format(
                    mainController.resources!!.getString(R.string.items_selected),
                    selectedItemsCount
                )
            chooserTextView.text = formattedString
            chooserTextView.setTextColor(mainController.getColor(R.color.colorAccent))
        }

    }


    private fun setupClickListener() {
        clickableLayout.setOnClickListener {
            // Visibility is read once and passed to both animations, so the list and the arrow
            // toggle together.
            val visible = recyclerView.visible
            recyclerView.animateDropDown(visible)
            dropDownImage.animateDropDownArrow(visible)
        }
    }

    /**
     * Concatenates field id, group id and title, each empty when missing; id 12, group 3 and title
     * "Color" give "123Color".
     */
    @Suppress("unused")
    fun hashCode2(): String {
        return getViewModelId() +
                getViewModelGroupId() + getViewModelTitle()
    }

    private fun getViewModelTitle() = viewModel?.title ?: ""

    private fun getViewModelGroupId() = viewModel?.formField?.groupId?.toString() ?: ""

    private fun getViewModelId() = viewModel?.data?.fieldId?.toString() ?: ""

    /**
     * Base for option rows, typed by the checkable item it shows.
     */
    abstract class AbsOptionViewHolder<ViewModel : FormFieldOptionCheckable>(val view: View) :
        RecyclerView.ViewHolder(view) {
        var viewModel: ViewModel? = null

        /**
         * Lets the star-projected adapter pass an item; the cast is unchecked, so the type is not
         * verified here.
         */
        fun bindUnsafe(viewModel: FormFieldOptionCheckable) {
            @Suppress("UNCHECKED_CAST")
            bind(viewModel as ViewModel)
        }

        open fun bind(viewModel: ViewModel) {
            this.viewModel = viewModel
        }

        /**
         * No-ops by default; the adapter calls them from its window attach and detach hooks.
         */
        open fun onAttach() = Unit

        open fun onDetach() = Unit
    }

    class SingleOptionViewHolder(
        view: View, var mainController: FormController,
        val clickListener: ItemListener
    ) :
        AbsOptionViewHolder<FormFieldOptionCheckable>(view) {
        private val checkBoxView: TextView by bindView(R.id.checkbox1)
        private val checkBoxImage: ImageView by bindView(R.id.imageViewChecked)

        override fun bind(viewModel: FormFieldOptionCheckable) {
            super.bind(viewModel)

            checkBoxView.text = viewModel.formFieldOption.name
            // Allows long option names to wrap instead of being cut to one line.
            checkBoxView.maxLines = 100

            // Unchecked rows use INVISIBLE rather than GONE, so the tick keeps its space and the
            // text does not shift.
            if (viewModel.checked) {
                checkBoxView.setTextColor(mainController.getColor(R.color.colorPrimary))
                checkBoxImage.visibility = View.VISIBLE
            } else {
                checkBoxView.setTextColor(mainController.getColor(R.color.colorIconDefault))
                checkBoxImage.visibility = View.INVISIBLE
            }
            // Odd and even rows get alternating backgrounds
            val drawable: Drawable?
            if (viewModel.formFieldOption.order % 2 != 0) {
                // Odd order uses the primary selector: order 3 is primary and order 4 is
                // secondary.
                drawable = ContextCompat.getDrawable(mainController.applicationContext!!,
                    R.drawable.ic_selector_primary_dropdown)

            } else {
                drawable = ContextCompat.getDrawable(mainController.applicationContext!!,
                    R.drawable.ic_selector_secondary_dropdown)
            }
            view.background = drawable

            // Reset on every bind. The click sends the position at click time and the checked flag
            // of the bound item; notifyItemChanged rebinds the row after each toggle, so the flag
            // stays current.
            itemView.setOnClickListener {
                clickListener.onItemClick(adapterPosition, viewModel.checked)
            }
        }
    }

    class OptionsMultiAdapter(
        val viewModel: FieldBackedFormFieldViewModel,
        var mainController: FormController,
        val selectionListener: SelectionChangeListener
    ) :
        RecyclerView.Adapter<AbsOptionViewHolder<*>>(),
        ItemListener {

        /**
         * Holds one entry per option in viewModel.options order; adapter positions index it
         * directly.
         */
        private val list: MutableList<FormFieldOptionCheckable> = mutableListOf()

        init {

            // Options with an existing, non-deleted answer start out checked
            viewModel.options.forEach { option ->
                viewModel.currentValue?.value?.run {
                    // list.add returns a non-null Boolean, so the elvis branch below runs only
                    // when currentValue has no value; those options start unchecked and have no
                    // answer.
                    @Suppress("UNCHECKED_CAST")
                    val multiAnswer: ReportField2MultiAnswer? = (this as List<ReportField2MultiAnswer>?)?.find {
                        it.multiAnswerId == option.id
                    }
                    list.add(
                        FormFieldOptionCheckable(
                            option, multiAnswer,
                            multiAnswer != null && !multiAnswer.isDeleted
                        )
                    )
                } ?: list.add(FormFieldOptionCheckable(option))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsOptionViewHolder<*> {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.row_spinner_options_simple_item,
                parent,
                false)
            // Only one row layout exists, so viewType is ignored.
            return SingleOptionViewHolder(view, mainController, this)
        }

        override fun onBindViewHolder(holder: AbsOptionViewHolder<*>, position: Int) {
            val item = list[position]
            // The holder is star-projected, so the typed bind cannot be called directly.
            holder.bindUnsafe(item)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onViewDetachedFromWindow(holder: AbsOptionViewHolder<*>) {
            holder.onDetach()
        }

        override fun onViewAttachedToWindow(holder: AbsOptionViewHolder<*>) {
            holder.onAttach()
        }

        /**
         * Checked rows with no answer object are left out.
         */
        fun getSelectedOptions(): List<ReportField2MultiAnswer> {
            return list.filter { it.checked }.mapNotNull { it.multiAnswer }
        }

        /**
         * An existing answer is kept and toggled through isDeleted rather than removed. A new
         * answer is built only the first time a row without one is tapped.
         */
        override fun onItemClick(position: Int, checked: Boolean) {
            val item = list[position]
            item.checked = !checked
            if (item.multiAnswer != null) {
                item.multiAnswer?.isDeleted = !item.checked
            }

            if (item.multiAnswer == null) {
                // Links the answer to the option id and both ids of the report field; either
                // report field id is null when reportField is null.
                val multiAnswer = ReportField2MultiAnswer(
                    item.formFieldOption.id,
                    viewModel.reportField?._id,
                    viewModel.reportField?.id)
                multiAnswer.isDeleted = !item.checked
                item.multiAnswer = multiAnswer
                // Starts a new mutable list when no answers are stored yet, so the add below has a
                // target.
                if (viewModel.currentValue.value as List<*>? == null) {
                    viewModel.currentValue.value = mutableListOf<ReportField2MultiAnswer>()
                }
                @Suppress("UNCHECKED_CAST")
                (viewModel.currentValue.value as MutableList<ReportField2MultiAnswer>).add(multiAnswer)
            }

            // Redraws the row before notifying the parent, so the parent reads the updated checked
            // states.
            notifyItemChanged(position)
            selectionListener.onSelectionChanged()
        }
    }

    /**
     * checked is the row's state before the click; the adapter stores its negation.
     */
    interface ItemListener {
        fun onItemClick(
            position: Int,
            checked: Boolean,
        )
    }
}
