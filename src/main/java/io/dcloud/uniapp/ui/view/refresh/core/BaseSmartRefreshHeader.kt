/*
 * Holds the refresh header's triggered flag, mirrored to the component's refresherTriggered. It
 * turns swipe-layout callbacks into refresher events, whose detail distance is converted with
 * UniUtil.value2dip.
 */
package io.dcloud.uniapp.ui.view.refresh.core

import android.content.Context
import android.widget.FrameLayout
import io.dcloud.uniapp.runtime.UniRefresherEvent
import io.dcloud.uniapp.runtime.UniRefresherEventDetail
import io.dcloud.uniapp.ui.component.BasicScrollContaierComponent
import io.dcloud.uniapp.util.UniUtil

/** A refresh header view; as the swipe layout's listener it keeps the triggered state and emits the component's refresher events. */
abstract class BaseSmartRefreshHeader(context: Context, val component: BasicScrollContaierComponent<*>) : FrameLayout(context) {
    /**
     * Only stored here; setAttach and isAttached read and write it.
     */
    private var attached = false
    private var triggered = false

    fun isAttached() = attached
    fun setAttach(attach: Boolean) { attached = attach }
    fun getRefresherTriggered() = triggered
    fun setRefresherTriggered(value: Boolean) { triggered = value }

    open fun onPulling(dy: Float) = emit("refresherpulling", dy)
    open fun onAbort() = emit("refresherabort", 0f)
    open fun onRefresh() {
        triggered = true
        component.refresherTriggered = true
        // Reports the header's measured height as the pull distance.
        emit("refresherrefresh", height.toFloat())
    }
    open fun onRestore() {
        triggered = false
        component.refresherTriggered = false
        emit("refresherrestore", 0f)
    }

    /**
     * Every event uses the same detail type; only the type string and the distance differ.
     */
    private fun emit(type: String, dy: Float) = component.sendEvent(type, UniRefresherEvent(type, UniRefresherEventDetail(UniUtil.value2dip(dy))))
}
