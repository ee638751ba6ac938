/*
 * Shows a searchable list of report and form pairs; each row shows its sync state, an attachment
 * icon, a required-field colour and search highlighting. Tapping a row pushes a FormController for
 * that report. The copy button asks for confirmation, clones the report through the view model and
 * then opens the copy. While the clone runs, a progress dialog is shown; this runs in a
 * main-thread coroutine scope whose jobs are cancelled in onDestroy.
 */
package com.elrilix.whitelabel.controller

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.bindView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.dpToPx
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.ReportFormPair
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Reuses the base controller's list and search handling and adds only the report-specific row
 * binding and copy flow.
 */
class ReportListController : SearchableListController<ReportFormPair, ReportListViewModel> {

    constructor(viewModel: ReportListViewModel) : super(viewModel)
    /**
     * Conductor recreates controllers through a Bundle constructor, so both entry points are kept.
     */
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Lets the base class bind its shared parts first. The cast holds because viewHolder() always
     * creates a ReportViewHolder.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: ReportFormPair) {
        super.bindViewHolder(viewHolder, data)
        with(viewHolder as ReportViewHolder) {
            itemView.setOnClickListener { openReport(data) }
            ivCopyContainer.setOnClickListener {
                // The form and report ids are logged when the copy button is tapped, before the
                // user confirms, so cancelled copies are counted too.
                viewModel.analytics.eventTapMobileFormCopy(data.form.id.toString(),
                    data.report.id.toString())
                showDialog("",
                    "Copy Report?",
                    "OK",
                    { cloneReportAndOpen(data) },
                    "CANCEL",
                    {})
            }
            textView.apply {
                // The spinner stays visible until the report is synchronized.
                progressView.setVisible(!data.synchronized)
                // Copying is offered only once the report is synced and all data has been fetched
                ivCopyContainer.visibility = if (data.synchronized
                    && viewModel.syncManager.fetchDataManager.progressManager.allDataIsFetched.value)
                    // INVISIBLE rather than GONE keeps the button's space, so row layout does not
                    // shift when copying becomes available.
                    View.VISIBLE
                else
                    View.INVISIBLE
                // Rows are recycled, so the else branch must clear a paperclip left by an earlier
                // row.
                if (data.hasFiles) {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paperclip_upd, 0, 0, 0)
                    // Converts 3 dp to pixels for the gap between the paperclip and the text.
                    compoundDrawablePadding = this@ReportListController.dpToPx(3)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                // Both branches set every colour and icon, for the same recycling reason.
                if (data.notCompleted) {
                    val requiredTitleColor = getColor(R.color.requiredTitleColor)
                    setTextColor(requiredTitleColor)
                    tvFormTitle.setTextColor(requiredTitleColor)
                    tvDate.setTextColor(requiredTitleColor)
                    ivCopy.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_content_copy_required))
                } else {
                    setTextColor(getColor(R.color.mdtp_light_gray))
                    tvFormTitle.setTextColor(getColor(R.color.mdtp_done_text_color_dark_disabled))
                    tvDate.setTextColor(getColor(R.color.colorIconDefault))
                    ivCopy.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_content_copy))
                }
                val searchTitle = data.name
                val searchQuery = viewModel.search.value

                // Highlighting applies only when enabled and the query is non-empty. The formatted
                // date is highlighted too, so a query that matches the date text is marked there.
                if (highlightSearch() && searchQuery.isNotEmpty()) {
                    val color = highlightColor()
                    tvFormTitle.text = buildSpannableWithSearch(searchTitle, searchQuery, color)
                    // format can return null here, so orEmpty gives the span builder a string.
                    tvDate.text = buildSpannableWithSearch(DateOnlyDate.format(data.createdAt.time).orEmpty(), searchQuery, color)
                } else {
                    tvFormTitle.text = searchTitle
                    tvDate.text = DateOnlyDate.format(data.createdAt.time)
                }
            }
        }
    }

    /**
     * The same slide animation is used for push and pop, so going back reverses the transition.
     */
    private fun openReport(data: ReportFormPair) {
        router.pushController(RouterTransaction.with(FormController(FormViewModel.create(data.formId,
            data.reportId,
            data.externalReportId)))
            .pushChangeHandler(HorizontalChangeHandler())
            .popChangeHandler(HorizontalChangeHandler()))
    }

    /**
     * attachToRoot is false because the list attaches the row itself.
     */
    override fun viewHolder(parent: ViewGroup): ReportViewHolder =
        ReportViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.row_searchable_form_list_with_detail, parent, false))

    /**
     * Kept so the dialog can be dismissed later and a second one is not opened.
     */
    var progressDialog: Dialog? = null

    internal fun cloneReportAndOpen(data: ReportFormPair) {
        // Main.immediate makes the dialog appear at once when this is called on the main thread.
        scope.launch {
            showProgressDialog()
            viewModel.cloneReport(data).apply {
                // The dialog is hidden before the cloned pair is opened as a new form.
                hideProgressDialog()
                openReport(this)
            }
        }
    }

    private fun showProgressDialog() {
        // A repeat request while a copy is running reuses the open dialog.
        if (progressDialog?.isShowing == true) return

        val view = LayoutInflater.from(activity).inflate(R.layout.animated_dialog, null)

        // Not cancelable, so the user cannot leave the dialog while the clone is in progress.
        progressDialog = AlertDialog.Builder(activity)
            .setView(view)
            .setTitle("Copying Report...")
            .setCancelable(false)
            .show()
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    class ReportViewHolder(view: View) : ViewHolder(view) {
        val tvFormTitle by bindView<TextView>(R.id.tvFormTitle)
        val tvDate by bindView<TextView>(R.id.tvDate)
        val ivCopy by bindView<ImageView>(R.id.ivCopy)
        val ivCopyContainer by bindView<LinearLayout>(R.id.ivCopyContainer)
        val progressView by bindView<View>(R.id.progress)
        val ivFileAttachment by bindView<ImageView>(R.id.ivFileAttachment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any clone still running so it cannot push a controller after destruction. The
        // scope's own job stays active.
        scope.coroutineContext.cancelChildren()
    }

    private val scope = CoroutineScope(Dispatchers.Main.immediate)
}
