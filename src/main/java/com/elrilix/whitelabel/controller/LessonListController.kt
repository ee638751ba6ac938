/*
 * Shows lessons as a filterable list whose header row holds a create button and three filter
 * spinners, while each lesson row can open, delete or email its lesson. It overrides hooks of
 * FilterableListController: inflateBindingView supplies the view, createAdapter pairs the header
 * with the data adapter, and viewHolder and bindViewHolder build and fill the lesson rows. Spinner
 * choices flow into the view model's type, category and priority values, and those same values
 * preset the spinners whenever the header is built. The view binding lives only between
 * inflateBindingView and onDestroyView.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerLessonListBinding
import com.elrilix.whitelabel.databinding.RowLessonBinding
import com.elrilix.whitelabel.databinding.RowLessonListHeaderBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.SingleViewRecyclerViewAdapter
import com.elrilix.whitelabel.util.WrapperRecyclerViewAdapter
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.jakewharton.rxbinding.widget.itemSelections

class LessonListController : FilterableListController<Lesson, LessonListViewModel, LessonViewHolder> {

    override val menuResId = R.menu.support_home
    /**
     * Zero here because the view comes from inflateBindingView rather than from a layout id.
     */
    override var layoutResId = 0

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: LessonListViewModel) : super(viewModel)

    private var _binding: ControllerLessonListBinding? = null
    /**
     * Throws if read before inflateBindingView runs or after onDestroyView clears it, so use it
     * only while the view exists.
     */
    private val binding get() = _binding!!

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerLessonListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds the one-row header adapter and hands it, together with the incoming data adapter, to
     * WrapperRecyclerViewAdapter, so the list shows the header and the lesson rows in a single
     * RecyclerView.
     */
    override fun createAdapter(dataAdapter: RxDiffRecyclerViewAdapter<LessonViewHolder, Lesson>): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val adapter = object : SingleViewRecyclerViewAdapter<LessonHeaderViewHolder>() {
            override fun createAndBindViewHolder(parent: ViewGroup): LessonHeaderViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = RowLessonListHeaderBinding.inflate(inflater, parent, false)
                val viewHolder = LessonHeaderViewHolder(binding)
                viewHolder.binding.btnCreateLesson.setOnClickListener {
                    viewModel.analytics.eventTapCreateNewLesson()
                    // A view model created without an id, unlike the row click in bindViewHolder,
                    // which passes the lesson's _id.
                    router.pushController(RouterTransaction.with(LessonController(LessonViewModel.create()))
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler()))
                }
                // Each spinner receives its view model list plus a hint string resource, which is
                // what the hint-position selection below relies on.
                viewHolder.binding.spnLessonType.adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.types, R.string.type)
                viewHolder.binding.spnLessonCategory.adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.categories, R.string.category)
                viewHolder.binding.spnLessonPriority.adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.priorities, R.string.priority)
                // skip(1) drops the selection emitted immediately on subscription
                viewHolder.binding.spnLessonType.itemSelections()
                        .skip(1)
                        .map {
                            // The emitted selection event is ignored and the spinner's
                            // selectedItem is read and cast to the filter's type before it is
                            // pushed into viewModel.type.
                            viewHolder.binding.spnLessonType.selectedItem as LessonType
                        }
                        .bindToLifecycle(this@LessonListController)
                        .bindTo(viewModel.type)
                viewHolder.binding.spnLessonCategory.itemSelections()
                        .skip(1)
                        .map {
                            viewHolder.binding.spnLessonCategory.selectedItem as LessonCategory
                        }
                        .bindToLifecycle(this@LessonListController)
                        .bindTo(viewModel.category)
                viewHolder.binding.spnLessonPriority.itemSelections()
                        .skip(1)
                        .map {
                            // Priority entries are cast to Int, so viewModel.priorities must hold
                            // Int values.
                            viewHolder.binding.spnLessonPriority.selectedItem as Int
                        }
                        .bindToLifecycle(this@LessonListController)
                        .bindTo(viewModel.priority)

                // Selecting the position past the last item shows the hint
                if (viewModel.type.value != null) {
                    // Restores the stored filter: if types were [A, B, C] and type.value equals B,
                    // indexOfFirst gives 1 and position 1 is selected; a value not found in the
                    // list gives -1.
                    viewHolder.binding.spnLessonType.setViewModelSelection(viewModel.types.indexOfFirst { it ->
                        it == viewModel.type.value
                    })
                } else {
                    // With no stored type, adapter.count is passed as the position, which per the
                    // comment above shows the hint.
                    viewHolder.binding.spnLessonType.setViewModelSelection(viewHolder.binding.spnLessonType.adapter.count)
                }
                if (viewModel.category.value != null) {
                    viewHolder.binding.spnLessonCategory.setViewModelSelection(viewModel.categories.indexOfFirst { it ->
                        it == viewModel.category.value
                    })
                } else {
                    viewHolder.binding.spnLessonCategory.setViewModelSelection(viewHolder.binding.spnLessonCategory.adapter.count)
                }
                if (viewModel.priority.value != null) {
                    viewHolder.binding.spnLessonPriority.setViewModelSelection(viewModel.priorities.indexOfFirst { it ->
                        it == viewModel.priority.value
                    })
                } else {
                    viewHolder.binding.spnLessonPriority.setViewModelSelection(viewHolder.binding.spnLessonPriority.adapter.count)
                }
                return viewHolder
            }
        }
        // The data adapter is cast to the generic ViewHolder adapter type that
        // WrapperRecyclerViewAdapter takes.
        return WrapperRecyclerViewAdapter(adapter, dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
    }

    override fun viewHolder(parent: ViewGroup): LessonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RowLessonBinding.inflate(inflater, parent, false)
        return LessonViewHolder(binding)
    }

    override fun bindViewHolder(viewHolder: LessonViewHolder, data: Lesson) {
        // Listeners are reassigned on every bind, so a recycled row always acts on the lesson it
        // currently shows.
        viewHolder.itemView.setOnClickListener {
            router.pushController(RouterTransaction.with(LessonController(LessonViewModel.create(data._id)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }

        val binding = viewHolder.binding
        binding.textView.text = data.description

        with(binding) {
            // The progress indicator stays visible until the lesson is synchronised.
            progress.setVisible(!data.synchronised)

            Log.d("LessonListVM", "bindViewHolder data = " + data)
            btnDelete.setOnClickListener {
                // deleteLesson runs only when the user confirms with OK; CANCEL just closes the
                // dialog.
                showDialog("Remove Lesson Learned?", "", "OK",
                        { viewModel.deleteLesson(data) }, "CANCEL")
            }
            btnEmail.setOnClickListener {
                // Synchronisation is checked through the view model at tap time, not through
                // data.synchronised; an unsynchronised lesson shows a dialog first and sends the
                // email only through the dialog's callback.
                if (!viewModel.lessonSynchronizationStatus(data))
                    showNotSynchedEmailDialog { viewModel.sendLessonEmail(data) }
                else
                    viewModel.sendLessonEmail(data)
            }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Releases the binding so the controller holds no destroyed views; any binding access
        // after this throws.
        _binding = null
    }
}
