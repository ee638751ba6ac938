/*
 * Shows a vertical list of file attachments. Each row is in one of three states: too large,
 * uploaded, or still uploading. The host calls setFiles with the items and three callbacks. The
 * callbacks go onto the adapter, and then the shared list is refilled and fully rebound. The outer
 * view and the adapter read the same mutable list. Every tap checks the allowClicks flag at tap
 * time, and the host sets that flag through allowClicks(Boolean).
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.FileAttachment

class FileAttachmentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * This is the same list object handed to the adapter in init. It is only ever changed in
     * place.
     */
    private val files = mutableListOf<FileAttachment>()
    /**
     * The click lambdas read this when tapped, not when bound, so changing it takes effect without
     * a rebind.
     */
    private var allowClicks = true

    init {
        setHasFixedSize(false)
        // Nested scrolling is off and descendant focus is blocked, so rows cannot take focus and
        // the list does not join nested scrolling.
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        layoutManager = LinearLayoutManager(context)
        // Passes the outer files list itself. That is why setFiles can clear and refill it and
        // then only needs to notify.
        adapter = FileAttachmentAdapter(files)
    }

    /**
     * Listeners are stored before the list is refilled and notified, so any row a user can tap
     * already has listeners set. An empty list clears every row. The casts assume adapter is still
     * the one set in init.
     */
    fun setFiles(
        list: List<FileAttachment>,
        clickListener: (pos: Int, rowView: View?) -> Unit,
        deleteListener: (pos: Int) -> Unit,
        cancelUploadListener: (pos: Int) -> Unit
    ) {
        (adapter as FileAttachmentAdapter).clickListener = clickListener
        (adapter as FileAttachmentAdapter).deleteListener = deleteListener
        (adapter as FileAttachmentAdapter).cancelUploadListener = cancelUploadListener
        // Copies the items into the shared list, so later changes to the caller's list do not
        // reach the adapter.
        files.clear()
        files.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun allowClicks(allow: Boolean) {
        this.allowClicks = allow
    }

    inner class FileAttachmentAdapter(fileList: List<FileAttachment>) :
        RecyclerView.Adapter<ViewHolder>() {

        /**
         * Refers to the outer view's list, so changes made by setFiles are visible here without
         * passing a new list.
         */
        private var files: List<FileAttachment> = fileList

        /**
         * These are lateinit. Reading one before setFiles has run throws. They are only read
         * inside click lambdas, when a row is tapped.
         */
        lateinit var clickListener: (pos: Int, rowView: View?) -> Unit
        lateinit var deleteListener: (pos: Int) -> Unit
        lateinit var cancelUploadListener: (pos: Int) -> Unit

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_form_file_attachment_rv_single_file, parent, false)
            )
        }

        /**
         * Checks run in order, so an oversized file shows the error state even if
         * isUploadedToServer is set. Each lambda reports the position from this bind, and the
         * notifyDataSetChanged in setFiles rebinds every row.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = files[position]
            holder.nameView.text = item.fileNameWithoutExtension
            holder.extensionView.text = item.fileExtension
            // The file is too large, so there is no loader, the row gets error styling, and the
            // delete icon goes to deleteListener.
            if (item.exceedsFilepickerSizeLimit()) { // file exceeds size limit | file is too large, so it's not uploading
                holder.deleteView.setOnClickListener {
                    if (allowClicks) {
                        deleteListener(position)
                    }
                }
                holder.setNotLoading()
                holder.setExceedsSizeLimit()
            } else if (item.isUploadedToServer) { // file is already uploaded to the server
                holder.setNotLoading()
                holder.setDoesNotExceedSizeLimit()
                // Only uploaded files get a title click, which passes the row container along with
                // the position.
                holder.titleView.setOnClickListener {
                    if (allowClicks) {
                        clickListener(position, holder.rowView)
                    }
                }
                holder.deleteView.setOnClickListener {
                    deleteListener(position)
                }
            } else { // local file hasn't been uploaded yet; display loader
                // While a file is uploading, the delete icon cancels the upload instead of
                // deleting it.
                holder.deleteView.setOnClickListener {
                    if (allowClicks) {
                        cancelUploadListener(position)
                    }
                }
                // This branch resets the error view, tint and background but leaves the title
                // listener as the recycled holder last had it.
                holder.setDoesNotExceedSizeLimit()
                // This is the only branch that shows the loader. The other two hide it, because a
                // reused holder may still be showing it.
                holder.setLoading()
            }
        }

        override fun getItemCount(): Int = files.size

        /**
         * Clears both listeners, so a holder reused for another item does not keep closures from
         * its previous item.
         */
        override fun onViewRecycled(holder: ViewHolder) {
            holder.deleteView.setOnClickListener(null)
            holder.titleView.setOnClickListener(null)
            super.onViewRecycled(holder)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowView: ConstraintLayout = itemView.findViewById(R.id.clItemRow)
        val titleView: ConstraintLayout = itemView.findViewById(R.id.clTitleLayout)
        val iconView: ImageView = itemView.findViewById(R.id.ivFileAttachment)
        val nameView: TextView = itemView.findViewById(R.id.tvFileName)
        val extensionView: TextView = itemView.findViewById(R.id.tvFileExtension)
        val errorView: TextView = itemView.findViewById(R.id.tvFileError)
        val deleteView: ImageView = itemView.findViewById(R.id.ivDeleteFile)
        val loadingView: CCSProgressView = itemView.findViewById(com.elrilix.completecare.R.id.customProgressBar)

        fun setLoading() {
            loadingView.visibility = View.VISIBLE
        }

        fun setNotLoading() {
            loadingView.visibility = View.GONE
        }

        /**
         * Sets the error look: red delete tint, visible error text and a bordered background. The
         * name is placed between the icon and the extension.
         */
        fun setExceedsSizeLimit() {
            deleteView.setColorFilter(Color.argb(255, 255, 0, 0)) // red
            extensionView.visibility = View.VISIBLE
            errorView.visibility = View.VISIBLE
            rowView.setBackgroundResource(R.drawable.row_error_bordered)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).startToEnd = iconView.id
            (nameView.layoutParams as ConstraintLayout.LayoutParams).topToTop = titleView.id
            (nameView.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = titleView.id
            (nameView.layoutParams as ConstraintLayout.LayoutParams).endToStart = extensionView.id
            // Changing LayoutParams fields in place does not lay the view out again by itself, so
            // a layout is requested.
            nameView.requestLayout()
        }

        /**
         * Sets the plain look. endToStart is not touched here, so it keeps whatever the layout or
         * an earlier setExceedsSizeLimit gave it.
         */
        fun setDoesNotExceedSizeLimit() {
            deleteView.setColorFilter(Color.argb(255, 0, 0, 0)) // black
            extensionView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            rowView.setBackgroundResource(R.drawable.row_plain_non_bordered)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).startToEnd = iconView.id
            (nameView.layoutParams as ConstraintLayout.LayoutParams).topToTop = titleView.id
            (nameView.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = titleView.id
            nameView.requestLayout()
        }

    }
}
