// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_location_picker
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_location_picker.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id makes the getter throw NullPointerException, because its type is non-null. The
 * plugin's platform-typed property gave null.
 */
val View.btnDone: android.widget.Button
    get() = findViewById(R.id.btnDone)

val View.editText: android.widget.EditText
    get() = findViewById(R.id.editText)

val View.mapView: com.google.android.gms.maps.MapView
    get() = findViewById(R.id.mapView)

val View.progressBar: com.elrilix.whitelabel.widget.CCSProgressView
    get() = findViewById(R.id.progressBar)

val View.tvLoading: android.widget.TextView
    get() = findViewById(R.id.tvLoading)
