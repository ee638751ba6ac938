/*
 * Shows a vertical, non-scrolling list of images, each row with a loading spinner and a clear
 * button. The view and its adapter share one backing list that setImages edits in place, with a
 * change notice for each edit. When the merged list still differs in size from the input, a
 * handler posts a full replacement, and each later call cancels any pending one. Clicks and clear
 * taps are passed on by row position to the listeners set in setImages.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Image
import com.squareup.picasso.Callback

class MultiSignatureContainerRecycled @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The adapter gets this same list object, so any change here must be followed by a notify call
     * before the next layout.
     */
    private val images = arrayListOf<Image>()
    private var handlerUpdate: Handler? = null
    var isInForm = false
    init {
        setHasFixedSize(false)
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
        // Rows can't take focus, so taps on the row's views don't move focus into the list.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        layoutManager = LinearLayoutManager(context)
        adapter = ImagesAdapter(images)
        // Tied to the looper of the thread that creates the view, so posted refreshes run there.
        handlerUpdate = Handler()
    }

    /**
     * Listeners are stored on every call, before any merge, so rows bound afterwards use the
     * latest callbacks.
     */
    fun setImages(imagesIn: List<Image>, clearListener: (position: Int) -> Unit, clickListener: (position: Int, view: View) -> Unit, isConnected: Boolean = false) {
        val adapter = (adapter as ImagesAdapter)
        with(adapter) {
            this.clickListener = clickListener
            this.clearListener = clearListener
        }

        val currentConnectionState = adapter.connectionState
        if (isInForm) {
            // In a form, the list is rebuilt wholesale when the size, first _id or connection
            // state changes; a null first new _id is compared like any other value.
            if (images.size != imagesIn.size || (images.size > 0 && imagesIn.isNotEmpty() && images[0]._id != imagesIn[0]._id) || currentConnectionState != isConnected) {
                if (currentConnectionState != isConnected) {
                    adapter.connectionState = isConnected
                }
                // Drops any pending delayed refresh so an older input can't overwrite the list
                // just rebuilt.
                handlerUpdate?.removeCallbacksAndMessages(null)
                images.clear()
                images.addAll(imagesIn)
                this.adapter?.notifyDataSetChanged()
            }
        }

        // These hold a replacement found in the inner loop; if several old entries match, only the
        // last index is kept.
        var i: Int? = null
        var tempImage: Image? = null
        for (newImage in imagesIn) {
            var anyOldMatchToNew = false
            // A new entry with a null _id counts as matched only against an old entry whose _id is
            // also null; with an empty list nothing matches and every entry is appended.
            for ((index, oldImage) in images.withIndex()) {
                if (newImage._id != null) {
                    if (oldImage._id != null && oldImage._id == newImage._id) {
                        // Only fills in a missing URL, e.g. old {_id=5, url=null} and new {_id=5,
                        // url="x"} at index 2 makes index 2 the new entry.
                        if (oldImage.url.isNullOrEmpty() && !newImage.url.isNullOrEmpty()) {
                            i = index
                            tempImage = newImage
                        }
                        anyOldMatchToNew = true
                    }
                } else if (oldImage._id == null) {
                    anyOldMatchToNew = true
                }
            }

            // The swap happens after the inner loop so the list isn't changed while withIndex
            // walks it.
            if (i != null && tempImage != null) {
                images.removeAt(i)
                images.add(i, tempImage)
                this.adapter?.notifyItemChanged(i)
                i = null
                tempImage = null
            }

            if (!anyOldMatchToNew) {
                images.add(newImage)
                this.adapter?.notifyItemInserted(images.size - 1)
                log("notifyItemInserted: size=${images.size}")
            }
        }

        // For example, old list of 3 and new list of 2 with matching ids adds nothing, so 3≠2
        // schedules a full reset 300 ms later.
        if (images.size != imagesIn.size) {
            // Incremental update didn't line up with the new list; do a full refresh shortly
            handlerUpdate?.removeCallbacksAndMessages(null)
            handlerUpdate?.postDelayed({
                images.clear()
                images.addAll(imagesIn)
                this.adapter?.notifyDataSetChanged()
                log("notifyDataSetChanged: size=${images.size}")
            }, 300)
        } else {
            // Sizes agree, so any refresh queued by an earlier call is cancelled.
            handlerUpdate?.removeCallbacksAndMessages(null)
        }
    }

    inner class ImagesAdapter(private val images: List<Image>) : Adapter<ViewHolder>() {

        lateinit var clickListener: (position: Int, view: View) -> Unit
        lateinit var clearListener: (position: Int) -> Unit
        /**
         * Starts true and changes only through the form branch of setImages.
         */
        var connectionState: Boolean = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_sync_multi_image, parent, false)
            return ViewHolder(view)
        }

        /**
         * Cancelling the load keeps a late image from landing on a row reused for another item.
         */
        override fun onViewRecycled(holder: ViewHolder) {
            holder.imageView.cancelRequest()
            holder.imageView.setOnClickListener(null)
            holder.clearButton.setOnClickListener(null)
            super.onViewRecycled(holder)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val image = images[position]
            // The row becomes clickable only once its image has loaded; a failed load installs a
            // listener that does nothing.
            holder.imageView.setImage(image, R.drawable.image_picker_placeholder, callback = object : Callback.EmptyCallback() {
                override fun onSuccess() {
                    holder.imageView.setOnClickListener {
                        // The position is captured at bind time, not read from the holder at click
                        // time.
                        clickListener.invoke(position, holder.imageView)
                    }
                }

                override fun onError(e: Exception) {
                    holder.imageView.setOnClickListener { }
                }
            })

            // This checks id, not the _id used for matching in setImages.
            holder.spinner.setVisible(image.id == null)

            holder.clearButton.setOnClickListener {
                clearListener.invoke(position)
            }
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val spinner: View = itemView.findViewById(R.id.progressContainer)
        val clearButton: View = itemView.findViewById(R.id.btnClear)
    }

}
