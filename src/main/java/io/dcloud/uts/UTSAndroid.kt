/*
 * Android-side runtime helpers: the current app's top activity, asset paths, typeof, main-thread
 * timers, console logging and a callback wrapper that can be switched off.
 */
package io.dcloud.uts

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.vue.shared.callFunction
import java.io.File

object UTSAndroid {
    fun getUniActivity(): Activity? = UniAppManager.getCurrentApp()?.getActivityManager()?.getTopActivity()

    // an app-relative asset is copied to the cache once, so any reader can open it
    fun getResourcePath(path: String): String {
        // An absolute path that does not exist falls through, so "/static/a.png" is looked up as
        // the asset "static/a.png".
        if (path.startsWith("file://") || File(path).isAbsolute && File(path).exists()) return path
        val rel = path.removePrefix("/")
        val ctx = getUniActivity() ?: return rel
        val out = File(ctx.cacheDir, "uts-res/$rel")
        // The file is copied only when the cache copy is missing; if opening or copying fails, the
        // relative path is returned instead.
        if (!out.exists()) runCatching {
            ctx.assets.open(rel).use { i -> out.parentFile?.mkdirs(); out.outputStream().use { i.copyTo(it) } }
        }.onFailure { return rel }
        return out.absolutePath
    }

    /**
     * null, maps and every other object give "object".
     */
    fun `typeof`(value: Any?): String = when (value) {
        is String -> "string"
        is Number -> "number"
        is Boolean -> "boolean"
        is Function<*> -> "function"
        else -> "object"
    }
}

fun setTimeout(callback: () -> Unit, ms: Number = 0) {
    // The callback runs on the main thread after ms milliseconds; nothing is returned that could
    // cancel it.
    Handler(Looper.getMainLooper()).postDelayed(callback, ms.toLong())
}

object console {
    fun log(vararg args: Any?) = Log.i("console", format(args))
    fun error(vararg args: Any?) = Log.e("console", format(args))
    /**
     * Numbers print without ".0", throwables print as full stack traces and null prints as "null".
     */
    private fun format(args: Array<out Any?>) =
        args.joinToString(" ") { if (it is Number) numberToString(it) else if (it is Throwable) Log.getStackTraceString(it) else it.toString() }
}

/**
 * After off, every invoke returns null without calling the function; the args set here are only
 * kept for getArgs and are not passed to the call.
 */
open class UniCallbackWrapper(private val callback: Function<*>) {
    private var valid = true
    private var args: Map<String, Any?>? = null

    fun isValid() = valid
    fun off() {
        valid = false
    }
    fun setArgs(value: Map<String, Any?>) {
        args = value
    }
    fun getArgs() = args

    // calls the function with as many arguments as it takes
    operator fun invoke(vararg a: Any?): Any? = if (!valid) null else callFunction(callback, a.asList())
}
