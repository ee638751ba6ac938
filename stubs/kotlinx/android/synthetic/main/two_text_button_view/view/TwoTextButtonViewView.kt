// Stand-in for the Kotlin Android Extensions synthetic view properties of layout two_text_button_view
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.two_text_button_view.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id throws NullPointerException because the type is non-null. The plugin's property
 * returned null.
 */
val View.divider: android.view.View
    get() = findViewById(R.id.divider)

val View.tvCount: android.widget.TextView
    get() = findViewById(R.id.tvCount)

val View.tvTitle: android.widget.TextView
    get() = findViewById(R.id.tvTitle)
