// Stand-in for the Kotlin Android Extensions synthetic view properties of layout top_tab_layout_view
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.top_tab_layout_view.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id throws NullPointerException because the type is non-null. The plugin's property
 * gave null.
 */
val View.tabLayout: com.google.android.material.tabs.TabLayout
    get() = findViewById(R.id.tabLayout)
