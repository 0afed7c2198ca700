/*
 * Small accessors shared by the extension APIs: a DOM-queue runner, the top activity, page and
 * document, an application context, and a loosely typed callback invoker.
 */
package io.dcloud.uniapp.extapi

import android.app.Activity
import android.content.Context
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.runtime.UniPage

internal fun onMain(block: () -> Unit) = UniSDKEngine.getQueueManager().runOnDomQueue(block)

internal fun topActivity(): Activity? = UniActivityManager.getTopActivity()

internal fun topPage(): UniPage? = UniAppManager.getCurrentApp()?.getPageManager()?.getTopPage()

internal fun topDocument(): UniNativeDocumentImpl? = topPage()?.document as? UniNativeDocumentImpl

/**
 * Prefers the current app's context. Without an app it falls back to the top activity's
 * application context, and !! throws when there is no activity either.
 */
internal fun appContext(): Context = UniAppManager.getCurrentApp()?.getAppContext() ?: topActivity()!!.applicationContext

@Suppress("UNCHECKED_CAST")
internal fun call(fn: Function<*>?, arg: Any?) {
    (fn as ((Any?) -> Unit)?)?.invoke(arg)
}
