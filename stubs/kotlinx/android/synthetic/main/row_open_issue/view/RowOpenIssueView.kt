// Stand-in for the Kotlin Android Extensions synthetic view properties of layout row_open_issue
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.row_open_issue.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id throws NullPointerException because the type is non-null. The plugin's property
 * returned null.
 */
val View.imvStatus: android.widget.ImageView
    get() = findViewById(R.id.imvStatus)
