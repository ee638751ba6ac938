/*
 * Shows the inherited image list as a two-column grid. It reuses ImagesAdapter's behaviour but
 * inflates a two-column row layout for each item. The grid does not scroll by itself and keeps
 * focus off its children.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.Image

class TwoColumnMultiImageContainerRecycled
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MultiImageContainerRecycled(context, attrs, defStyleAttr) {
    init {
        setHasFixedSize(false)
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // With 2 spans and one cell per item, items 0 and 1 fill the first row and items 2 and 3
        // the second.
        layoutManager = GridLayoutManager(context, 2)
        adapter = TwoColumnImagesAdapter(images)
        // Handler() binds to the looper of the thread that constructs the view.
        handlerUpdate = Handler()
    }

    inner class TwoColumnImagesAdapter(imgList: List<Image>) :
        ImagesAdapter(imgList) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.two_column_row_sync_multi_image, parent, false)
            return ViewHolder(view)
        }
    }
}
