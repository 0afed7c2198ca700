/*
 * Shows one swiper item at a time. Each item is laid out one swiper-width further right, and the
 * host view scrolls to the current one. SwiperView turns horizontal drags into drag and release
 * calls on its SwiperComponent, and it paints the dots from the component's current index. Once
 * the view is laid out, swipeTo is the only path that changes the index and emits transition,
 * change and animationfinish. Autoplay is a runnable that posts itself again after each run and is
 * removed on detach and destroy.
 */
package io.dcloud.uniapp.ui.component.swiper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.length
import io.dcloud.uniapp.dom.parseColor
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEvent
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEventDetail
import io.dcloud.uniapp.runtime.UniSwiperChangeEvent
import io.dcloud.uniapp.runtime.UniSwiperChangeEventDetail
import io.dcloud.uniapp.runtime.UniSwiperTransitionEvent
import io.dcloud.uniapp.runtime.UniSwiperTransitionEventDetail
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.component.flag
import io.dcloud.uniapp.ui.view.UniView
import kotlin.math.abs

/** Items side by side, scrolled to the current one, with indicator dots; follows horizontal drags. */
class SwiperView(context: Context, val owner: SwiperComponent) : UniView(context) {
    var dots = false
    var dotColor = Color.argb(77, 0, 0, 0)
    var activeDotColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A finger must travel this far horizontally before a touch becomes a swipe rather than a tap
     * on an item.
     */
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    /**
     * Set once the slop is crossed and cleared on up or cancel. Interception, touch handling and
     * onLayout all read it.
     */
    private var dragging = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // A relayout during a drag would snap back to the current item and undo the finger's
        // offset, so snapping waits until the drag ends.
        if (!dragging) owner.snap()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!dots) return
        val d = resources.displayMetrics.density
        // The canvas is already shifted by scrollX, so adding it keeps the dots in the visible
        // frame. With 14 dp spacing the row is centred: three dots sit at centre minus 14 dp,
        // centre, and centre plus 14 dp.
        val x0 = scrollX + width / 2f - 7 * d * (childCount - 1)
        for (i in 0 until childCount) {
            paint.color = if (i == owner.current) activeDotColor else dotColor
            canvas.drawCircle(x0 + i * 14 * d, height - 12 * d, 4 * d, paint)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Children get the down event and small moves. Once a move passes the slop the swipe is
        // taken, and later events come to onTouchEvent.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) { downX = ev.x; dragging = false }
        else if (ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > slop) dragging = true
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Positive when the finger moves left, which scrolls towards the next item.
        val dx = (downX - ev.x).toInt()
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> if (dragging || abs(dx) > slop) { dragging = true; owner.drag(dx) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { if (dragging) owner.release(dx); dragging = false }
        }
        // Always consuming keeps the rest of the gesture here when no child took the down event.
        return true
    }
}

open class SwiperItemComponent(proxy: PageProxy, componentData: IComponentData) : BasicContainerComponent<UniView>(proxy, componentData) {
    override fun initComponentView(context: Context): UniView = UniView(context)
}

/**
 * `current`, `indicator-dots` (and colours), `autoplay`, `interval`, `circular`. Moving emits
 * `transition` (detail.dx in css px), then `change` and `animationfinish` (detail.current).
 */
open class SwiperComponent(proxy: PageProxy, componentData: IComponentData) : BasicContainerComponent<SwiperView>(proxy, componentData) {
    var current = 0
        private set
    private var autoplay = false
    private var interval = 5000L
    private var circular = false
    /**
     * Each run advances one item and wraps to 0 after the last, even with circular off. With fewer
     * than two items it only reschedules.
     */
    private val autoplayTask = Runnable { if (autoplay && children.size > 1) swipeTo((current + 1) % children.size); schedule() }

