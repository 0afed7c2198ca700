/*
 * The vertical counterpart: a ScrollView wired to ScrollState with vertical set and smoothScrollTo
 * for animated scrolls. It has the same touch, over-scroll and nested-scroll hooks as the
 * horizontal scroller.
 */
package io.dcloud.uniapp.ui.view.scroller

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import io.dcloud.uniapp.appframe.PageProxy

class UniScrollerView(context: Context, override val componentId: String, proxy: PageProxy?) : ScrollView(context), ScrollerView {
    override val state = ScrollState(this, true) { x, y -> smoothScrollTo(x, y) }
    /**
     * Uses the shared animation setting and, like any state scroll, is queued until the first
     * layout.
     */
    fun scrollToTop() = state.scrollTo(0, 0, state.animated)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs the scrolls queued before the first layout.
        state.onLayout()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        state.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = state.scrollable && super.onInterceptTouchEvent(ev)
    override fun onTouchEvent(ev: MotionEvent) = state.scrollable && super.onTouchEvent(ev)
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean { state.onTouch(ev); return super.dispatchTouchEvent(ev) }
    override fun overScrollBy(dx: Int, dy: Int, sx: Int, sy: Int, rx: Int, ry: Int, mx: Int, my: Int, touch: Boolean): Boolean {
        // Touch over-scroll past the vertical range, as target sy + dy against ry, goes to the
        // named nested child.
        if (touch) state.passOver(sy + dy, ry)
        return super.overScrollBy(dx, dy, sx, sy, rx, ry, mx, my, touch)
    }
    override fun onStartNestedScroll(child: View, target: View, axes: Int) =
        state.startNested(child, target, axes) ?: super.onStartNestedScroll(child, target, axes)
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // When a parent listener is set it decides consumption, and the platform pre-scroll is
        // skipped.
        if (!state.preScroll(target, dx, dy, consumed)) super.onNestedPreScroll(target, dx, dy, consumed)
    }
    override fun onStopNestedScroll(target: View) {
        state.parentListener?.onStopNestedScroll(target, 0)
        super.onStopNestedScroll(target)
    }
}
