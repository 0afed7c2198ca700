/*
 * Engine entry points: a main-thread task queue, loading of the component classes named in the
 * build config, and component registration, which goes to ComponentRegistry.
 */
package io.dcloud.uniapp

import android.content.Context
import android.os.Handler
import android.os.Looper

import app.ui.element.ComponentRegistry
import com.google.gson.JsonParser
import io.dcloud.uniapp.util.LogUtils
import mjie.dyxhsjx.BuildConfig

object UniSDKEngine {
    /** One queue: the DOM queue is the main looper; tasks are always posted. */
    class QueueManager {
        var singleThread = true
            private set

        fun setSingleThread(single: Boolean) {
            singleThread = single
        }

        fun isOnDomThread() = Looper.myLooper() == Looper.getMainLooper()

        fun runOnDomQueue(task: () -> Unit) {
            // Posts even when already on the main thread, so a task never runs inline.
            Handler(Looper.getMainLooper()).post(task)
        }
    }

    private val queueManager = QueueManager()

    fun getQueueManager() = queueManager

    /** Loads the classes `BuildConfig.UTSRegisterComponents` lists; each component registers itself on load. */
    fun initUTSHooksClassArray(context: Context) {
        // Expects a JSON array of objects with a "class" member. Malformed JSON throws out of this
        // method, while a class that fails to load is logged and skipped.
        for (item in JsonParser.parseString(BuildConfig.UTSRegisterComponents).asJsonArray) {
            val name = item.asJsonObject["class"].asString
            try {
                // Initialisation is requested, so static initialisers run, and that is where each
                // class registers itself.
                Class.forName(name, true, UniSDKEngine::class.java.classLoader)
            } catch (e: Throwable) {
                LogUtils.e("UniSDKEngine", "cannot load $name: $e")
            }
        }
    }

    fun registerUniComponent(name: String, component: Class<*>, element: Class<*>? = null) = ComponentRegistry.register(name, component, element)
}
