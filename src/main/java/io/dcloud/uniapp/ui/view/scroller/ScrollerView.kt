/*
 * Gives scroller views a shared set of default methods that forward to a ScrollState. The state
 * holds listeners, edge distances, scrolls queued until the first layout, touch tracking and
 * nested-scroll forwarding. Each view calls the state's onLayout, onScrollChanged and onTouch from
 * its own overrides, and the state then notifies listeners of scroll, upper, lower and a delayed
 * end. Scripted scrolls clear the touch flag, so listeners can tell user scrolls from scripted
 * ones.
 */
package io.dcloud.uniapp.ui.view.scroller

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IParentNestedScrollListener
import io.dcloud.uniapp.ui.component.ScrollerComponent
import io.dcloud.uniapp.util.UniUtil
import scroll.ScrollMetrics

/** A scroller view: the vertical UniScrollerView or the UniHorizontalScrollerView; its state sits in [state]. */
interface ScrollerView : ScrollMetrics {
    interface ScrollListener {
        fun onScroll(scrollView: ViewGroup, x: Int, y: Int, deltaX: Int, deltaY: Int, fromTouch: Boolean)
        fun onScrollEnd(scrollView: ViewGroup, x: Int, y: Int)
        fun onScrollToLower(scrollView: ViewGroup, x: Int, y: Int, direction: String)
        fun onScrollToUpper(scrollView: ViewGroup, x: Int, y: Int, direction: String)
    }

    val state: ScrollState
    val componentId: String
    val customNestedScroll get() = state.customNestedScroll
    fun setCustomNestedScroll(nested: Boolean) = state.enableNested(nested)
    fun setParentNestedScrollListener(listener: IParentNestedScrollListener?) { state.parentListener = listener }
    fun getScrollerView(): ViewGroup = state.view
    fun addScrollListener(listener: ScrollListener) { state.listeners.add(listener) }
    /**
     * Keeps the other axis where it is. Before the first layout the scroll is queued.
     */
    fun setScrollTop(top: Float) = state.scrollTo(state.view.scrollX, top.toInt(), state.animated)
    fun setScrollLeft(left: Float) = state.scrollTo(left.toInt(), state.view.scrollY, state.animated)
    fun setUpperLength(value: Float) { state.upper = UniUtil.value2px(value) }
    fun setLowwerLength(value: Float) { state.lower = UniUtil.value2px(value) }
    fun setScrollWithAnimation(animated: Boolean) { state.animated = animated }
    fun setScrollable(scrollable: Boolean) { state.scrollable = scrollable }
    fun isScrollable(): Boolean = state.scrollable
    fun setNestedScrollChildId(id: String?) { state.nestedChildId = id }
    fun scrollByDelta(dx: Int, dy: Int, animated: Boolean) =
        state.scrollTo(state.view.scrollX + dx, state.view.scrollY + dy, animated)
    /** Before the first layout the target waits for it (method 0, no animation); later it scrolls at once (method 1, args = animated). */
    fun setScrollIntoView(callBack: ICallBack) =
        if (state.view.isLaidOut) { callBack.onCallBack(1, state.animated); Unit } else state.pending.add { callBack.onCallBack(0, null) }
    /**
     * Content size is taken as the first child's size, as in a ScrollView that hosts one child.
     */
    override fun getScrollWidth(): Int = state.view.getChildAt(0)?.width ?: 0
    override fun getScrollHeight(): Int = state.view.getChildAt(0)?.height ?: 0

    companion object {
        /** A page's scroller: the first scroll-view met going down the first children from [root] (the page's root component). */
        fun of(root: IComponent?): ScrollerView? {
            var c = root
            while (c != null) {
                if (c is ScrollerComponent) return c.mScrollerView
                // Only container components are descended. Meeting any other component before a
                // scroller gives null.
                c = (c as? BasicContainerComponent<*>)?.children?.firstOrNull()
            }
            return null
        }
    }
}

