/*
 * Keeps the pushed activities in order without duplicates, plus an optional explicit top, and
 * counts started activities. The count going from 0 to 1 calls onShow on the current app, and
 * falling back to 0 calls onHide.
 */
package io.dcloud.uniapp.appframe.activity

import android.app.Activity

import io.dcloud.uniapp.appframe.UniAppManager

/** The app's activities; the first start shows the app, the last stop hides it. */
object UniActivityManager {
    private val activities = ArrayList<Activity>()
    private var top: Activity? = null
    private var started = 0

    fun pushActivity(activity: Activity) {
        if (activity !in activities) activities.add(activity)
    }

    fun setTopActivity(activity: Activity) {
        top = activity
    }

    /**
     * The explicit top wins only while it is neither finishing nor destroyed. Otherwise the last
     * pushed live activity is used.
     */
    fun getTopActivity(): Activity? = top?.takeIf { alive(it) } ?: activities.lastOrNull { alive(it) }

    fun getActivities(): List<Activity> = activities.filter { alive(it) }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
        if (top === activity) top = null
    }

    fun finishAll() = activities.reversed().forEach { it.finish() }

    fun onActivityStarted(activity: Activity) {
        if (started++ == 0) UniAppManager.getCurrentApp()?.onShow(activity)
    }

    fun onActivityStopped() {
        // The guard keeps a stop without a matching start from pushing the count below zero.
        if (started > 0 && --started == 0) UniAppManager.getCurrentApp()?.onHide()
    }

    fun reset() {
        activities.clear()
        top = null
        started = 0
    }

    private fun alive(a: Activity) = !a.isFinishing && !a.isDestroyed
}
