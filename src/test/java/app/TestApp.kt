package app

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.dcloud.uniapp.appframe.activity.AppLaunchActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/**
 * Runs the app as the system would under Robolectric: it launches the launcher activity, starts the
 * activities the app asks for, destroys the ones it finishes, and reads and drives the screen.
 */
object TestApp {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /** Intents the app started for other apps. */
    val external = mutableListOf<android.content.Intent>()
    var server: StubServer? = null
    var dataDir: File? = null

    /** Starts the stand-in server on a copy of stubs/data and points the app's hosts at it. */
    fun startServer(): File {
        val dir = kotlin.io.path.createTempDirectory("stubdata").toFile()
        File("stubs/data").copyRecursively(dir, true)
        server = StubServer(dir).also { System.setProperty("uni.network.baseUrl", "http://127.0.0.1:" + it.start()) }
        dataDir = dir
        return dir
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    fun launch(): Activity {
        controllers.add(Robolectric.buildActivity(AppLaunchActivity::class.java).setup())
        settle()
        return top()!!
    }

    /** Closes every activity of the app, as the system does when the app is swiped away. */
    fun close() {
        for (c in controllers.reversed()) {
            if (!c.get().isDestroyed) c.pause().stop().destroy()
        }
        controllers.clear()
        ShadowToast.reset()
        pump()
    }

    fun finished(): Boolean = controllers.isEmpty()

    private fun pump() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: break
            val name = intent.component?.className
            if (name == null || intent.component?.packageName != "mjie.dyxhsjx") {
                external.add(intent)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            controllers.add(Robolectric.buildActivity(Class.forName(name as String) as Class<Activity>, intent).setup())
            shadowOf(Looper.getMainLooper()).idle()
        }
        for (c in controllers.toList()) {
            if (c.get().isFinishing) {
                if (!c.get().isDestroyed) c.pause().stop().destroy()
                controllers.remove(c)
                controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.resume() }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the app work (main looper and background threads) until [done] holds or [ms] pass. */
    fun settle(ms: Long = 1500, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            pump()
            if (done()) return true
            Thread.sleep(15)
        }
        pump()
        return done()
    }

    fun top(): Activity? = controllers.lastOrNull()?.get()

    /** The open dialog of the top activity. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { d ->
        var c = d.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        d.isShowing && c == top()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Visible views of the top activity, in drawing order. */
    fun views(): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        top()?.window?.decorView?.let { walk(it) }
        return out
    }

    fun findText(text: String): View? {
        dialog()?.let { d ->
            if (d is AlertDialog) {
                for (b in intArrayOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)) {
                    val button = d.getButton(b)
                    if (button != null && button.visibility == View.VISIBLE && button.text.toString() == text) return button
                }
            }
        }
        return views().lastOrNull { it is TextView && it !is EditText && it.text.toString() == text }
    }

    /** The [n]th image on screen ("#N"), counted from the top. */
    private fun image(n: String): View? = views().filterIsInstance<ImageView>().getOrNull(n.substring(1).toInt() - 1)

    /** Taps a visible view, tab, dialog button or dialog list item showing [text], or the image "#N". */
    fun tap(text: String): Boolean {
        val d = dialog()
        if (d is AlertDialog) {
            val items = try { shadowOf(d).items } catch (e: Exception) { null }
            val index = items?.indexOfFirst { it.toString() == text } ?: -1
            if (index >= 0) {
                shadowOf(d).clickOnItem(index)
                settle()
                return true
            }
        }
        var v: View? = (if (text.startsWith("#")) image(text) else findText(text)) ?: return false
        while (v != null && !v.isClickable) v = v.parent as? View
        v?.performClick()
        settle()
        return v != null
    }

    fun longPress(target: String): Boolean {
        var v: View? = if (target.startsWith("#")) image(target) else findText(target)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v?.performLongClick()
        settle()
        return v != null
    }

    fun input(): EditText? = views().filterIsInstance<EditText>().let { list -> list.firstOrNull { it.hasFocus() } ?: list.firstOrNull() }

    fun type(text: String): Boolean {
        val e = input() ?: return false
        e.requestFocus()
        e.setText(text)
        settle(500)
        return true
    }

    fun confirm(): Boolean {
        val e = input() ?: return false
        e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        settle()
        return true
    }

    fun back() {
        top()?.onBackPressed()
        settle()
    }

    /** Files saved to the device's photo album. */
    fun album(): List<File> = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES).flatMap {
        Environment.getExternalStoragePublicDirectory(it).listFiles()?.toList() ?: emptyList()
    }.sortedBy { it.name }
}
