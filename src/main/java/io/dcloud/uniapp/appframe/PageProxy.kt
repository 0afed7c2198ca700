/*
 * Per-page hub for a document. It sends a one-time frame-shown notification and holds the
 * navigation-bar double-click listeners that PageActivity triggers.
 */
package io.dcloud.uniapp.appframe

import android.content.Context
import io.dcloud.uniapp.dom.UniNativeDocumentImpl

class PageProxy(val document: UniNativeDocumentImpl, private val context: Context) {
    interface FrameViewEventListener {
        fun onFrameViewShow()
    }

    var isFrameViewShow = false
        private set
    private val frameListeners = ArrayList<FrameViewEventListener>()
    private val doubleClickListeners = ArrayList<() -> Unit>()

    fun getContext(): Context = context

    fun addFrameViewEventListener(listener: FrameViewEventListener) { frameListeners.add(listener) }
    fun removeFrameViewEventListener(listener: FrameViewEventListener) { frameListeners.remove(listener) }

    fun frameViewShown() {
        // Only the first call notifies; the flag is never reset.
        if (isFrameViewShow) return
        isFrameViewShow = true
        // Iterates over a copy, so a listener can remove itself during the call.
        frameListeners.toList().forEach { it.onFrameViewShow() }
    }

    fun addNavigationBarDoubleClickListener(listener: () -> Unit) {
        // The same listener is kept only once, by equality.
        if (listener !in doubleClickListeners) doubleClickListeners.add(listener)
    }

    fun removeNavigationBarDoubleClickListener(listener: () -> Unit) { doubleClickListeners.remove(listener) }

    fun onNavigationBarDoubleClick() { doubleClickListeners.toList().forEach { it() } }

    fun createHostViewRecursive(parentId: String, childId: String) = document.createHostViewRecursive(parentId, childId)
}
