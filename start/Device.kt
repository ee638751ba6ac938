/*
 * Runs the app as a user would: one Device builds MainActivity and then carries out text steps on
 * whatever window is on top. step parses each line, and search finds the views it needs, settling
 * the screen and scrolling lists toward them. After the step acts, idle runs the looper until the
 * screen stops changing, answering what the app started and fetching its queued downloads. The
 * constructor resets process-wide state left by earlier tests before starting the activity, so a
 * test must build its Device before using the app. A crash on a background thread is held in crash
 * and thrown at the next check in step.
 */
package start

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.elrilix.whitelabel.util.RxDownloader
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.Timepoint
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The user's hands and the device under Robolectric: starts the real MainActivity and does one step at a time
 * (README, "Start"), acting on the topmost window (a dialog while one shows). What the app hands to other apps
 * (browser, e-mail, dialer, store, camera...) is printed and kept in [started]; the device's address book holds
 * [addressBook] (name, e-mail).
 */
class Device(addressBook: List<Pair<String, String>> = emptyList()) {

    /**
     * Replaced by open when an intent starts another activity; the previous activity is only
     * paused and stopped.
     */
    private var current: ActivityController<out Activity>
    /** The top activity as the system drives it (the user leaving the app and coming back). */
    val system: ActivityController<out Activity> get() = current
    val activity: Activity get() = current.get()
    /**
     * Intents the app sent outside itself, filled by answer, with a chooser recorded as the intent
     * it wraps.
     */
    val started = mutableListOf<Intent>()
    /** The URLs the device's DownloadManager fetched for the app, in order. */
    val downloaded = mutableListOf<String>()
    /** An exception that ended a thread other than the main one; the step during or after which it came fails with it. */
    @Volatile private var crash: AssertionError? = null
    /**
     * Requests for a result, each with the activity that made it; pick answers the newest first.
     */
    private val pending = mutableListOf<Pair<Activity, IntentForResult>>()

