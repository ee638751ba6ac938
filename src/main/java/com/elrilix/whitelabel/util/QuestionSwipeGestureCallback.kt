/*
 * Lets the user swipe question cards sideways in a RecyclerView but never drag them.
 * getMovementFlags decides for each card which directions are allowed, and onChildDraw paints a
 * coloured strip with a text label in the space the moving card uncovers. A rightward swipe shows
 * the yes label on swipeRightBackgroundColor. A leftward swipe asks the card for its next answer,
 * passing the adapter position through headerCorrection, and picks the colour and label from that
 * answer. onSwiped is empty, so nothing here acts on a finished swipe.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.observation.QuestionCardView
import com.elrilix.whitelabel.model.AnswerValue

/**
 * An [ItemTouchHelper.Callback] which supports swiping right to indicate "Yes"
 * and swiping left to move to the next answer.
 *
 * @param context Context to fetch drawables & colors
 */
class QuestionSwipeGestureCallback(
    private val context: Context,
    val headerCorrection: (Int) -> Int
) :
    ItemTouchHelper.SimpleCallback(
        0,
        (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
    ) {

    /**
     * Loaded in init and dereferenced there with !!, so a missing drawable throws during
     * construction.
     */
    var icon: Drawable? = null
    /**
     * Read from icon once at construction, so assigning a new icon later does not update these
     * sizes.
     */
    private val intrinsicWidth: Int
    private val intrinsicHeight: Int
    /**
     * A single drawable reused on every frame; its colour and bounds are reset before each draw.
     */
    private val background: ColorDrawable
    private val textPaint: TextPaint

    /**
     * Every branch of the leftward path in onChildDraw reassigns this before drawing, so a value
     * set from outside is replaced.
     */
    var swipeLeftBackgroundColor = ContextCompat.getColor(context, R.color.severityHigh)
    var swipeRightBackgroundColor = ContextCompat.getColor(context, R.color.severityLow)

    /**
     * CLEAR mode makes drawRect erase pixels to transparent instead of painting them. Its colour
     * also serves as the leftward background when the card offers no next answer.
     */
    private val clearPaint: Paint

    init {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_question_check)
        intrinsicWidth = icon!!.intrinsicWidth
        intrinsicHeight = icon!!.intrinsicHeight
        background = ColorDrawable()
        textPaint = TextPaint()

        clearPaint = Paint()
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        textPaint.apply {
            textPaint.isAntiAlias = true
            textPaint.color = Color.WHITE
            textPaint.textSize = 40f
        }

    }

    /**
     * Drag flags are 0 here and in getMovementFlags, so ItemTouchHelper never starts a drag and
     * this result never reorders anything.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return true
    }

    /**
     * Replaces SimpleCallback's fixed LEFT|RIGHT. Holders of another type and expanded cards get
     * 0, so they cannot be swiped.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        var swipeFlags = 0

        (viewHolder as? ObservationController.CardViewHolder)?.let {

            // A collapsed card whose answer is already yes may only go left, a follow-up card may
            // only go right, and any other answer allows both directions.
            if (it.cardView.expandedState == QuestionCardView.ExpandedState.COLLAPSED) {
                //can do anything in default case
                swipeFlags = if (it.cardView.isCurrentAnswerYes()) {
                    ItemTouchHelper.LEFT
                } else if (it.cardView.isCurrentAnswerFollowUp()) {
                    ItemTouchHelper.RIGHT
                } else {
                    ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
                }
            }


        }
        // The first argument is 0, so no drag directions are allowed.
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        // A card that was released and has settled back at rest reports dX 0 with no active touch.
        val isCanceled = dX == 0f && !isCurrentlyActive

        // At rest there is nothing to reveal, so leftover drawing is erased and only the default
        // drawing runs.
        if (isCanceled) {
            clearCanvas(
                c,
                itemView.right + dX,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        var backgroundColor = 0
        var label = ""

        if (dX > 0) {
            backgroundColor = swipeRightBackgroundColor
            label = context.getString(R.string.swipe_gesture_yes)
            // The vertical middle of the card is used as the text baseline.
            val yMarkTop = itemView.top + (itemHeight.toFloat() / 2)
            background.color = backgroundColor
            // The strip grows with dX from the left edge. For example, left 0 and dX 300 give a
            // strip from 0 to 300.
            background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
            background.draw(c)

            // The label ends where the strip ends. For example, dX 300 and a text width of 80 put
            // it at x 220.
            val labelX = dX - textPaint.measureText(label)
            val labelY = yMarkTop

            c.drawText(label, labelX, labelY, textPaint)
        } else {
            val nextAnswer = (viewHolder as? ObservationController.CardViewHolder)
                ?.cardView
                ?.getSwipeLeftNextAnswer(headerCorrection(viewHolder.adapterPosition))

            // Other answers leave label at its initial value.
            when (nextAnswer) {
                AnswerValue.FOLLOW_UP_REQUIRED -> {
                    swipeLeftBackgroundColor =
                        ContextCompat.getColor(viewHolder.itemView.context, R.color.answer_follow_up_required)
                    label = context.getString(R.string.swipe_gesture_follow_up_required)
                }
                AnswerValue.PENDING_REVIEW -> {
                    swipeLeftBackgroundColor =
                        ContextCompat.getColor(viewHolder.itemView.context, R.color.answer_pending_review)
                    label = context.getString(R.string.swipe_gesture_pending_review)
                }
                else -> {
                    //no change allowed
                    swipeLeftBackgroundColor = clearPaint.color
                }
            }

            background.color = swipeLeftBackgroundColor
            // dX is negative here. For example, right 1080 and dX -300 give a strip from 780 to
            // 1080.
            background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            background.draw(c)

            val textWidth = textPaint.measureText(label)
            // The label starts at the strip's left edge. For example, width 1080 and dX -300 give
            // 780.
            val labelX =
                (itemView.width) + dX
            val labelY = itemView.top + (itemHeight.toFloat() / 2)

            c.drawText(label, labelX, labelY, textPaint)
        }

        // The default drawing moves the card itself by dX, on top of the strip painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun clearCanvas(c: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
        c?.drawRect(left, top, right, bottom, clearPaint)
    }

    /**
     * Left empty, so finishing a swipe changes nothing here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        //no op
    }
}
