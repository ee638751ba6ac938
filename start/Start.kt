package start

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: runs the real App and MainActivity under Robolectric against the backend stand-in and plays
 * the user, the device and the other apps from a step file (see README).
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=FILE -Dstart.seed=FILE
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Start {

    private lateinit var main: ActivityController<MainActivity>
    private var top: Activity? = null
    private val activity: Activity get() = top ?: main.get()

    @Test
    fun run() {
        val steps = File(System.getProperty("start.steps") ?: error("-Dstart.steps=FILE is needed"))
        val seed = File(System.getProperty("start.seed") ?: error("-Dstart.seed=FILE is needed"))
        val backend = Backend.fromFile(seed, 8787).start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
            shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
            // What the device's start-up does before the app runs: Robolectric doesn't create the content
            // provider that starts Firebase.
            FirebaseApp.initializeApp(app)
            main = Robolectric.buildActivity(MainActivity::class.java).setup()
            idle()
            for (raw in steps.readLines()) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                println("> $line")
                step(line)
            }
            println("== screen at the end ==")
            screen()
        } finally {
            backend.stop()
        }
    }

    private fun step(line: String) {
        val verb = line.substringBefore(" ")
        val rest = line.substringAfter(" ", "").trim()
        when (verb) {
            "type" -> (find(rest.substringBefore(" ")) as EditText).setText(rest.substringAfter(" ", ""))
            "click" -> clickable(if (rest.startsWith("\"")) findText(rest.trim('"')) else find(rest)).performClick()
            "back" -> activity.onBackPressed()
            "menu" -> shadowOf(activity).clickMenuItem(id(rest))
            "idle" -> idle()
            "wait" -> repeat(rest.toInt() * 10) {
                // The main looper's clock and the background threads' real time both move on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
            "screen" -> screen()
            "shot" -> shot(File(rest))
            "pick" -> pick(File(rest))
            "draw" -> draw(find(rest))
            "link" -> {
                top = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(rest))).setup().get()
            }
            "push" -> {
                val data = rest.split(" ").filter { it.contains("=") }.associate { it.substringBefore("=") to it.substringAfter("=") }
                val service = Robolectric.setupService(CCSFirebaseMessagingService::class.java)
                service.onMessageReceived(RemoteMessage.Builder("local@fcm.googleapis.com").setData(data).build())
            }
            "tap-notification" -> {
                val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val newest = shadowOf(manager).allNotifications.lastOrNull() ?: fail("no notification was posted")
                val intent = shadowOf(newest.contentIntent).savedIntent
                if (intent.component?.className == MainActivity::class.java.name) {
                    top = null
                    main.newIntent(intent)
                } else {
                    top = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                }
            }
            else -> fail("unknown step: $line")
        }
        if (verb != "screen" && verb != "shot" && verb != "wait") idle()
    }

    /** Runs the main looper and lets background work finish, until the screen stops changing. */
    private fun idle() {
        var last = ""
        var still = 0
        val end = System.currentTimeMillis() + 20_000
        while (still < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            val now = texts().joinToString("|")
            if (now == last && shadowOf(Looper.getMainLooper()).isIdle) still++ else still = 0
            last = now
        }
    }

    private fun root(): View = activity.window.decorView

    private fun visible(view: View): Boolean = view.isShown && view.width > 0 && view.height > 0

    private fun walk(view: View, each: (View) -> Unit) {
        if (!visible(view)) return
        each(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), each)
    }

    private fun texts(): List<String> = mutableListOf<String>().also { out ->
        walk(root()) { v -> if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString()) }
    }

    private fun screen() {
        walk(root()) { v ->
            val name = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val hint = (v as? EditText)?.hint?.toString()?.takeIf { text == null && it.isNotBlank() }
            if (name != null || text != null || hint != null) {
                println(listOfNotNull(name?.let { "#$it" }, text?.let { "\"$it\"" }, hint?.let { "(hint: $it)" }).joinToString(" "))
            }
        }
    }

    private fun shot(file: File) {
        val view = root()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    /** Answers the activity the app last started for a result (camera, gallery, file picker) with the file. */
    private fun pick(file: File) {
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult ?: fail("the app is not waiting for a result")
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        val result = Intent()
        if (output != null) {
            activity.contentResolver.openOutputStream(output)!!.use { it.write(file.readBytes()) }
        } else {
            result.data = Uri.fromFile(file.absoluteFile)
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /** A finger stroke across the view, as on a signature pad. */
    private fun draw(view: View) {
        val start = SystemClock.uptimeMillis()
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        fun event(action: Int, i: Int) = MotionEvent.obtain(start, start + i * 20L, action, w * (0.1f + 0.08f * i), h * (0.3f + 0.04f * (i % 5)), 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (i in 1..9) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, i))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
    }

    private fun id(name: String): Int = activity.resources.getIdentifier(name, "id", activity.packageName)
        .takeIf { it != 0 } ?: fail("no view id '$name'")

    private fun find(name: String): View {
        val id = id(name)
        var found: View? = null
        walk(root()) { if (found == null && it.id == id) found = it }
        return found ?: fail("no visible view with id '$name'")
    }

    private fun findText(text: String): View {
        var found: View? = null
        walk(root()) { if (found == null && it is TextView && it.text?.toString() == text) found = it }
        return found ?: fail("no visible view showing \"$text\"")
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun fail(why: String): Nothing {
        println("cannot: $why")
        screen()
        throw AssertionError(why)
    }
}