class ScrollState(val view: ViewGroup, private val vertical: Boolean, private val smooth: (Int, Int) -> Unit) {
    val listeners = ArrayList<ScrollerView.ScrollListener>()
    /**
     * Distances from the start and the end within which upper and lower events fire.
     */
    var upper = UniUtil.value2px(50)
    var lower = UniUtil.value2px(50)
    var animated = false
    var scrollable = true
    var customNestedScroll = false
    var parentListener: IParentNestedScrollListener? = null
    var nestedChildId: String? = null
    val pending = ArrayList<() -> Unit>()
    private var fromTouch = false
    private var pressed = false
    private var atUpper = true
    private var atLower = false
    private val end = Runnable {
        // Fires 100 ms after the last scroll change. A pause under a held finger keeps the touch
        // flag; otherwise it is cleared, so a fling stays from touch until it settles.
        if (!pressed) fromTouch = false
        listeners.toList().forEach { it.onScrollEnd(view, view.scrollX, view.scrollY) }
    }

    fun scrollTo(x: Int, y: Int, anim: Boolean) {
        // A scripted scroll clears the touch flag, so its onScroll calls report fromTouch false.
        val run = { fromTouch = false; if (anim) smooth(x, y) else view.scrollTo(x, y) }
        if (view.isLaidOut) run() else pending.add(run)
    }

    fun onLayout() {
        // Copied and cleared before running, so the list is empty for later layouts.
        val list = pending.toList()
        pending.clear()
        list.forEach { it() }
    }

    /** Called for every touch the view receives: scrolls from a touch, and the fling after it, are "from touch". */
    fun onTouch(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { fromTouch = true; pressed = true }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressed = false
        }
    }

    fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        // Listeners are iterated over a copy so a callback may add or remove listeners.
        listeners.toList().forEach { it.onScroll(view, x, y, x - oldX, y - oldY, fromTouch) }
        val pos = if (vertical) y else x
        val size = if (vertical) view.height else view.width
        val content = (view as ScrollMetrics).let { if (vertical) it.scrollHeight else it.scrollWidth }
        val up = pos <= upper
        // Vertical, height 800, content 2000, lower 50: the lower zone starts once y reaches 1150.
        val low = pos + size >= content - lower
        // Edge events fire only on entering a zone. atUpper starts true, so the first upper event
        // needs the view to leave the top and come back.
        if (up && !atUpper) listeners.toList().forEach { it.onScrollToUpper(view, x, y, if (vertical) "top" else "left") }
        if (low && !atLower) listeners.toList().forEach { it.onScrollToLower(view, x, y, if (vertical) "bottom" else "right") }
        atUpper = up
        atLower = low
        view.removeCallbacks(end)
        // Each change restarts the 100 ms wait, so end fires only once scrolling has stopped.
        view.postDelayed(end, 100)
    }

    /** The part of a drag to [target] past this view's [range] scrolls the nested child scroll view, if one is named. */
    fun passOver(target: Int, range: Int) {
        // The amount beyond the range: range 500 with target 530 gives 30, and target -20 gives
        // -20.
        val over = target - target.coerceIn(0, range)
        if (over == 0 || nestedChildId == null) return
        // Depth-first search below this view, skipping the view itself, for the first scroller
        // whose componentId matches.
        fun find(v: View): View? = if (v !== view && v is ScrollerView && v.componentId == nestedChildId) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(view)?.let { if (vertical) it.scrollBy(0, over) else it.scrollBy(over, 0) }
    }

    fun enableNested(nested: Boolean) {
        customNestedScroll = nested
        view.isNestedScrollingEnabled = nested
    }

    /**
     * Null when there is no parent listener, which lets the caller fall back to the platform
     * answer.
     */
    fun startNested(child: View, target: View, axes: Int): Boolean? = parentListener?.onStartNestedScroll(child, target, 0, axes)

    fun preScroll(target: View, dx: Int, dy: Int, consumed: IntArray): Boolean {
        val l = parentListener ?: return false
        // The listener reports what it consumes; that amount is written to consumed and scrolled
        // on this view.
        l.onNestedPreScroll(target, dx, dy, 0) { cx, cy -> consumed[0] = cx; consumed[1] = cy; view.scrollBy(cx, cy) }
        // Returns true even if the callback never runs, so the platform handling is skipped
        // whenever a listener is set.
        return true
    }
}