    init {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        // Grants every permission the manifest requests, so permission checks pass from the start.
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
        // What the device's start-up does before the app runs: Robolectric doesn't create the content
        // provider that starts Firebase.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // Play services reads the manifest's version once a process and keeps it. Under Robolectric an earlier test's
        // background work (the advertising id) can make that read while its app is being removed, and keep none: a
        // later map would fail as if the manifest lacked it. Each new install reads it again, as on a device.
        Class.forName("com.google.android.gms.common.internal.zzag").getDeclaredField("zzb").apply { isAccessible = true }.setBoolean(null, false)
        // Nor the one of Picasso's manifest that gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Each Robolectric test is a new install with its own folders, but FileProvider keeps the first one's
        // paths in a static cache: a later test's photo or signature file would have "no configured root".
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // RxDownloader keeps the app it met first (and the receiver it registered there) for the process, so a later
        // test's downloads would never end.
        RxDownloader::class.java.getDeclaredField("downloader").apply { isAccessible = true }.set(null, null)
        // The device's contacts provider, which Robolectric lacks (a query of it answers null).
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY).contacts = addressBook
        // Frames come as the clock moves on, as on a device: Robolectric's own choreographer moves the clock on for
        // each frame, so on a screen that keeps redrawing (an animation, a timer) idling never ended.
        ShadowChoreographer.setPaused(true)
        // Nor is the animation clock's last reading reset: an earlier test's, ahead of this one's clock, held back the
        // scrolls and animations that start in a frame (a list stayed settling and took the next tap for itself).
        val animation = (AnimationUtils::class.java.getDeclaredField("sAnimationState").apply { isAccessible = true }.get(null) as ThreadLocal<*>).get()!!
        // Zero is below any reading of this test's clock, so its first frames are not held back.
        animation.javaClass.getDeclaredField("lastReportedTimeMillis").apply { isAccessible = true }.setLong(animation, 0)
        // An exception nothing catches crashes the app, as on a device, on any thread: the step that met it fails with it.
        val main = Thread.currentThread()
        // Set before the activity starts, so a crash during start-up is caught as well. On the
        // main thread the exception is rethrown at once; from any other thread only the first one
        // is kept.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            println("the app crashed on ${thread.name}: $e")
            e.printStackTrace(System.out)
            if (thread == main) throw e
            crash = crash ?: AssertionError("the app crashed on ${thread.name}: $e", e)
        }
        // setup takes the activity through create, start and resume, and idle then lets its first
        // work settle.
        current = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Does each line of [lines] that is not blank or a comment, printing it first. */
    fun steps(lines: String) = lines.lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach {
        println("> $it")
        step(it)
    }

    fun step(line: String) {
        // Checked before acting, so a crash left from the last idle or from a background thread
        // fails this step; it is checked again after the step.
        crashed()
        // The verb is the first word and the rest is its argument. For "type etName Some Name" the
        // view is etName and the text is Some Name, and the field is tapped first so it takes
        // focus.
        val verb = line.substringBefore(" ")
        val rest = line.substringAfter(" ", "").trim()
        // A quoted click looks up text through clickText, and any other click looks up a view id.
        // select takes an id and a quoted item. date is year-month-day and time is hours:minutes,
        // with months counted from 1. menu clicks the option item with that id name.
        when (verb) {
            "type" -> (find(rest.substringBefore(" ")) as EditText).also { click(it) }.setText(rest.substringAfter(" ", ""))
            "click" -> if (rest.startsWith("\"")) clickText(rest.trim('"')) else click(find(rest))
            "select" -> select(find(rest.substringBefore(" ")) as AdapterView<*>, rest.substringAfter(" ").trim('"'))
            "date" -> date(rest.split("-").map { it.toInt() })
            "time" -> time(rest.split(":").map { it.toInt() })
            "back" -> topDialog()?.onBackPressed() ?: activity.onBackPressed()
            "menu" -> shadowOf(activity).clickMenuItem(id(rest))
            "idle" -> idle()
            "wait" -> repeat(rest.toInt() * 10) {
                // The main looper's clock and the background threads' real time both move on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // "wait N" runs N times 10 slices of 100 ms: "wait 12" moves the looper clock 12 s
                // and sleeps 12 s of real time.
                Thread.sleep(100)
            }
            "screen" -> println(screen())
            "shot" -> shot(File(rest))
            "pick" -> pick(File(rest))
            "draw" -> draw(find(rest))
            "link" -> {
                // DeepLinkActivity is run by itself on the link, and the activity it starts is
                // brought up the way the device would.
                val link = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(rest))).setup().get()
                open(shadowOf(link).nextStartedActivity ?: fail("the link opened nothing"))
            }
            "push" -> {
                // Parses key=value pairs, quoting a value that has spaces: type=talk note="Rail
                // loose" gives type to talk and note to Rail loose, with the quotes removed.
                val data = Regex("""([\w.-]+)=("([^"]*)"|\S*)""").findAll(rest)
                    .associate { it.groupValues[1] to it.groupValues[2].removeSurrounding("\"") }
                // The message goes straight to the app's messaging service, which is built anew
                // for each push.
                val service = Robolectric.setupService(CCSFirebaseMessagingService::class.java)
                service.onMessageReceived(RemoteMessage.Builder("local@fcm.googleapis.com").setData(data).build())
            }
            "tap-notification" -> {
                val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Opens the intent saved in the newest notification's content PendingIntent, as a
                // tap on it would.
                val newest = shadowOf(manager).allNotifications.lastOrNull() ?: fail("no notification was posted")
                open(shadowOf(newest.contentIntent).savedIntent)
            }
            else -> fail("unknown step: $line")
        }
        // Every other step is followed by idle. screen and shot only look, and wait has already
        // let its time pass.
        if (verb != "screen" && verb != "shot" && verb != "wait") idle()
        crashed()
    }

    /**
     * Cleared before it is thrown, so one background crash fails only one step.
     */
    private fun crashed() = crash?.let { crash = null; throw it }

    /** Brings up the activity an intent names, as the device does: a single-top MainActivity gets it as a new intent. */
    private fun open(intent: Intent) {
        // When the intent carries SINGLE_TOP or CLEAR_TOP, a running MainActivity gets it through
        // onNewIntent. Otherwise the named activity is built with the intent and becomes current.
        val main = current.get() is MainActivity
        if (main && intent.component?.className == MainActivity::class.java.name &&
            intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            current.pause().newIntent(intent).resume()
        } else {
            current.pause().stop()
            current = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        }
    }

    /** Runs the main looper and lets background work finish, until the screen stops changing (and moving). */
    fun idle() {
        // Each pass runs 100 ms of looper time plus 100 ms of real sleep. The screen counts as
        // settled after five passes in a row with the same looks and an idle main looper. After 20
        // s of real time idle returns without failing, so a screen that never settles only costs
        // time.
        var last = ""
        var still = 0
        val end = System.currentTimeMillis() + 20_000
        while (still < 5 && System.currentTimeMillis() < end) {
            // The clock moves on with real time, so animations and the app's timers run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            answer()
            download()
            Thread.sleep(100)
            val now = looks()
            if (now == last && shadowOf(Looper.getMainLooper()).isIdle) still++ else still = 0
            last = now
        }
    }

    /** Each view the screen shows, where and how opaque, with its text: it has settled while this stays the same. */
    private fun looks(): String = buildString {
        val at = IntArray(2)
        // Covers only the views walk visits, so moving, resizing, fading or retexting any of them
        // changes the string.
        walk(root()) { v -> v.getLocationInWindow(at); append("${at[0]},${at[1]},${v.width},${v.height},${v.alpha},${(v as? TextView)?.text}|") }
    }

    /** Lets time pass (as `wait`) until the screen shows [text], or fails after [seconds]. */
    fun waitFor(text: String, seconds: Int = 75) {
        // Each pass waits one second and then idles, so with the default the text has at least 75
        // s to show.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (text !in texts()) {
            if (System.currentTimeMillis() > end) fail("\"$text\" did not show")
            step("wait 1")
            idle()
        }
    }

    /**
     * Takes what the app started: a permission request is answered as granted (every permission is granted at
     * the start); an activity for a result waits for `pick`; an activity of another app is printed.
     */
    private fun answer() {
        val shadow = shadowOf(activity)
        while (true) {
            // Result requests come first. A permission request gets RESULT_OK with a 0 for each
            // name, which is PackageManager.PERMISSION_GRANTED; any other request is held for
            // pick.
            val request = shadow.nextStartedActivityForResult ?: break
            if (request.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
                shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size)))
            } else {
                pending.add(activity to request)
            }
        }
        while (true) {
            // Then come the intents started without a result. A permission request is skipped, and
            // a chooser is recorded as the intent it wraps.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") continue
            val shown = (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent)
            started.add(shown)
            println("started: " + listOfNotNull(shown.action, shown.dataString, shown.type,
                shown.getStringArrayExtra(Intent.EXTRA_EMAIL)?.let { "to=" + it.joinToString(",") },
                shown.getStringExtra(Intent.EXTRA_SUBJECT)?.let { "subject=$it" },
                shown.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { "text=$it" }).joinToString(" "))
        }
    }

    /** DownloadManager's part: each request the app enqueued is fetched into its destination, and its end broadcast. */
    private fun download() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(DownloadManager::class.java)
        // The manager's shadow is a DownloadManagerAsOnDevice, whose queue holds the enqueued ids
        // in order; an id that has no request is skipped.
        val queue = (shadowOf(manager) as DownloadManagerAsOnDevice).queue
        while (queue.isNotEmpty()) {
            val id = queue.removeAt(0)
            val request = shadowOf(shadowOf(manager).getRequest(id) ?: continue)
            // The file goes to the request's destination path, with its folders created. A failure
            // to fetch is caught rather than thrown.
            val fetched = runCatching {
                val file = File(request.destination.path!!).apply { parentFile?.mkdirs() }
                URL(request.uri.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            request.status = if (fetched.isSuccess) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
            println("downloaded: ${request.uri}" + (fetched.exceptionOrNull()?.let { " failed: $it" } ?: ""))
            downloaded.add(request.uri.toString())
            // The completion broadcast is sent after a failure too, and the status tells the app
            // which outcome it was; the URL is recorded either way.
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    /** The dialog on top of the activity, if one shows. */
    fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window?.decorView?.isShown == true }

    /**
     * While a dialog shows, every search, text list and tap works inside the dialog only.
     */
    private fun root(): View = topDialog()?.window?.decorView ?: activity.window.decorView

    /**
     * A hidden or zero-sized view makes walk skip its whole subtree.
     */
    private fun visible(view: View): Boolean = view.isShown && view.width > 0 && view.height > 0

    /**
     * Depth-first, with a parent before its children; this is the screen order used by texts,
     * screen, find and looks.
     */
    private fun walk(view: View, each: (View) -> Unit) {
        if (!visible(view)) return
        each(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), each)
    }

    /** The texts the screen shows, in screen order. */
    fun texts(): List<String> = mutableListOf<String>().also { out ->
        walk(root()) { v -> if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString()) }
    }

    /** Visible texts and view ids in screen order, a line each; a dialog on top comes first, marked. */
    fun screen(): String = buildString {
        // Each line reads like #btnSubmit "Submit". A view with no text but a hint prints (hint:
        // ...), and a view with no id name, text or hint is left out.
        if (topDialog() != null) appendLine("[dialog]")
        walk(root()) { v ->
            val name = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val hint = (v as? TextView)?.hint?.toString()?.takeIf { text == null && it.isNotBlank() }
            if (name != null || text != null || hint != null) {
                appendLine(listOfNotNull(name?.let { "#$it" }, text?.let { "\"$it\"" }, hint?.let { "(hint: $it)" }).joinToString(" "))
            }
        }
    }.trimEnd()

    private fun shot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        topDialog()?.window?.decorView?.let { dialog ->
            // The dialog over a dimmed activity, centred as its window is.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            // Alpha 128 of 255 darkens the activity by about half, and the translate centres the
            // dialog on it.
            canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    /** Answers the activity the app last started for a result (camera, gallery, file picker) with the file. */
    private fun pick(file: File) {
        // Takes the newest waiting request and answers it in the activity that made it.
        val (owner, request) = pending.removeLastOrNull() ?: fail("the app is not waiting for a result")
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        val result = Intent()
        // A request that names an output URI gets the file's bytes written there and an empty
        // result. Otherwise the result's data is the URI PickedFiles gives for the file.
        if (output != null) {
            owner.contentResolver.openOutputStream(output)!!.use { it.write(file.readBytes()) }
        } else {
            result.data = PickedFiles.offer(file.absoluteFile)
        }
        shadowOf(owner).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /** A finger stroke across the view, as on a signature pad. */
    private fun draw(view: View) {
        val start = SystemClock.uptimeMillis()
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        // Eleven events 20 ms apart. x runs from 10% to 90% of the width, while y steps from 30%
        // to 46% of the height and back every five events; for i = 3 that is 0.34 of the width and
        // 0.42 of the height.
        fun event(action: Int, i: Int) = MotionEvent.obtain(start, start + i * 20L, action, w * (0.1f + 0.08f * i), h * (0.3f + 0.04f * (i % 5)), 0)
        // Dispatched to the view itself, not through its window.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (i in 1..9) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, i))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
    }

    /** Chooses the item of a spinner or list that shows [text]. */
    private fun select(list: AdapterView<*>, text: String) {
        val adapter = list.adapter ?: fail("the list has no items")
        // Items are matched by toString, which is the text an ArrayAdapter of strings shows.
        val items = (0 until adapter.count).map { i -> adapter.getItem(i)?.toString() }
        val position = items.indexOf(text).takeIf { it >= 0 } ?: fail("no item \"$text\" in the list: $items")
        // A tap opens a spinner's drop-down; choosing the item closes it.
        list.performClick()
        list.setSelection(position)
        // Looks for a field named mPopup up the class chain and dismisses its popup; a list with
        // no such field is left as it is.
        generateSequence<Class<*>>(list.javaClass) { it.superclass }.mapNotNull { c -> c.declaredFields.firstOrNull { it.name == "mPopup" } }
            .firstOrNull()?.apply { isAccessible = true }?.get(list)?.let { popup -> popup.javaClass.getMethod("dismiss").apply { isAccessible = true }.invoke(popup) }
    }

    /** Sets the date picker that shows (the platform's or the material one) to year, month, day. */
    private fun date(ymd: List<Int>) {
        val platform = topDialog() as? android.app.DatePickerDialog
        // Both pickers count months from 0, so the step's month is lowered by one.
        if (platform != null) return platform.updateDate(ymd[0], ymd[1] - 1, ymd[2])
        val picker = fragments().filterIsInstance<com.wdullaer.materialdatetimepicker.date.DatePickerDialog>().lastOrNull()
            ?: fail("no date picker shows")
        picker.onDayOfMonthSelected(ymd[0], ymd[1] - 1, ymd[2])
    }

    /** Sets the time picker that shows to hours and minutes. */
    private fun time(hm: List<Int>) {
        val platform = topDialog() as? android.app.TimePickerDialog
        if (platform != null) return platform.updateTime(hm[0], hm[1])
        val picker = fragments().filterIsInstance<com.wdullaer.materialdatetimepicker.time.TimePickerDialog>().lastOrNull()
            ?: fail("no time picker shows")
        // The dial is set to the time first, and then the same value is passed to onValueSelected.
        val dial = picker.javaClass.getDeclaredField("mTimePicker").apply { isAccessible = true }.get(picker) as RadialPickerLayout
        dial.setTime(Timepoint(hm[0], hm[1]))
        picker.onValueSelected(Timepoint(hm[0], hm[1]))
    }

    private fun fragments() = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()

    private fun id(name: String): Int = activity.resources.getIdentifier(name, "id", activity.packageName)
        .takeIf { it != 0 } ?: fail("no view id '$name'")

    /** The view with an id, or with `name[n]` the n-th one on the screen; lists and scroll views are scrolled to it. */
    fun find(name: String): View {
        val id = id(name.substringBefore("["))
        // btnCreate[3] gives the id btnCreate and n = 3, the third match; a name without brackets
        // reads as [1].
        val n = name.substringAfter("[", "1]").removeSuffix("]").toInt()
        // getOrNull gives null when fewer matches show, and the step fails.
        return search { v -> v.id == id }.getOrNull(n - 1) ?: fail("no visible view '$name'")
    }

    /** The view showing [text], or the text view holding a link with that text. */
    fun findText(text: String): View = search { it is TextView && (it.text?.toString() == text || link(it, text) != null) }
        .firstOrNull() ?: fail("no visible view showing \"$text\"")

    private fun search(match: (View) -> Boolean): List<View> {
        // The user acts on what the screen shows: what is due is drawn first (a list's pending change lays out).
        settle()
        // all walks the current root each time, so it sees whatever the last scroll brought in.
        fun all() = mutableListOf<View>().also { out -> walk(root()) { if (match(it)) out.add(it) } }
        all().takeIf { it.isNotEmpty() }?.let { return it }
        // Further down a list or a scroll view: scroll each one down, then from its top, until the view shows.
        for (fromTop in listOf(false, true)) {
            if (fromTop) scrollables().forEach { scroll(it, top = true) }
            repeat(40) {
                all().takeIf { it.isNotEmpty() }?.let { return it }
                if (scrollables().map { scroll(it, top = false) }.none { it }) return@repeat
            }
        }
        // If nothing matched, the empty list goes back and the caller fails with its own message.
        return all()
    }

    private fun scrollables() = mutableListOf<View>().also { out ->
        walk(root()) { if (it is RecyclerView || it is ScrollView || it is NestedScrollView || it is AbsListView) out.add(it) }
    }

    /**
     * Returns false only when a downward scroll cannot move; a scroll to the top always counts as
     * done.
     */
    private fun scroll(view: View, top: Boolean): Boolean {
        if (top) {
            when (view) { is RecyclerView -> view.scrollToPosition(0); is AbsListView -> view.setSelection(0); else -> view.scrollTo(0, 0) }
        } else {
            if (!view.canScrollVertically(1)) return false
            // Half the view's height per step, so a list 800 pixels high moves 400.
            if (view is AbsListView) view.scrollListBy(view.height / 2) else view.scrollBy(0, view.height / 2)
        }
        settle()
        return true
    }

    /** Runs the main looper until the screen stops moving (a list lays out what scrolled in, animations end). */
    private fun settle() {
        // At most 40 passes of 50 ms (2 s of looper time), with no real sleep, so background
        // threads get no extra time here. It returns once the looks match on three passes in a
        // row.
        var last = ""
        var still = 0
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val now = looks()
            if (now == last && ++still == 3) return else if (now != last) still = 0
            last = now
        }
    }

    private fun link(view: View, text: String): ClickableSpan? {
        val spanned = (view as? TextView)?.text as? Spanned ?: return null
        // The clickable span whose covered text equals the text exactly.
        return spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .firstOrNull { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() == text }
    }

    private fun clickText(text: String) {
        val view = findText(text)
        val span = link(view, text)
        // A span is clicked directly only when the text is part of a longer text; a view whose
        // whole text matches is tapped.
        if ((view as TextView).text.toString() != text && span != null) span.onClick(view) else click(view)
    }

    /**
     * A tap: a finger's touch (down, up) on the middle of the view's visible part, through its window as on a device,
     * so the views it passes see it and a view that takes focus in touch mode takes it. A disabled view ignores it,
     * as does a disabled nearest clickable view (or list item) around it: the step fails.
     */
    private fun click(view: View) {
        // The view that takes the tap is the nearest of the view and its parents that is clickable
        // or is a list item (a direct child of an AdapterView); if there is none, it is the view
        // itself.
        val taker = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is AdapterView<*> } ?: view
        if (!view.isEnabled || !taker.isEnabled) fail("the view is disabled")
        val at = Rect()
        // The visible rect is smaller than the view when part of it is clipped. For example, a
        // view 300 pixels high that shows only 120 is brought on screen first.
        if (!view.getGlobalVisibleRect(at) || at.width() < view.width || at.height() < view.height) {
            // Partly off the screen: its list or scroll view brings it on, as the user would scroll to it.
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            settle()
            if (!view.getGlobalVisibleRect(at)) fail("the view is off the screen")
        }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.exactCenterX(), at.exactCenterY(), 0)
            // Down and up at the same time and place, dispatched from the root view so the parents
            // see the events before the target does.
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /**
     * Prints the reason and the screen, then throws. Returning Nothing lets it end an elvis chain.
     */
    fun fail(why: String): Nothing {
        println("cannot: $why")
        println(screen())
        throw AssertionError(why)
    }
}
