/*
 * Runs the app in a Robolectric session from a plain main method and drives it with commands read
 * line by line from standard input. main runs LauncherSession through JUnit, prints any failure
 * traces and exits with 0 or 1. The session starts the local server and launches the app, then
 * loops. Each command acts through TestApp, and most are followed by a text dump of the top
 * activity's views, its dialog, the latest toast and any external intents. End of input or quit
 * closes the app and stops the server.
 */
package app

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import io.dcloud.media.video.ijkplayer.media.IjkPlayerView
import io.dcloud.uniapp.ui.component.UniImageView
import io.dcloud.uniapp.ui.component.swiper.SwiperView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/** The README's start command: runs the app under Robolectric and takes typed commands. */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        // The session runs through JUnit so that the Robolectric runner sets up the Android
        // environment before run executes.
        val result = JUnitCore().run(LauncherSession::class.java)
        result.failures.forEach { println(it.trace) }
        // The exit code is 1 when the session test failed.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * Uses a 360x640 dp xhdpi screen, with native graphics so views draw real pixels for shot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherSession {
    @Test
    fun run() {
        TestApp.startServer()
        // Prints the base URL that the app's requests are redirected to.
        println("stand-in server: " + System.getProperty("uni.network.baseUrl"))
        TestApp.launch()
        // Gives the launch 2.5 s of main-looper and background work before the first dump.
        TestApp.settle(2500)
        screen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input ends the loop like quit does, so piped command files finish with the
            // app closed and the server stopped.
            val line = input.readLine()?.trim() ?: break
            val word = line.substringBefore(' ')
            // Everything after the first space is the argument, or empty if there is none, so "tap
            // Save as" gives word tap and arg "Save as".
            val arg = line.substringAfter(' ', "")
            // Empty lines, album, shot and unknown words use continue, which skips the dump. The
            // other commands produce whether they found a target.
            val ok = when (word) {
                "" -> continue
                "screen" -> true
                "tap" -> TestApp.tap(arg)
                "longpress" -> TestApp.longPress(arg)
                "type" -> TestApp.type(arg)
                "confirm" -> TestApp.confirm()
                "swipe" -> swipe(arg.toInt())
                "back" -> { TestApp.back(); true }
                "wait" -> { TestApp.settle(3000); true }
                "album" -> { TestApp.album().forEach { println("album: ${it.name} (${it.length()} bytes)") }; continue }
                "restart" -> { TestApp.close(); TestApp.launch(); TestApp.settle(2500); true }
                "shot" -> { shot(File(arg)); continue }
                "quit" -> break
                else -> { println("commands: screen, tap TEXT|#N, longpress TEXT|#N, type TEXT, confirm, swipe N, back, wait, album, restart, shot FILE, quit"); continue }
            }
            // false means the target text, image or input was not on screen.
            if (!ok) println("(nothing to $word here)")
            screen()
        }
        TestApp.close()
        TestApp.stopServer()
    }

    private fun swipe(index: Int): Boolean {
        // Only the first visible swiper is driven, and the index is passed to its owner.
        val swiper = TestApp.views().filterIsInstance<SwiperView>().firstOrNull() ?: return false
        swiper.owner.swipeTo(index)
        // Waits the default 1.5 s so the page change finishes before the dump.
        TestApp.settle()
        return true
    }

    private fun shot(file: File) {
        val decor = TestApp.top()?.window?.decorView ?: return
        // Width and height are kept at least 1, because createBitmap rejects zero sizes, which the
        // window has before layout.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so compress ignores the quality value of 100.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    private fun screen() {
        val top = TestApp.top()
        // No activity left means the app has finished, for example after back on the first page.
        if (top == null) {
            println("[the app has finished]")
            return
        }
        println("== ${top.title}")
        for (v in TestApp.views()) {
            when {
                // when takes the first matching branch, so a clickable TextView prints as a button
                // rather than as plain text.
                v is IjkPlayerView -> println("  video: ${v.source} (" + (if (v.playing) "playing" else "paused") + ")")
                v is EditText -> println("  input: " + if (v.text.isNullOrEmpty()) "(${v.hint ?: ""})" else v.text)
                v is Button || (v is TextView && v.isClickable) -> println("  [${(v as TextView).text}]" + if (!v.isEnabled) " (disabled)" else "" + if (v.isSelected) " (selected)" else "")
                v is TextView && v.text.isNotEmpty() -> println("  " + v.text)
                // An image shows its UniImageView src, or else its tag, or else nothing.
                v is ImageView -> println("  image: " + ((v as? UniImageView)?.src ?: v.tag ?: "") + if (v.isSelected) " (selected)" else "")
            }
        }
        TestApp.dialog()?.let { d ->
            println("  -- dialog --")
            if (d is AlertDialog) {
                val s = shadowOf(d)
                s.title?.takeIf { it.isNotEmpty() }?.let { println("  title: $it") }
                s.message?.takeIf { it.isNotEmpty() }?.let { println("  message: $it") }
                (try { s.items } catch (e: Exception) { null })?.forEach { println("  item: $it") }
                // Only visible buttons that have text are printed, in negative, neutral, positive
                // order.
                for (b in intArrayOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE)) {
                    d.getButton(b)?.takeIf { it.visibility == android.view.View.VISIBLE && it.text.isNotEmpty() }?.let { println("  button: ${it.text}") }
                }
            } else {
                // Other dialogs, such as the loading dialog, are printed by walking all their
                // TextViews.
                d.window?.decorView?.let { root ->
                    fun walk(v: android.view.View) {
                        if (v is TextView && v.text.isNotEmpty()) println("  ${v.text}")
                        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
                    }
                    walk(root)
                }
            }
        }
        // The latest toast text stays until close resets it, so it shows again in every dump until
        // then.
        TestApp.toast()?.let { println("  toast: $it") }
        // external is never cleared here, so each dump lists every intent started so far in the
        // session.
        TestApp.external.forEach { println("  started: ${it.action} ${it.data}") }
    }
}
