/*
 * Shows a vertical list of image rows, each with an italic date-and-author caption, an optional
 * printed name, an optional company name, a remove button and a spinner. setImages matches the
 * incoming list against the held one. In form mode it may rebuild the list outright. It then swaps
 * in rows whose url has newly arrived and appends unseen images. If the sizes still differ, it
 * posts a full replacement after 300 ms. The adapter starts out holding the same ArrayList as the
 * view, and it counts offline report-field images whose load has finished so it can report
 * readiness through viewReadyListener.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.squareup.picasso.Callback
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class SyncMultiImageContainerRecycled @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : RecyclerView(context, attrs, defStyleAttr) {

    private var showPrintedName: Boolean = false
    private var showCompanyName: Boolean = false
    private var allowRemove: Boolean = false
    private var useWhiteBackground: Boolean = false
    private var images: ArrayList<Image> = arrayListOf()
    /**
     * Dates are formatted as month.day.year with 24-hour time, always in UTC whatever the device
     * zone is.
     */
    private val formatter = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * Defaults to true, but it only has an effect when showCompanyName is also on.
     */
    private var showCompanyNameForInternalUser: Boolean = true
    /**
     * When true, setImages first checks whether the whole list must be rebuilt before it does its
     * per-item matching.
     */
    var isInForm: Boolean = false
    /**
     * Stays -1 until setImages passes an id. Rows whose user id equals it get the clear button and
     * never show a company name.
     */
    private var userId: Long = -1
    /**
     * This is read when a click happens, not when the row binds, so changing it affects rows that
     * are already on screen.
     */
    internal var allowClicks: Boolean = true
    /**
     * Holds the pending delayed full replacement so that any later setImages call can cancel it.
     */
    private var handlerUpdate: Handler? = null


    init {
        setHasFixedSize(false)

        // The list does not run its own nested scrolling, and its children cannot take focus.
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS

        layoutManager = LinearLayoutManager(context)


        // The adapter gets this same ArrayList, so the in-place clear, add and removeAt calls
        // below change what it shows. Each change still needs a notify call.
        adapter = ImagesAdapter(images)

        this.handlerUpdate = Handler()
    }

    /**
     * Every call replaces all four listeners. The lateinit listeners in the adapter must be set
     * here before any row binds.
     */
    fun setImages(
        connected: Boolean = true,
        allowAuthorInfo: Boolean,
        myId: Long = -1,
        imagesIn: List<Image>, clearListener: (Int) -> Unit, clickListener: (Int, View) -> Unit,
        viewReadyListener: (Boolean) -> Unit
    ) {
        // If myId is not passed, userId falls back to -1, so no image counts as the current
        // user's.
        userId = myId
        (adapter as ImagesAdapter).allowAuthorInfo(allowAuthorInfo)
        (adapter as ImagesAdapter).setClickListener(clickListener)
        (adapter as ImagesAdapter).setClearListener(clearListener)
        (adapter as ImagesAdapter).setViewReadyListener(viewReadyListener)

        val connectionState = (adapter as ImagesAdapter).getConnectionState()

        if (isInForm) {
            // The list is rebuilt only when the size differs, when the first _id differs while
            // both lists are non-empty, or when the connection state changed. A null
            // imagesIn[0]._id is compared as it is.
            if (!(images.size == imagesIn.size && (!(images.size > 0 && imagesIn.isNotEmpty()) ||
                        images[0]._id == imagesIn[0]._id) &&
                        connectionState == connected)) {

                // Only the stored flag changes here. Binding never reads it.
                if(connectionState != connected ) {
                    (adapter as ImagesAdapter).setConnectionState(connected)
                }

                // Drops a replacement posted by an earlier call so that it cannot later overwrite
                // this newer list.
                handlerUpdate?.removeCallbacksAndMessages(null)

                images.clear()
                images.addAll(imagesIn)
                (adapter as? ImagesAdapter)?.readyImageIds?.clear()
                adapter?.notifyDataSetChanged()
            }
        }

        // These hold at most one pending swap per incoming image. They are applied and reset after
        // each scan of the held list.
        var indexUpdated: Int? = null
        var updatedImage: Image? = null
        // For example, take held [A(_id 1, url null)] and incoming [A(_id 1, url "x"), B(_id 2)].
        // A replaces index 0 with notifyItemChanged(0), B is appended with notifyItemInserted(1),
        // and the sizes match, so any pending replacement is cancelled.
        imagesIn.forEach { inImg ->
            var isNew = true
            // An incoming image with a null _id counts as existing if any held image has a null
            // _id. Appended images join later scans, so at most one null-_id image is added by
            // this loop.
            images.forEachIndexed { index, img ->
                if (inImg._id != null) {
                    if (img._id != null && img._id!! == inImg._id!!) {
                        // A matched image is replaced only when the held copy has no url and the
                        // incoming one does. Other field changes are not copied over.
                        if (img.url.isNullOrEmpty() && !inImg.url.isNullOrEmpty()) {
                            // If several held images share the _id, the last matching index is the
                            // one replaced.
                            indexUpdated = index
                            updatedImage = inImg
                        }
                        isNew = false
                    }
                } else if (img._id == null) {
                    isNew = false
                }
            }

            if(indexUpdated != null && updatedImage != null){
                images.removeAt(indexUpdated!!)
                images.add(indexUpdated!!, updatedImage!!)
                adapter?.notifyItemChanged(indexUpdated!!)
                log("notifyItemChanged: indexUpdated = ${indexUpdated}")
                indexUpdated = null
                updatedImage = null
            }

            if (isNew) {
                images.add(inImg)
                adapter?.notifyItemInserted(images.size - 1)
                log("1 notifyItemInserted: size=${images.size}")
            }
        }

        // If the lists still differ, replace the whole list after a short delay
        if(images.size != imagesIn.size) {

            // Cancelling and then reposting means only the latest mismatched call applies, and
            // only after 300 ms pass without a newer one. For example, held 3 and incoming 2:
            // removals are not handled above, so the list is replaced after the delay.
            handlerUpdate?.removeCallbacksAndMessages(null)

            handlerUpdate?.postDelayed({
                images.clear()
                images.addAll(imagesIn)
                (adapter as? ImagesAdapter)?.readyImageIds?.clear()
                adapter?.notifyDataSetChanged()
                log("notifyDataSetChanged: size=${images.size}")
            }, 300)
        }else{
            // The sizes match, so any replacement left over from an earlier call is discarded.
            handlerUpdate?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * These builder setters return this so calls can be chained. The flags are read at bind time,
     * so rows that are already bound change only when they are rebound.
     */
    fun showPrintedName(showPrintedName: Boolean): SyncMultiImageContainerRecycled {
        this.showPrintedName = showPrintedName
        return this
    }

    fun showCompanyName(showCompanyName: Boolean): SyncMultiImageContainerRecycled {
        this.showCompanyName = showCompanyName
        return this
    }

    fun showCompanyNameForInternalUser(showCompanyNameForInternalUser: Boolean): SyncMultiImageContainerRecycled {
        this.showCompanyNameForInternalUser = showCompanyNameForInternalUser
        return this
    }

    fun allowRemove(allowRemove: Boolean): SyncMultiImageContainerRecycled {
        this.allowRemove = allowRemove
        return this
    }

    fun useWhiteBackground(useWhiteBackground: Boolean): SyncMultiImageContainerRecycled {
        this.useWhiteBackground = useWhiteBackground
        return this
    }

    fun cleanImages() {
        // After this call the adapter shares the emptied outer images list, so later in-place
        // changes in setImages are seen by it.
        if(adapter != null){
            images.clear()
            (adapter as ImagesAdapter).updateImageList(images)
        }
    }

    fun allowClicks(allow: Boolean) {
        allowClicks = allow
    }

    /**
     * The adapter binds Image rows and tracks how many offline report-field images have finished
     * loading, so that viewReadyListener fires once all of them are done.
     */
    inner class ImagesAdapter(imgList: List<Image>) : Adapter<ViewHolder>() {
        private lateinit var clearListener: (Int) -> Unit
        internal lateinit var clickListener: (Int, View) -> Unit
        internal lateinit var viewReadyListener: (Boolean) -> Unit
        /**
         * This starts as the view's own ArrayList. updateImageList can point it at another list.
         */
        internal var images: List<Image> = imgList
        private var allowAuthorInfo = true
        /**
         * Only setImages stores and reads this value. Row binding ignores it.
         */
        private var connected: Boolean = true
        /**
         * Holds the ids of images with an id, no filename and owner type REPORT_FIELD whose load
         * has succeeded or failed.
         */
        internal val readyImageIds = mutableSetOf<Long>()

        fun allowAuthorInfo(allowAuthorInfo: Boolean) {
            this.allowAuthorInfo = allowAuthorInfo
        }

        override fun getItemCount(): Int {
            return images.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_sync_multi_image, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val image = images[position]
            // The name is "first last" from the external contact if there is one, otherwise from
            // the user. It stays empty when neither exists.
            var name: String? = ""
            val externalUser = image.externalContact
            val user = image.user
            if (externalUser != null) {
                name = "${externalUser.firstName} ${externalUser.lastName}"
            } else if (user != null) {
                name = "${user.firstName} ${user.lastName}"
            }

            // The clear button shows when removal is allowed for everyone or when the image's user
            // is the current user.
            holder.clearButton.setVisible((allowRemove ||  (image.user != null && userId == image.user?.id) ) )

            if (allowAuthorInfo) {
                // The caption reads "date, name". With no created or uploaded date, it starts with
                // ", ".
                val stringBuilder = SpannableString("${if(image.createdDateOrUploaded() == null ) "" else formatter.format(image.createdDateOrUploaded()!!)}, $name")
                stringBuilder.setSpan(StyleSpan(Typeface.ITALIC), 0, stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.author.text = stringBuilder
            } else {
                holder.author.setVisible(false)
            }

            if (showPrintedName) {
                // The printed name shows only when the name is non-empty and is not exactly "null
                // ".
                if(name!!.isNotEmpty() && name != "null ") {
                    holder.printedName.setVisible(true)
                    holder.printedName.text = ""
                    holder.printedName.text = name
                }else{
                    holder.printedName.text = ""
                    holder.printedName.setVisible(false)
                }
            } else {
                holder.printedName.text = ""
                holder.printedName.setVisible(false)
            }

            // The external contact's company wins. The internal user's company is used only when
            // both company flags are on. The current user's own images never show a company.
            if(showCompanyName && !externalUser?.company.isNullOrEmpty() && !(image.user != null && userId == image.user?.id) ){
                holder.companyName.setVisible(true)
                holder.companyName.text = image.externalContact?.company
            } else if(showCompanyName && showCompanyNameForInternalUser && !image.user?.company.isNullOrEmpty() && !(image.user != null && userId == image.user?.id) ){
                holder.companyName.setVisible(true)
                holder.companyName.text = image.user?.company
            }else{
                holder.companyName.text = ""
                holder.companyName.setVisible(false)
            }

            if (useWhiteBackground) {
                holder.imageView.setBackgroundColor(resources.getColor(R.color.white))
            }

            // This is recounted over the whole list on every bind. For example, with three such
            // images, readiness is reported once three ids are collected.
            val countOnlyOfflineReportFileds = images.filter{it.ownerType == ImageOwnerType.REPORT_FIELD && it.id != null && it.filename == null}.count()
            if(countOnlyOfflineReportFileds > 0){
                // Not-ready is reported only before anything has loaded, so rebinding after some
                // progress does not send readiness back to false.
                if(readyImageIds.isEmpty()) {
                    viewReadyListener(false)
                }
            }

            holder.imageView.setImage(
                image,
                R.drawable.image_picker_placeholder,
                object : Callback.EmptyCallback() {
                    override fun onSuccess() {
                        // Taps are wired only after a successful load, so pending or failed images
                        // do not respond. The position is captured at bind time.
                        holder.imageView.setOnClickListener {
                            if(allowClicks) {
                                clickListener(position, holder.imageView)
                            }
                        }

                        if (image.id != null && image.filename == null && image.ownerType == ImageOwnerType.REPORT_FIELD) {
                            readyImageIds.add(image.id!!)
                        }

                        val ok = readyImageIds.isNotEmpty()
                        // For example, with a count of 2, the first success leaves the size at 1
                        // and nothing fires, while the second fires true. When the count is 0,
                        // every successful load reports true.
                        if (ok && readyImageIds.size == countOnlyOfflineReportFileds) {
                            viewReadyListener(true)
                        } else if (countOnlyOfflineReportFileds == 0) {
                            viewReadyListener(true)
                        }
                    }

                    override fun onError(e: Exception) {
                        // This replaces any earlier handler with one that does nothing, so a
                        // failed image ignores taps.
                        holder.imageView.setOnClickListener{}

                        // A failed image counts as done, so one broken image does not hold up
                        // readiness. Here readiness compares against the filtered count.
                        image.id?.takeIf { image.filename == null && image.ownerType == ImageOwnerType.REPORT_FIELD }?.let{
                            readyImageIds.add(it)
                        }

                        if(readyImageIds.size == countOnlyOfflineReportFileds){
                            viewReadyListener(true)
                        }
                    }
                }
            )

            // The spinner stays visible while the image has no id yet.
            holder.spinner.setVisible(image.id == null)

            // Tapping the printed name triggers the same click as the image and passes the image
            // view.
            holder.printedName.setOnClickListener {
                if(allowClicks) {
                    clickListener(position, holder.imageView)
                }
            }

            holder.clearButton.setOnClickListener {
                if(allowClicks) {
                    clearListener(position)
                }
            }
        }

        override fun onViewRecycled(holder: ViewHolder) {
            holder.imageView.cancelRequest()
            // Listeners are removed so that a reused holder keeps none tied to its previous
            // position.
            holder.imageView.setOnClickListener(null)
            holder.clearButton.setOnClickListener(null)
            holder.printedName.setOnClickListener(null)
            // Readiness progress is kept, since rows that already loaded are not rebound.
            super.onViewRecycled(holder)
        }

        fun setClickListener(clickListener: (Int, View) -> Unit) {
            this.clickListener = clickListener
        }

        fun setClearListener(clearListener: (Int) -> Unit) {
            this.clearListener = clearListener
        }

        fun setViewReadyListener(viewReadyListener: (Boolean) -> Unit) {
            this.viewReadyListener = viewReadyListener
        }

        /**
         * This swaps the list reference and rebinds every row.
         */
        fun updateImageList(imgList: List<Image>) {
            images = imgList
            this.notifyDataSetChanged()
        }

        fun setConnectionState(connected: Boolean) {
            this.connected = connected
        }

        fun getConnectionState(): Boolean {
            return connected
        }
    }

    /**
     * Looks up the row views once per holder. The ids come from two different R classes.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val author: TextView = itemView.findViewById(R.id.tvAuthor)
        val imageView: ImageView = itemView.findViewById(com.elrilix.completecare.R.id.imageView)
        val clearButton: View = itemView.findViewById(com.elrilix.completecare.R.id.btnClear)
        val printedName: TextView  = itemView.findViewById(R.id.tvPrintedName)
        val companyName: TextView  = itemView.findViewById(R.id.tvCompanyName)
        val spinner: View = itemView.findViewById(R.id.progressContainer)
    }
}
