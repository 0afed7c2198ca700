/*
 * Backs list-view with a UniRecyclerView whose direction comes from the element's verticalFlag,
 * where 1 means vertical. Scroll callbacks from the view become scroll, scrolltolower and
 * scrolltoupper events, with pixel values converted to dip. Attributes set the scrollbar, the edge
 * thresholds, the scroll offsets and the nested-scroll mode. As a Scrollable it scrolls to a child
 * by position deltas and has no sticky support.
 */
package io.dcloud.uniapp.ui.component.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.element.ScrollViewElement
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uniapp.runtime.UniScrollToLowerEvent
import io.dcloud.uniapp.runtime.UniScrollToLowerEventDetail
import io.dcloud.uniapp.runtime.UniScrollToUpperEvent
import io.dcloud.uniapp.runtime.UniScrollToUpperEventDetail
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.component.Scrollable
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.ui.component.getAbsoluteX
import io.dcloud.uniapp.ui.component.getAbsoluteY
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import io.dcloud.uniapp.util.UniUtil

/** `list-view`: its list items stacked in a recycler view that scrolls along the element's direction. */
class ListViewComponent(proxy: PageProxy, componentData: IComponentData) : BasicContainerComponent<UniRecyclerView>(proxy, componentData), Scrollable {
    /**
     * componentData must be a ScrollViewElement; any other type fails this cast.
     */
    override fun initComponentView(context: Context): UniRecyclerView {
        val vertical = (componentData as ScrollViewElement).verticalFlag() == 1
        return UniRecyclerView(context, id, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL).also {
            it.addScrollListener(object : ScrollerView.ScrollListener {
                override fun onScroll(scrollView: ViewGroup, x: Int, y: Int, deltaX: Int, deltaY: Int, fromTouch: Boolean) {
                    // Only touch-driven scrolls send scroll; programmatic scrolls stay silent. The
                    // detail carries offsets, total scroll size and deltas, all converted to dip.
                    if (fromTouch) sendEvent("scroll", UniScrollEvent("scroll", UniScrollEventDetail().apply {
                        setScrollTop(UniUtil.value2dip(y)); setScrollLeft(UniUtil.value2dip(x))
                        setScrollHeight(UniUtil.value2dip(it.getScrollHeight())); setScrollWidth(UniUtil.value2dip(it.getScrollWidth()))
                        setDeltaX(UniUtil.value2dip(deltaX)); setDeltaY(UniUtil.value2dip(deltaY))
                    }))
                }
                // The end of a scroll sends nothing.
                override fun onScrollEnd(scrollView: ViewGroup, x: Int, y: Int) {}
                override fun onScrollToLower(scrollView: ViewGroup, x: Int, y: Int, direction: String) =
                    sendEvent("scrolltolower", UniScrollToLowerEvent("scrolltolower", UniScrollToLowerEventDetail(direction)))
                override fun onScrollToUpper(scrollView: ViewGroup, x: Int, y: Int, direction: String) =
                    sendEvent("scrolltoupper", UniScrollToUpperEvent("scrolltoupper", UniScrollToUpperEventDetail(direction)))
            })
        }
    }

    /**
     * showScrollbar toggles only the vertical scrollbar and defaults to true; both thresholds
     * default to 50, and scroll offsets are converted to px.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean = when (key) {
        "showScrollbar" -> { hostView?.isVerticalScrollBarEnabled = UniUtil.getBoolean(value, true); true }
        "upperThreshold" -> { hostView?.setUpperLength(UniUtil.getFloat(value, 50f)); true }
        "lowerThreshold" -> { hostView?.setLowwerLength(UniUtil.getFloat(value, 50f)); true }
        "scrollTop" -> { hostView?.setScrollTop(UniUtil.value2px(value)); true }
        "scrollLeft" -> { hostView?.setScrollLeft(UniUtil.value2px(value)); true }
        "customNestedScroll" -> { hostView?.setCustomNestedScroll(UniUtil.getBoolean(value, false)); true }
        else -> super.setAttrProperty(key, value)
    }

    /** The recycler stacks its items, so each keeps only its size. */
    override fun getChildLayoutParams(child: IComponent, childView: View, x: Int, y: Int, layoutWidth: Int, layoutHeight: Int): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(layoutWidth, layoutHeight)

    /**
     * Scrolls by the child's offset from this list, converted to px, minus the current scroll. If
     * the child's offset converts to 800 px and scrollY is 300, it scrolls by 500. Animation is
     * off unless options give animated.
     */
    override fun scrollTo(component: IComponent, options: Map<String, Any>?) {
        hostView?.scrollByDelta(UniUtil.value2px(component.getAbsoluteX() - absoluteX).toInt() - getScrollX(),
            UniUtil.value2px(component.getAbsoluteY() - absoluteY).toInt() - getScrollY(), UniUtil.getBoolean(options?.get("animated"), false))
    }

    /**
     * Without a host view the list is not scrollable and its offsets read 0.
     */
    override fun isScrollable(): Boolean = hostView?.isScrollable() ?: false
    /**
     * Sticking is a no-op here; StickyHeaderComponent registers with its own StickyHelper instead.
     */
    override fun bindStickStyle(component: IComponent) {}
    override fun unbindStickStyle(component: IComponent) {}
    override fun getScrollX(): Int = hostView?.scrollX ?: 0
    override fun getScrollY(): Int = hostView?.scrollY ?: 0
    /**
     * 1 means vertical, the same value initComponentView checks.
     */
    override fun getOrientation(): Int = (componentData as ScrollViewElement).verticalFlag()
    override fun getStickMap(): Map<String, Map<String, IComponent>> = emptyMap()
}

/** `list-item`: one item of a list-view, a container of its content. */
class ListItemComponent(proxy: PageProxy, componentData: IComponentData) : ViewComponent(proxy, componentData)
