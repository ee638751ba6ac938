// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_my_timecard
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_my_timecard.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * When no view with this id is under the receiver, the getter throws NullPointerException because
 * of its non-null type. The plugin's platform-typed property returned null instead.
 */
val View.backInButton: android.widget.TextView
    get() = findViewById(R.id.backInButton)

val View.backInTime: android.widget.TextView
    get() = findViewById(R.id.backInTime)

val View.inButton: android.widget.TextView
    get() = findViewById(R.id.inButton)

val View.inTime: android.widget.TextView
    get() = findViewById(R.id.inTime)

val View.location: android.widget.LinearLayout
    get() = findViewById(R.id.location)

val View.locationLat: android.widget.EditText
    get() = findViewById(R.id.locationLat)

val View.locationLon: android.widget.EditText
    get() = findViewById(R.id.locationLon)

val View.mapHidden: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.mapHidden)

val View.mapView: com.google.android.gms.maps.MapView
    get() = findViewById(R.id.mapView)

val View.mealButton: android.widget.TextView
    get() = findViewById(R.id.mealButton)

val View.mealTime: android.widget.TextView
    get() = findViewById(R.id.mealTime)

val View.outButton: android.widget.TextView
    get() = findViewById(R.id.outButton)

val View.outTime: android.widget.TextView
    get() = findViewById(R.id.outTime)

val View.supervisorChooser: android.widget.RelativeLayout
    get() = findViewById(R.id.supervisorChooser)

val View.supervisorChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.supervisorChooserDropdownArrow)

val View.supervisorChooserEditText: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.supervisorChooserEditText)

val View.supervisorChooserRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.supervisorChooserRecycleView)

val View.supervisorChooserText: android.widget.TextView
    get() = findViewById(R.id.supervisorChooserText)
