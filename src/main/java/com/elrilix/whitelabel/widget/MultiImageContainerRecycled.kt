/*
 * A vertical list view that shows images in rows, each with an italic date and author caption, an
 * optional printed name, a clear button and a loading spinner. Callers hand a new image list to
 * setImages, directly or through setImagesWithOwner. That list is merged into the view's own
 * images list, which is the same ArrayList the adapter was built with, and the adapter is notified
 * of each change. If the counts still differ after the merge, the whole list is replaced after a
 * delay on handlerUpdate. When binding a row, the adapter reads userId, rootOwnerId,
 * showPrintedName and formatter from the outer view.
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
import com.squareup.picasso.Callback

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

open class MultiImageContainerRecycled : RecyclerView {
  protected var showPrintedName: Boolean = false
  /**
   * Set in the init block to month.day.year and 24-hour time in UTC, so captions show UTC rather
   * than device-local time.
   */
  protected val formatter: SimpleDateFormat
  protected var images: ArrayList<Image> = ArrayList<Image>()
  /**
   * The viewer's id. A row's clear button is shown when this equals the image's user id or
   * rootOwnerId.
   */
  protected var userId: Long = -1
  var isInForm: Boolean = false
  /**
   * Defaults to -2, unlike userId's -1, so the two defaults never match each other and alone never
   * show the clear button.
   */
  protected var rootOwnerId: Long? = -2
  /**
   * Created in initialize. It holds at most one pending full-list replacement, because every
   * update removes earlier posts first.
   */
  protected var handlerUpdate: Handler? = null

    open inner class ImagesAdapter(imgList: List<Image>) : RecyclerView.Adapter<ViewHolder>() {
      private var images: List<Image> = imgList
      /**
       * These are lateinit and are set by setImages. A tap before that throws when the lambda
       * reads them.
       */
      private lateinit var clickListener: (Int, View) -> Unit
      private lateinit var clearListener: (Int) -> Unit
      private var allowAuthorInfo = true
      /**
       * Starts true. setImages compares it with isConnected to detect a change in either
       * direction.
       */
      private var connected = true

      fun allowAuthorInfo(allowAuthorInfo: Boolean) {
        this.allowAuthorInfo = allowAuthorInfo
      }

      /**
       * Swaps the list reference and rebinds every row.
       */
      fun updateImageList(imgList: List<Image>) {
        images = imgList
        notifyDataSetChanged()
      }

      override fun getItemCount(): Int {
        return images.size
      }

      fun setClickListener(clickListener: (Int, View) -> Unit) {
        this.clickListener = clickListener
      }

      fun setClearListener(clearListener: (Int) -> Unit) {
        this.clearListener = clearListener
      }

      /**
       * The name comes from externalContact when present, otherwise from user. With neither, it
       * stays empty.
       */
      override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val image = images.get(position)
        var str = ""
        if (image.externalContact != null) {
          str += image.externalContact.firstName + " " + image.externalContact.lastName
        } else if (image.user != null) {
          str += image.user.firstName + " " + image.user.lastName
        }
        // Example: userId 5, image user id 7, rootOwnerId 5 gives a visible button, because the
        // viewer owns the root.
        viewHolder.clearButton.setVisible(
          image.user != null && userId == image.user.id
            || (rootOwnerId != null && userId == rootOwnerId)
        )
        if (allowAuthorInfo) {
          // The caption is "date, name". With no date it becomes ", Ann Lee". The italic span
          // covers the whole text.
          val spannableString =
            SpannableString(
              (if (image.createdDateOrUploaded() == null) "" else formatter.format(image.createdDateOrUploaded()!!)).let { s -> s + ", " + str })
          spannableString.setSpan(StyleSpan(Typeface.ITALIC), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
          viewHolder.author.setText(spannableString)
        } else {
          viewHolder.author.setVisible(false)
        }
        if (showPrintedName) {
          viewHolder.printedName.setVisible(true)
          viewHolder.printedName.setText("")
          viewHolder.printedName.setText(str)
        } else {
          viewHolder.printedName.setText("")
          viewHolder.printedName.setVisible(false)
        }
        // The image tap listener is attached only after the load succeeds. On error it is replaced
        // with a no-op. The position is captured at bind time.
        viewHolder.imageView.setImage(
          image,
          R.drawable.image_picker_placeholder,
          object : Callback.EmptyCallback() {
            override fun onSuccess() {
              viewHolder.imageView.setOnClickListener({ clickListener(position, viewHolder.imageView) })
            }

            override fun onError(e: Exception) {
              viewHolder.imageView.setOnClickListener({})
            }
          }
        )

        // Show the spinner while the image has no id yet
        viewHolder.spinner.setVisible(image.id == null)

        // The printed name is tappable whatever the load result, and it reports the same image
        // view.
        viewHolder.printedName.setOnClickListener({ clickListener(position, viewHolder.imageView) })
        viewHolder.clearButton.setOnClickListener({ clearListener(position) })
      }

      /**
       * Cancels the pending load and drops listeners so a reused holder cannot report its old
       * position.
       */
      override fun onViewRecycled(viewHolder: ViewHolder) {
        viewHolder.imageView.cancelRequest()
        viewHolder.imageView.setOnClickListener(null)
        viewHolder.clearButton.setOnClickListener(null)
        viewHolder.printedName.setOnClickListener(null)

        super.onViewRecycled(viewHolder)
      }

      fun setConnectionState(connectionState: Boolean) {
        connected = connectionState
      }

      fun getConnectionState(): Boolean {
        return connected
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_sync_multi_image, parent, false)
        return ViewHolder(v)
      }
    }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById<ImageView>(com.elrilix.completecare.R.id.imageView)
    val clearButton: View = itemView.findViewById(com.elrilix.completecare.R.id.btnClear)
    val author: TextView = itemView.findViewById<TextView>(R.id.tvAuthor)
    val printedName: TextView = itemView.findViewById<TextView>(R.id.tvPrintedName)
    val spinner: View = itemView.findViewById(R.id.progressContainer)
  }

  /**
   * Does not touch rootOwnerId, so the value from an earlier call stays in effect. Author info is
   * always allowed.
   */
  fun setImagesWithOwner(
    myId: Long = -1,
    imagesIn: List<Image>,
    isConnected: Boolean,
    clearListener: (Int) -> Unit,
    clickListener: (Int, View) -> Unit
  ) {
    setImages(true, myId, imagesIn, clearListener, clickListener, isConnected)
  }

  fun setImagesWithOwner(
    myId: Long = -1,
    rootOwnerId: Long? = -2,
    imagesIn: List<Image>,
    isConnected: Boolean,
    clearListener: (Int) -> Unit,
    clickListener: (Int, View) -> Unit
  ) {
    // Stored before the merge, so rows notified during it already see the new owner.
    this.rootOwnerId = rootOwnerId
    setImages(true, myId, imagesIn, clearListener, clickListener, isConnected)
  }

  fun setImages(
    allowAuthorInfo: Boolean,
    myId: Long = -1,
    imagesIn: List<Image>,
    clearListener: (Int) -> Unit,
    clickListener: (Int, View) -> Unit,
    isConnected: Boolean = false
  ) {
    this.userId = myId
    (adapter as ImagesAdapter).allowAuthorInfo(allowAuthorInfo)
    (adapter as ImagesAdapter).setClickListener(clickListener)
    (adapter as ImagesAdapter).setClearListener(clearListener)
    // True on any change of connection state, not only on a return to connected.
    val networkHasReconnected = (adapter as ImagesAdapter).getConnectionState() != isConnected
    if (isInForm) {
      // Compares only the counts and the first _id. Example: [a,b] against [a,c] counts as equal,
      // so no replacement happens here.
      val equalIds =
        images.size == imagesIn.size && (images.size <= 0 || imagesIn.isEmpty() || images.get(0)._id == imagesIn.get(
          0
        )._id)
      if (!equalIds || networkHasReconnected) {
        if (networkHasReconnected)
        {
          (adapter as ImagesAdapter).setConnectionState(isConnected)
        }
        // A pending delayed replacement is dropped before the contents are replaced in place,
        // which keeps the adapter's reference valid.
        handlerUpdate?.removeCallbacksAndMessages(null)
        images.clear()
        images.addAll(imagesIn)
        adapter?.notifyDataSetChanged()
      }
    }

    var newerImageIndex : Int? = null
    var newerImage: Image? = null

    // For each incoming image, scan the existing rows. An incoming image with null _id counts as
    // present once any row exists. Into an empty list it is appended.
    for ((index, image) in imagesIn.withIndex())
    {
      var imageExists = false
      for ((existingIndex, existingImage) in images.withIndex())
      {
        if (image._id != null)
        {
          if (existingImage._id?.toLong() == image._id!!.toLong())
          {
            // A match whose existing row has no url but whose incoming copy has one is queued to
            // replace that row in place. If several rows match, the last one wins.
            if((existingImage.url.isNullOrEmpty() && !image.url.isNullOrEmpty()))
            {
              newerImageIndex = existingIndex
              newerImage = image
            }
            imageExists = true
          }
        }
        else
        {
          imageExists = true
        }
      }

      if(newerImageIndex != null && newerImage != null)
      {
        images.removeAt(newerImageIndex)
        images.add(newerImageIndex, newerImage)
        adapter?.notifyItemChanged(newerImageIndex)
        newerImageIndex = null
        newerImage = null
      }

      // Actually add to the list
      if(!imageExists) {
        images.add(image)
        adapter?.notifyItemInserted(images.size - 1)
        log("notifyItemInserted: size=${images.size}")
      }
    }

    // If the list still differs, replace it wholesale after a short delay
    if (images.size != imagesIn.size) {
      handlerUpdate?.removeCallbacksAndMessages(null)
      handlerUpdate?.postDelayed({
        images.clear()
        images.addAll(imagesIn)

        adapter?.notifyDataSetChanged()
        log("notifyDataSetChanged: size=${images.size}")
      }, 300)
    } else {
      // Sizes agree, so any earlier scheduled replacement is cancelled to stop it overwriting this
      // merge.
      handlerUpdate?.removeCallbacksAndMessages(null)
    }

  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    initialize(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
    initialize(context)
  }

  constructor(context: Context) : super(context, null, 0) {
    initialize(context)
  }

  /**
   * Runs after property initializers and the init block, so images already exists when it is
   * handed to the adapter. Descendant focus is blocked so rows never take focus. Nested scrolling
   * is off so an enclosing scroll parent handles scrolling. The no-argument Handler binds to the
   * constructing thread's looper.
   */
  private fun initialize(context: Context) {
    setHasFixedSize(false)
    setNestedScrollingEnabled(false)
    isFocusableInTouchMode = false
    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    val linearLayoutManager = LinearLayoutManager(getContext())
    setLayoutManager(linearLayoutManager)
    setAdapter(ImagesAdapter(images))
    handlerUpdate = Handler()
  }

  /**
   * Runs before every secondary constructor body and repeats the property defaults for the two
   * ids.
   */
  init {
    formatter = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
    userId = -1
    rootOwnerId = -2
  }

  /**
   * Returns this for chaining. It affects only rows bound after the call.
   */
  fun showPrintedName(showPrintedName: Boolean): MultiImageContainerRecycled {
    this.showPrintedName = showPrintedName
    return this
  }

  fun cleanImages() {
    // The view's own images list is emptied in place and stays shared with the adapter, so a later
    // setImages merges against an empty list.
    images.clear()
    adapter?.let { (it as ImagesAdapter).updateImageList(images) }
  }
}
