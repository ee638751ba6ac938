// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_login
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_login.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * The getter throws NullPointerException when the receiver has no view with this id, since its
 * type is non-null. The plugin's platform-typed property returned null.
 */
val View.btnForgotPassword: android.widget.Button
    get() = findViewById(R.id.btnForgotPassword)

val View.btnForgotUsername: android.widget.Button
    get() = findViewById(R.id.btnForgotUsername)

val View.btnLogin: android.widget.Button
    get() = findViewById(R.id.btnLogin)

val View.etPassword: android.widget.EditText
    get() = findViewById(R.id.etPassword)

val View.etUsername: android.widget.EditText
    get() = findViewById(R.id.etUsername)

val View.ivPasswordEye: android.widget.ImageView
    get() = findViewById(R.id.ivPasswordEye)

val View.txtDisclaimer: android.widget.TextView
    get() = findViewById(R.id.txtDisclaimer)

val View.txtVersionName: android.widget.TextView
    get() = findViewById(R.id.txtVersionName)
