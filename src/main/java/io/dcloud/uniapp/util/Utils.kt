/*
 * Holds app-wide helpers: debug flags, per-app start-up timings, key events that handlers can mark
 * as taken, logging, permission requests and construction by class name. PermissionUtils pairs
 * each request with its callback through a fresh request code. The result comes back through a
 * fragment that is attached to the activity before the request is made.
 */
package io.dcloud.uniapp.util

import com.hjq.permissions.PermissionFragment
import api.compat.ApiCompat
import android.app.Activity
import android.util.Log

import mjie.dyxhsjx.BuildConfig

object APKConfig {
    @JvmField var DEBUG = BuildConfig.DEBUG
    @JvmField var AUTO_TEST = false
}

object AppTimeTrace {
    class AppTimeInfo {
        var appEngineInitStartTime = 0L
        var appEngineInitAfterTime = 0L
        var uniFrameWorkInitStartTime = 0L
        var uniFrameWorkInitAfterTime = 0L
    }

    private val infos = HashMap<String, AppTimeInfo>()

    /**
     * One timing record per appid, created on the first request and shared by every later call.
     */
    fun getAppTimeInfo(appid: String) = infos.getOrPut(appid) { AppTimeInfo() }

    fun getTimeMillis() = System.currentTimeMillis()
}

/** A key event for app handlers; a handler takes the key with `preventDefault`. */
class KeyEventData(val type: String, val keyCode: Int) {
    var consumed = false
        private set

    fun preventDefault() {
        consumed = true
    }
}

object EventDataHelper {
    fun getKeyEventData(type: String, keyCode: Int) = KeyEventData(type, keyCode)
}

object LogUtils {
    fun e(msg: String) = e("uni", msg)
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
}

/** Each permission result goes to the callback of the request that asked. */
object PermissionUtils {
    /**
     * Goes up by one per request, so each pending callback is stored under its own code.
     */
    private var nextCode = 0x5100
    private val pending = HashMap<Int, (permissions: Array<out String>, grantResults: IntArray) -> Unit>()

    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: (Array<out String>, IntArray) -> Unit) {
        val code = nextCode++
        pending[code] = callback
        // The request goes through a permission fragment, whose result comes back here.
        val fragment = object : PermissionFragment() {
            @Deprecated("Deprecated in Java")
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
                onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
        // commitNow attaches the fragment at once, so it can make the request on the next line.
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, "uni-permission-$code").commitNow()
        ApiCompat.requestPermissions(fragment, permissions, code)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The callback is removed as it runs, so a second result for the same code, or a code not
        // issued here, does nothing.
        pending.remove(requestCode)?.invoke(permissions, grantResults)
    }
}

object ReflectionUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T> newInstance(className: String): T? = try {
        // Any failure, such as an unknown class, no constructor without arguments or a constructor
        // that throws, gives null. The cast is unchecked, so a wrong type only fails where the
        // caller uses the value.
        Class.forName(className).getDeclaredConstructor().newInstance() as T
    } catch (e: Throwable) {
        null
    }
}
