/*
 * Toggles a component's hover class in response to touch gestures, with timing on the main looper.
 * On touchstart, startHover is scheduled after startDelay; it snapshots the component's style into
 * savedStyle and switches the hover class on. On touchend or touchcancel, stopHover is scheduled
 * so that a hover, once shown, stays for at least stayDuration. If the finger moves outside the
 * view, the hover stops at once and hoverCancelled is set. dataMap holds the hover style, and
 * getHoverStyle returns either that style or a restore map built from the snapshot. The parent
 * BasicComponent's hoverReceiveTouch flag is switched off on touchstart when receiveTouchHover is
 * set, and switched back on whenever a stop is scheduled.
 */
package app.ui.element

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

class HoverController(var component: IComponent?, map: Map<String, Any?>? = null) {

    /**
     * The hover style. While it is null, onTouchEvent ignores every gesture, until mergeStyle
     * supplies a map.
     */
    var dataMap: Map<String, Any?>? = null

    var hoverActive: Boolean = false

    /**
     * Set when a move leaves the view's bounds; it blocks further move checks, and startHover
     * clears it again.
     */
    var hoverCancelled = false
    var savedStyle: Map<String, Any?>? = null

    @JvmField
    var receiveTouchHover: Boolean = false
    /**
     * Uptime in milliseconds of the last touchstart. It is the base for the absolute stop time
     * used when the touch ends before the hover has started.
     */
    var touchStartTime: Long = 0

    @JvmField
    var startDelay: Int = 50
    @JvmField
    var stayDuration: Int = 400

    @JvmField
    var enabled = true

    /**
     * Both runnables run through this main-looper handler, and removeCallbacks relies on posting
     * the same runnable instances each time.
     */
    val handler = Handler(Looper.getMainLooper())
    var startRunnable = Runnable { startHover(this) }
    var stopRunnable = Runnable { stopHover(this) }

    init {
        mergeStyle(map)
    }

    fun scheduleHoverStop(force: Boolean) {
        val component = this.component
        if (component != null) {
            val hostParent = component.parent
            if (hostParent is BasicComponent) {
                hostParent.hoverReceiveTouch = true
            }
        }
        handler.removeCallbacks(stopRunnable)
        if (force) {
            if (!hoverActive) {
                // Example: touchStartTime 1000, startDelay 50 and stayDuration 400 give a stop at
                // uptime 1450. The start runnable still fires at 1050, so a tap released at 1010
                // still shows the hover for 400 ms.
                val dispatchTime = touchStartTime + startDelay + stayDuration
                handler.postAtTime(stopRunnable, dispatchTime)
            } else {
                if (hoverCancelled) return
                // The hover is already showing, so it stays for stayDuration after release.
                handler.postDelayed(stopRunnable, stayDuration.toLong())
            }
        } else {
            // Used by touchmove to clear the hover at once when the finger leaves the view.
            stopRunnable.run()
        }
    }

    fun onTouchEvent(gestureType: String, event: MotionEvent?) {
        if (this.dataMap == null || !this.enabled) return

        when (gestureType) {
            "touchstart" -> {
                this.touchStartTime = SystemClock.uptimeMillis()
                if (this.receiveTouchHover) {
                    val component = this.component
                    if (component != null) {
                        val hostParent = component.parent
                        if (hostParent is BasicComponent) {
                            hostParent.hoverReceiveTouch = false
                        }
                    }
                }
                // Both pending runnables are cancelled, so a quick repeat tap restarts the timing
                // from this touch.
                handler.removeCallbacks(this.stopRunnable)
                handler.removeCallbacks(this.startRunnable)
                handler.postDelayed(this.startRunnable, this.startDelay.toLong())
            }

            "touchmove" -> {
                if (this.hoverCancelled) return
                val host = this.component?.hostView
                if (host != null && event != null) {
                    val bounds = Rect()
                    host.getGlobalVisibleRect(bounds)
                    // rawX and rawY are screen coordinates, the same space as the global visible
                    // rectangle.
                    if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        scheduleHoverStop(false)
                        this.hoverCancelled = true
                        this.hoverActive = false
                    }
                }
            }

            "touchend", "touchcancel" -> {
                scheduleHoverStop(true)
            }
        }
    }

    /**
     * Creates dataMap on the first non-null style, then copies entries in, so later keys overwrite
     * earlier ones. A null style is ignored.
     */
    fun mergeStyle(style: Map<String, Any?>?) {
        if (style == null) {
            return
        }
        if (this.dataMap == null) {
            this.dataMap = utsMapOf<String, Any?>()
        }
        if (this.dataMap != null) {
            this.dataMap!!.putAll(style)
        }
    }

    /**
     * With component cleared, any runnable still pending returns early in startHover or stopHover.
     */
    fun release() {
        this.component = null
        this.savedStyle = null
    }

    fun setStartDelay(delay: Int) {
        this.startDelay = delay
    }

    fun setStayDuration(duration: Int) {
        this.stayDuration = duration
    }

    fun setReceiveTouchHover(flag: Boolean) {
        this.receiveTouchHover = flag
    }

    fun setEnabled(flag: Boolean) {
        this.enabled = flag
    }


    /**
     * When active, the result is dataMap itself, not a copy. When inactive, it is an empty map
     * unless both dataMap and savedStyle exist. Example: dataMap {opacity, color} with saved
     * {color: blue} gives {opacity: "", color: blue}.
     */
    fun getHoverStyle(active: Boolean): Map<String, Any?> {
        var result = utsMapOf<String, Any?>()

        if (this.dataMap != null) {
            if (active) {
                result = this.dataMap!!

            } else {
                if (this.savedStyle != null) {
                    // Restore the styles saved before hovering; keys missing there are cleared
                    val targetMap = utsMapOf<String, Any?>()
                    val keys = this.dataMap!!.keys
                    for (key in keys) {
                        targetMap.put(key,
                            if (this.savedStyle!!.containsKey(key)) savedStyle!!.get(key) else ""
                        )
                    }
                    result = targetMap
                }
            }
        }

        return result
    }

    companion object {
        /**
         * Skipped when a hover is already active or the component is gone or destroyed. The
         * snapshot is taken before the hover class is switched on, so it holds the style from
         * before the hover.
         */
        private fun startHover(controller: HoverController) {
            if (controller.hoverActive) {
                return
            }

            var c = controller.component
            if (c == null || c.isDestroyed) {
                return
            }
            controller.savedStyle = utsMapOf<String, Any?>()
            controller.savedStyle?.putAll(c.style!!)
            c.setHoverClassStatus(true)
            controller.hoverCancelled = false
            controller.hoverActive = true
        }

        private fun stopHover(controller: HoverController) {
            var c = controller.component
            if (c == null || c.isDestroyed) {
                return
            }
            // Only clears the hover class and the active flag; hoverCancelled is left as it is.
            c.setHoverClassStatus(false)
            controller.hoverActive = false
        }
    }
}
