/*
 * Adapts a RecyclerView to the ScrollerView contract. Its layout, scroll and touch callbacks feed
 * a ScrollState, whose vertical flag follows the direction passed in.
 */
package io.dcloud.uniapp.ui.view.list

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.uniapp.ui.view.scroller.ScrollState
import io.dcloud.uniapp.ui.view.scroller.ScrollerView

/** The list-view's scroller: the recycler stacks the list items along [orientation]. */
class UniRecyclerView(context: Context, val recyclerId: String, direction: Int) : RecyclerView(context), ScrollerView {
    override val state = ScrollState(this, direction == VERTICAL) { x, y -> scrollTo(x, y) }
    override val componentId get() = recyclerId

    init {
        orientation = direction
    }

    /**
     * Content size comes from the recycler's scroll ranges, which ScrollState uses to detect the
     * lower edge. The interface default would measure only the first child.
     */
    override fun getScrollWidth() = computeHorizontalScrollRange()
    override fun getScrollHeight() = computeVerticalScrollRange()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        state.onLayout()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        state.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * While scrolling is off, the recycler neither intercepts nor handles touches, but
     * dispatchTouchEvent still records them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = state.scrollable && super.onInterceptTouchEvent(ev)
    override fun onTouchEvent(ev: MotionEvent) = state.scrollable && super.onTouchEvent(ev)
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean { state.onTouch(ev); return super.dispatchTouchEvent(ev) }
}
