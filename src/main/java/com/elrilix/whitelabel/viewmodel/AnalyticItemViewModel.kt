/*
 * Holds the two styled texts and the circle fill fraction for one item in an analytic list. The
 * secondary constructor builds both texts from raw numbers using the span generators in the
 * companion object. Each generator passes a series of text runs, each with its size, colour and
 * bold spans, to SpannableBuilder and then calls build to get the CharSequence. Colours are read
 * from the given Context.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.util.SpannableBuilder
import java.util.Locale

/**
 * View model containing data to populate an analytic list.
 *
 * [circleText] Text to display in the circle in the list item.
 * [footerText] Text to display in the footer in the list item.
 * [circlePercent] Percentage between 0 and 1 determining percentage filled for the circle in the
 * list item.
 */
data class AnalyticItemViewModel(
    val circleText: CharSequence,
    val footerText: CharSequence,
    val circlePercent: Float
) {

    /**
     * The Context is used only while the spans are built. It is not kept in the view model.
     */
    constructor(context: Context, number: Int, type: String, days: Int, circlePercent: Float) :
        this(
            generateTitleSpan(number, type, context),
            generateDaysSpan(days, context),
            circlePercent
        )

    companion object {
        // Produces two lines: the number at 43 dip in the issueCount colour, then a newline and
        // the type in upper case at 13 dip in the issueText colour, all bold. For example, 5 and
        // "open" give "5" above "OPEN". Locale.US keeps the upper-casing the same whatever the
        // device locale is.
        fun generateTitleSpan(
            number: Int,
            type: String,
            context: Context
        ): CharSequence {
            return SpannableBuilder()
                .addTextSpan(
                    number.toString(),
                    AbsoluteSizeSpan(43, true),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.issueCount
                        )
                    ),
                    StyleSpan(Typeface.BOLD)
                )
                .addTextSpan(
                    "\n${type.uppercase(Locale.US)}",
                    AbsoluteSizeSpan(13, true),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.issueText
                        )
                    ),
                    StyleSpan(Typeface.BOLD)
                )
                .build()
        }

        // Produces "within N days" on one line, all at 13 dip and bold, with only the number in
        // the issueCount colour. For example, days 7 gives "within 7 days".
        fun generateDaysSpan(
            days: Int,
            context: Context
        ): CharSequence {
            return SpannableBuilder()
                .addTextSpan(
                    "within ",
                    AbsoluteSizeSpan(13, true),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.issueText
                        )
                    ),
                    StyleSpan(Typeface.BOLD)
                )
                .addTextSpan(
                    days.toString(),
                    AbsoluteSizeSpan(13, true),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.issueCount
                        )
                    ),
                    StyleSpan(Typeface.BOLD)
                )
                .addTextSpan(
                    " days",
                    AbsoluteSizeSpan(13, true),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.issueText
                        )
                    ),
                    StyleSpan(Typeface.BOLD)
                ).build()
        }
    }
}