    override fun initComponentView(context: Context): SwiperView = SwiperView(context, this).also {
        it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = schedule()
            override fun onViewDetachedFromWindow(v: View) { v.removeCallbacks(autoplayTask) }
        })
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        val v = hostView!!
        when (key) {
            "current" -> {
                val n = (length(value, null) ?: 0f).toInt()
                // Once the view has a width, the change goes through swipeTo and emits events.
                // Before that it only sets the index and scrolls, with no events.
                if (n != current) { if (v.width > 0) v.post { swipeTo(n) } else { current = n; snap() } }
            }
            "indicatorDots" -> { v.dots = flag(value); v.invalidate() }
            "indicatorColor" -> v.dotColor = parseColor(value) ?: v.dotColor
            "indicatorActiveColor" -> v.activeDotColor = parseColor(value) ?: v.activeDotColor
            "autoplay" -> { autoplay = flag(value); schedule() }
            "interval" -> { interval = (length(value, null) ?: 5000f).toLong(); schedule() }
            "circular" -> circular = flag(value)
            else -> return false
        }
        return true
    }

    private fun schedule() {
        val v = hostView ?: return
        v.removeCallbacks(autoplayTask)
        // Removing first keeps at most one run pending. Nothing is posted while detached, and
        // attaching calls schedule again.
        if (autoplay && v.isAttachedToWindow) v.postDelayed(autoplayTask, interval)
    }

    override fun getChildLayoutParams(child: IComponent, childView: View, x: Int, y: Int, layoutWidth: Int, layoutHeight: Int): ViewGroup.LayoutParams =
        super.getChildLayoutParams(child, childView, x + maxOf(0, children.indexOf(child)) * this.layoutWidth, y, layoutWidth, layoutHeight)

    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        // items sit at index times the width: a new width places them again
        if (layoutWidth != this.layoutWidth) element?.childNodes?.forEach { it.applied = null }
        super.updateComponentLayout(x, y, layoutWidth, layoutHeight)
        snap()
    }

    /** Scrolls to the current item and shows only it. */
    fun snap() {
        val v = hostView ?: return
        v.scrollTo(current * layoutWidth, 0)
        // INVISIBLE rather than GONE keeps the other items measured and laid out by UniView, so a
        // drag can reveal them without a relayout.
        children.forEachIndexed { i, c -> c.hostView?.visibility = if (i == current) View.VISIBLE else View.INVISIBLE }
        v.invalidate()
    }

    private fun transition(dxPx: Int) = sendEvent("transition", UniSwiperTransitionEvent("transition", UniSwiperTransitionEventDetail(dxPx / density)))

    internal fun drag(dxPx: Int) {
        // Neighbours become visible so they slide in with the finger; the next snap hides them
        // again.
        children.forEach { it.hostView?.visibility = View.VISIBLE }
        hostView?.scrollTo(current * layoutWidth + dxPx, 0)
        transition(dxPx)
    }

    internal fun release(dxPx: Int) {
        val n = children.size
        // A drag of more than a fifth of the width moves one item. At 1000 px wide, dx 250 goes
        // forward and dx -150 stays.
        val t = if (abs(dxPx) > layoutWidth / 5) current + (if (dxPx > 0) 1 else -1) else current
        // Circular wraps past either end: going back from 0 of 4 gives (-1 + 4) % 4 = 3. Otherwise
        // the index is clamped.
        swipeTo(if (circular) (t + n) % n else t.coerceIn(0, n - 1))
    }

    /** Goes to item [index] as a swipe does: transition events, then change and animationfinish. */
    fun swipeTo(index: Int) {
        if (children.isEmpty() || isDestroyed) return
        val target = index.coerceIn(0, children.size - 1)
        // For the same index, such as after a short drag, it only re-snaps and emits nothing.
        if (target == current) return snap()
        val dist = (target - current) * layoutWidth
        // No animation runs. A halfway and a full transition event are sent in px, which
        // transition divides by density, and then the index jumps.
        transition(dist / 2)
        transition(dist)
        current = target
        snap()
        sendEvent("change", UniSwiperChangeEvent("change", UniSwiperChangeEventDetail(target)))
        sendEvent("animationfinish", UniSwiperAnimationFinishEvent("animationfinish", UniSwiperAnimationFinishEventDetail(target)))
    }

    override fun destroy() {
        hostView?.removeCallbacks(autoplayTask)
        super.destroy()
    }
}
