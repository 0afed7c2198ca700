/*
 * Wraps TestApp calls into the steps the app's tests share. It starts and stops the local server
 * and the app, and writes the server's data files under TestApp.dataDir. It finds showing alert
 * dialogs by title and image views by source, and waits for toasts or for loading to end. Call
 * start before the other steps and stop after them.
 */
package uni.UNIE090DC1

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.TestApp
import io.dcloud.uniapp.ui.component.UniImageView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Test steps on top of the lead's TestApp: the stand-in server's data, dialogs by title, images by source. */
object Drive {
    val douyinVideo = "复制打开抖音 https://v.douyin.example/abc123/ 看看"
    val douyinGallery = "https://v.douyin.example/gal456/"
    val xhsGallery = "http://xhslink.example/a/img321"

    /**
     * version.json is written before launch, so the app reads this version as it starts. With the
     * default 103 no update prompt appears, as HomeStartTest checks, while 104 makes one appear.
     */
    fun start(version: Int = 103) {
        TestApp.startServer()
        setVersion(version)
        TestApp.launch()
        TestApp.settle(2500)
    }

    fun stop() {
        TestApp.close()
        TestApp.stopServer()
    }

    fun data(name: String) = File(TestApp.dataDir, name)

    /**
     * Replaces the whole file with one entry under a fixed key. Its content text, "版本 <code> 说明",
     * is what the update dialog shows as its message.
     */
    fun setVersion(code: Int) = data("version.json").writeText("""{"656d85f09a790104bd5173f6":{"version_code":$code,"content":"版本 $code 说明"}}""")

    /**
     * isShowing drops dismissed dialogs, and the title must match exactly.
     */
    fun dialogs(title: String) = ShadowDialog.getShownDialogs().filter { it.isShowing && it is AlertDialog && shadowOf(it as AlertDialog).title?.toString() == title }.map { it as AlertDialog }

    /**
     * Waits up to 4000 ms for a match, then gives the first one, or null if none appeared, which
     * tests use to assert that a dialog is absent.
     */
    fun dialog(title: String): AlertDialog? = TestApp.settle(4000) { dialogs(title).isNotEmpty() }.let { dialogs(title).firstOrNull() }

    fun press(d: AlertDialog, which: Int) {
        d.getButton(which).performClick()
        TestApp.settle()
    }

    fun toast(text: String) = TestApp.settle(5000) { TestApp.toast() == text }

    /**
     * Loading counts as over once no ProgressDialog is showing. Returns whether that happened
     * within 5000 ms.
     */
    fun loaded() = TestApp.settle(5000) { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /**
     * Checks the UniImageView src first, then the content description, then the tag. The Glide
     * stub puts the loaded URL in the tag. A view with none of them becomes the text "null".
     */
    fun images(part: String) = TestApp.views().filterIsInstance<ImageView>().filter { "${(it as? UniImageView)?.src ?: it.contentDescription ?: it.tag}".contains(part) }

    fun texts() = TestApp.views().filterIsInstance<TextView>().map { it.text.toString() }

    fun longPress(v: View) {
        var x: View? = v
        // Climbs to the nearest long-clickable ancestor, since the image itself may not take long
        // clicks. The !! throws if no view in the chain is long-clickable.
        while (x != null && !x.isLongClickable) x = x.parent as? View
        x!!.performLongClick()
        TestApp.settle()
    }

    /** Opens the parser page for [platform] and parses [link]. */
    fun parse(platform: String, link: String) {
        TestApp.tap(platform)
        TestApp.type(link)
        TestApp.tap("解析")
        // Waits for the loading dialog to close, then 1000 ms more for the result to render.
        loaded()
        TestApp.settle(1000)
    }
}
