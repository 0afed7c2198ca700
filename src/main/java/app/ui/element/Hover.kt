/*
 * Applies the hover attributes to a BasicComponent. hover-class replaces any earlier
 * HoverController with one built from that class's style, and sends the host view's touches to it.
 * The other hover attributes only adjust an existing controller.
 */
package app.ui.element

import android.annotation.SuppressLint
import android.view.MotionEvent
import io.dcloud.uniapp.dom.putStyle
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.util.UniUtil

/**
 * Only these four actions are forwarded; every other action is dropped.
 */
private val GESTURES = mapOf(MotionEvent.ACTION_DOWN to "touchstart", MotionEvent.ACTION_MOVE to "touchmove",
    MotionEvent.ACTION_UP to "touchend", MotionEvent.ACTION_CANCEL to "touchcancel")

/**
 * `hover-class` (with `hover-start-time`, `hover-stay-time`, `hover-stop-propagation`): gives the
 * component a HoverController with that class's style and forwards its view's touches to it.
 * False for other attributes.
 */
@SuppressLint("ClickableViewAccessibility")
fun BasicComponent.setHoverAttr(key: String?, value: Any?): Boolean {
    when (key) {
        "hoverClass" -> {
            // The old controller is released and the touch listener cleared before anything new is
            // set, so an empty or "none" class removes hover completely.
            hoverController?.release()
            hoverController = null
            hostView?.setOnTouchListener(null)
            val name = value?.toString()?.takeIf { it.isNotEmpty() && it != "none" } ?: return true
            val style = io.dcloud.uts.Map<String, Any?>()
            ((proxy.document.component.options().styles[name] as? Map<*, *>)?.get("") as? Map<*, *>)?.forEach { (k, v) -> putStyle(style, k.toString(), v) }
            val c = HoverController(this, style)
            // Read as a float, falling back to 50 when unparsable, and truncated to Int. The stay
            // time falls back to 400 in the same way.
            attrs["hoverStartTime"]?.let { c.setStartDelay(UniUtil.getFloat(it, 50f).toInt()) }
            attrs["hoverStayTime"]?.let { c.setStayDuration(UniUtil.getFloat(it, 400f).toInt()) }
            c.setReceiveTouchHover(UniUtil.getBoolean(attrs["hoverStopPropagation"], false))
            hoverController = c
            // touchstart reaches the controller only when hoverReceiveTouch is set; all later
            // events always do. Returning false leaves the view's own touch handling in place.
            hostView?.setOnTouchListener { _, e -> GESTURES[e.actionMasked]?.let { if (hoverReceiveTouch || it != "touchstart") c.onTouchEvent(it, e) }; false }
        }
        "hoverStartTime" -> hoverController?.setStartDelay(UniUtil.getFloat(value, 50f).toInt())
        "hoverStayTime" -> hoverController?.setStayDuration(UniUtil.getFloat(value, 400f).toInt())
        "hoverStopPropagation" -> hoverController?.setReceiveTouchHover(UniUtil.getBoolean(value, false))
        else -> return false
    }
    return true
}
