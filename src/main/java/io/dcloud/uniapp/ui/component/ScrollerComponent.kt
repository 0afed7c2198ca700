/*
 * Builds a scroll container and routes scroll state between its views and the component's
 * attributes. initComponentView picks one of three views: a horizontal scroller, a vertical
 * scroller wrapped in a bounce/refresh view, or a plain vertical scroller. It adds a UniView
 * container for the children inside the actual scroller. Attribute changes arrive through
 * setAttrProperty and are passed to mScrollerView. Its scroll listener converts pixel offsets to
 * dip, writes scrollTop/scrollLeft back into the component data and fires page events. Refresh
 * headers are set up through a 100 ms delayed post on the main-thread handler, which
 * detachRefreshHeader and destroy cancel.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.ui.element.ScrollViewElement
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uniapp.runtime.UniScrollToLowerEvent
import io.dcloud.uniapp.runtime.UniScrollToLowerEventDetail
import io.dcloud.uniapp.runtime.UniScrollToUpperEvent
import io.dcloud.uniapp.runtime.UniScrollToUpperEventDetail
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.component.refresh.DefaultRefreshHeader
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartScrollerView
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniHorizontalScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf
import sticky.StickyHelper

/**
 * Scroll container component. mOrientation 0 means horizontal and 1 means vertical; most setters
 * branch on that value.
 */
class ScrollerComponent(proxy: PageProxy, componentData: IComponentData) : BasicScrollContaierComponent<ViewGroup>(proxy, componentData), Scrollable {

    // Container view that holds the child views inside the scroller.
    var mRealView: UniView? = null
    /**
     * Always the inner scrolling view, never the bounce wrapper. Every branch of initComponentView
     * assigns it, so the non-null assertion after the `when` holds.
     */
    var mScrollerView: ScrollerView? = null
    private var scrollDirection: String? = null

    /**
     * Posts only the delayed refresh header setup. Both detachRefreshHeader and destroy clear
     * every pending message on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Only returned by getStickMap and cleared in destroy; nothing here adds entries.
     */
    private val mStickyMap = mutableMapOf<String, Map<String, IComponent>>()
    /**
     * Defaults to vertical until initComponentView reads the element's verticalFlag.
     */
    var mOrientation: Int = 1
    private var stickyHelper: StickyHelper? = null
    /**
     * Read by doubleClickCallback at click time, so toggling it takes effect without
     * re-registering the listener.
     */
    private var mCanScroll2Top = false;
    private var mChildrenLayoutOffset = 0
    /**
     * Kept as one instance so that destroy removes the same listener that setEnableBackToTop added
     * to the page proxy.
     */
    val doubleClickCallback: () -> Unit = {
        if (mCanScroll2Top) {
            scrollToTop()
        }
    }

    /**
     * Making the content container at least as large as the viewport lets it fill the scroller
     * even when its children are smaller.
     */
    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        super.updateComponentLayout(x, y, layoutWidth, layoutHeight)
        mRealView?.let {
            it.minimumHeight = layoutHeight
            it.minimumWidth = layoutWidth
        }
    }

    override fun initComponentView(context: Context): ViewGroup {
        // Precondition: componentData must be a ScrollViewElement, or this cast throws.
        mOrientation = (componentData as ScrollViewElement).verticalFlag()

        scrollDirection =
            (componentData as ScrollViewElement).scrollDirection

        // Horizontal wins first, so refresherEnabled is ignored for horizontal scrollers. For
        // vertical ones, the mere presence of the key selects the bounce wrapper; its value
        // (defaulting to false) only toggles pull-to-refresh.
        val res =  when {
            mOrientation == 0 ->
                UniHorizontalScrollerView(context, id).also {
                    it.overScrollMode = View.OVER_SCROLL_ALWAYS
                    mScrollerView = it
                }
            attrs.containsKey("refresherEnabled") -> {
                val refresherEnabled = UniUtil.getBoolean(attrs["refresherEnabled"], false)
                val scrollerView = UniScrollerView(context, id, this@ScrollerComponent.proxy).also {
                    mScrollerView = it
                }
                // The wrapper becomes the returned view while mScrollerView keeps the inner
                // UniScrollerView, which is why getInnerView unwraps it.
                BounceSmartScrollerView(context,  scrollerView, this, mOrientation).also {
                    it.setEnableRefresh(refresherEnabled)
                    it.setEnableOverScrollDrag(true)
                    it.setEnableOverScrollBounce(true)
                    it.setDragRate(1.0f)
                    // These drag-rate, duration and interpolator values are repeated in setRebound
                    // so that re-enabling rebound restores the same feel.
                    it.setReboundDuration(550)
                    it.setReboundInterpolator(DecelerateInterpolator(1.3f))
                }
            }
            else -> UniScrollerView(context, id, this@ScrollerComponent.proxy).also {
                it.overScrollMode = View.OVER_SCROLL_ALWAYS
                mScrollerView = it
            }
        }
        mScrollerView!!.addScrollListener(object : ScrollerView.ScrollListener {
            override fun onScroll(scrollView: ViewGroup, x: Int, y: Int, deltaX: Int, deltaY: Int, fromTouch: Boolean) {
                getInnerView()?.let {
                    // The event carries the inner view's live offset on the scroll axis, in dip.
                    // Writing it back without a render keeps the scrollTop/scrollLeft attributes
                    // in step with the real position.
                    getScrollEvent(x, y, deltaX, deltaY, "scroll").let { event ->
                        componentData.updateAttrsWithoutRender(utsMapOf(
                            "scrollTop" to event.getDetail().getScrollTop(),
                            "scrollLeft" to event.getDetail().getScrollLeft()
                        ));
                        // Programmatic scrolls still update the attributes but do not emit a
                        // scroll event.
                        if (fromTouch) {
                            sendEvent("scroll", event)
                        }
                    }
                }
            }

            override fun onScrollEnd(
                scrollView: ViewGroup,
                x: Int,
                y: Int
            ) {
                getInnerView()?.let {
                    // Unlike scroll, scrollend is built and sent only when a listener for it is
                    // registered.
                    if (this@ScrollerComponent.containsEvent("scrollend")) {
                        sendEvent("scrollend", getScrollEvent(x, y, "scrollend"))
                    }
                }
            }

            override fun onScrollToLower(scrollView: ViewGroup, x: Int, y: Int, direction: String) {
                val event = UniScrollToLowerEvent("scrolltolower", UniScrollToLowerEventDetail(direction))
                sendEvent("scrolltolower", event)
            }

            override fun onScrollToUpper(scrollView: ViewGroup, x: Int, y: Int, direction: String) {
                val event =
                    UniScrollToUpperEvent("scrolltoupper", UniScrollToUpperEventDetail(direction))
                sendEvent("scrolltoupper", event)
            }

        })
         
        // All child components are added to this container, never to the scroller directly (see
        // addSubView).
        mRealView = UniView(context).also {
            it.setCanOverflowVisible(false)
        }

        // Horizontal content uses WRAP_CONTENT so it can grow wider than the viewport; vertical
        // content is MATCH_PARENT.
        if (mOrientation == 0) {
            mScrollerView?.getScrollerView()?.addView(mRealView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        } else {
            mScrollerView?.getScrollerView()?.addView(mRealView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        mScrollerView?.getScrollerView()?.let {
            if (mOrientation == 1) {
                it.isVerticalScrollBarEnabled = true
            } else {
                it.isHorizontalScrollBarEnabled = true
            }
        }

        return res
    }

    /**
     * value2px converts the attribute string into a pixel offset; a null value leaves the position
     * unchanged.
     */
    private fun setScrollTop(topStr: String?) {
        topStr?.let {
            mScrollerView?.setScrollTop(UniUtil.value2px(it))
        }

    }

    private fun setScrollLeft(leftStr: String?) {
        leftStr?.let {
            mScrollerView?.setScrollLeft(UniUtil.value2px(it))
        }
    }

    private fun setUpperThreshold(value: Float) {
        mScrollerView?.setUpperLength(value)
    }

    private fun setLowerThreshold(value: Float) {
        mScrollerView?.setLowwerLength(value)
    }

    /**
     * Vertical toggles the inner view's scrollbar. Horizontal toggles the host view's scrollbar,
     * which is the scroller itself because horizontal scrollers are never wrapped.
     */
    @Suppress("DEPRECATION")
    fun setShowScrollbar(show: Boolean) {
        if (mOrientation == 1 ) {
            getInnerView()?.isVerticalScrollBarEnabled = show
        } else {
            hostView?.isHorizontalScrollBarEnabled = show
        }
    }

    private fun setScrollWithAnimation(value: Boolean) {
        mScrollerView?.setScrollWithAnimation(value)
    }

    /**
     * A vertical bounce wrapper gets its drag and bounce flags switched. Plain scrollers, and
     * every horizontal one, switch overScrollMode between ALWAYS and NEVER instead.
     */
    private fun setRebound(rebound: Boolean) {
        if (mOrientation == 1) {
            hostView?.let {
                if (it is BounceSmartScrollerView) {
                    it.setEnableOverScrollDrag(rebound)
                    it.setEnableOverScrollBounce(rebound)
                    it.setDragRate(1.0f)
                    it.setReboundDuration(550)
                    it.setReboundInterpolator(DecelerateInterpolator(1.3f))
                } else {
                    getInnerView()?.overScrollMode = if (rebound)  View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
                }
            }
        } else {
           getInnerView()?.overScrollMode = if (rebound)  View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        }
    }

    /**
     * The id is resolved only when the scroller invokes the callback, so a component that does not
     * exist then is silently skipped. Method 0 scrolls without animation, and method 1 reads the
     * animation flag from args. Other method codes do nothing.
     */
    fun setScrollIntoView(id: String) {
        if (TextUtils.isEmpty(id)) return
        mScrollerView?.setScrollIntoView(object : ICallBack {
            override fun onCallBack(method: Int, args: Any?): Any? {
                getComponentById(id)?.let {
                    when (method) {
                        0 -> {
                            scrollTo(it, mapOf("animated" to false))
                        }
                        1 -> {
                            scrollTo(it, mapOf("animated" to UniUtil.getBoolean(
                                args,
                                false
                            )))
                        }
                    }
                }

                return null
            }

        })
    }

    /**
     * Computes the target's position relative to this component, adds the offset, converts to px
     * and subtracts the current scroll to get a delta. Where value2px leaves numbers unchanged, a
     * target at absoluteY 800 in a scroller at 100, with scrollY 300 and offset 20, gives 700 -
     * 300 + 20 = 420. Null options mean offset 0 and animated true.
     */
    override fun scrollTo(component: IComponent, options: Map<String, Any>?) {
        var offset = 0f
        var animated = true
        options?.let {
            var offsetStr = UniUtil.getString(options["offset"])
            animated = UniUtil.getBoolean(options["animated"], true)
            if (offsetStr != null) {
                // An unparsable offset is logged and the offset stays 0, so the scroll still
                // happens.
                try {
                    offset = UniUtil.getFloat(offsetStr.toFloat())
                } catch (e: Exception) {
                    LogUtils.e("Float parseFloat error :${e.message}")
                }
            }
        }

        val topOffset = component.getAbsoluteY() - absoluteY
        var leftOffset = component.getAbsoluteX() - absoluteX;
        // In RTL the left offset is measured from the right edge: content width minus the relative
        // X minus the viewport width. For example 1000 - 200 - 300 = 500. The horizontal offset is
        // negated to match; the vertical one keeps its sign.
        val verticalOffset = offset
        if ( isLayoutRTL) {
            (hostView!!.let {
                if (it.childCount > 0) {
                    leftOffset = (it.getChildAt(0).width - (component.getAbsoluteX() - absoluteX)) - it.measuredWidth
                }
            })
            offset = -offset
        }

        mScrollerView?.scrollByDelta(
            UniUtil.value2px(leftOffset).toInt() - (mScrollerView?.getScrollerView()?.scrollX?: 0) + UniUtil.value2px(offset).toInt(),
            UniUtil.value2px(topOffset).toInt() - (mScrollerView?.getScrollerView()?.scrollY?: 0) + UniUtil.value2px(verticalOffset).toInt(), animated)
    }

    /**
     * Android's addView rejects a view that still has a parent, so the child is detached first. An
     * index at or past the end appends the child.
     */
    override fun addSubView(child: View, index: Int) {
        // Skip when the child already sits at the requested index.
        mRealView?.let {
            if (it.indexOfChild(child) != index) {
                child.parent?.also { parent ->
                    (parent as ViewGroup).removeView(child)
                }
                if (index >= it.childCount) {
                    it.addView(child)
                } else {
                    it.addView(child, index)
                }
            }
        }
    }

    override fun addEvent(type: String) {
        // Only the two known scroller types accept this component as their nested-scroll parent;
        // super still records the event either way.
        if (type == "startnestedscroll") {
            getInnerView()?.let {
                if (it is UniScrollerView) {
                    it.setParentNestedScrollListener(this)
                } else if (it is UniHorizontalScrollerView) {
                    it.setParentNestedScrollListener(this)
                }
            }
        }
        super.addEvent(type)
    }

    /**
     * Unwraps the bounce wrapper; any other host view is already the scrolling view.
     */
    override fun getInnerView(): ViewGroup? {
        val host = hostView
        return if (host is BounceSmartScrollerView) host.getInnerView() else host
    }

    override fun isScrollable(): Boolean {
        return mScrollerView?.let { return it.isScrollable()?: false } ?: false
    }

    /**
     * Scrolls the content container's own offset, not the scroller whose offset getScrollX and
     * getScrollY report.
     */
    override fun scrollTo(x: Int, y: Int) {
        (getRealView() as? ViewGroup)?.scrollTo(x, y)
    }

    override fun scrollBy(x: Int, y: Int) {
        (getRealView() as? ViewGroup)?.scrollBy(x, y)
    }

    override fun isRefreshing(): Boolean {
        (hostView as? BounceSmartScrollerView)?.let {
            return it.isRefreshing
        }
        return false
    }

    override fun bindStickStyle(component: IComponent) {

    }

    override fun unbindStickStyle(component: IComponent) {

    }

    /**
     * Returns 0 when no view exists yet.
     */
    override fun getScrollX(): Int {
        return getInnerView()?.scrollX ?: 0
    }

    override fun getScrollY(): Int {
        return getInnerView()?.scrollY ?: 0
    }

    override fun getOrientation(): Int {
        return mOrientation
    }

    override fun getStickMap(): Map<String, Map<String, IComponent>> {
        return mStickyMap
    }

    fun getRealView(): View? {
        return mRealView
    }

    /**
     * Used for scrollend, where no per-step delta is available, so both deltas are 0.
     */
    fun getScrollEvent(x: Int, y: Int, type: String): UniScrollEvent {
        return getScrollEvent(x, y, 0, 0, type)
    }

    fun getScrollEvent(x: Int, y: Int, deltaX: Int, deltaY: Int, type: String): UniScrollEvent {
        // Use the live scroll offset of the inner view along the scroll axis.
        var eventX: Int = x
        var eventY: Int = y;
        // These stay 0, and the passed x/y are kept, when either view is missing.
        var oneDimenMeasure: Int = 0
        var anotherDimenMeasure: Int = 0
        (getInnerView())?.let { innerView ->
            (mScrollerView)?.let { scrollerView ->
                anotherDimenMeasure = scrollerView.getScrollWidth()
                oneDimenMeasure = scrollerView.getScrollHeight()
                if (mOrientation == 1) {
                    eventY = innerView.scrollY
                } else {
                    eventX = innerView.scrollX
                }
            }
        }
        
        // Every field is converted from px to dip before it reaches the page.
        return UniScrollEvent(type, UniScrollEventDetail().also {
            it.setScrollTop(UniUtil.value2dip(eventY))
            it.setScrollLeft(UniUtil.value2dip(eventX))
            it.setScrollHeight(UniUtil.value2dip(oneDimenMeasure))
            it.setScrollWidth(UniUtil.value2dip(anotherDimenMeasure))
            it.setDeltaY(UniUtil.value2dip(deltaY))
            it.setDeltaX(UniUtil.value2dip(deltaX))
        })
    }

    /**
     * Handled keys return true. Unknown keys, and a null key, fall through to super.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        return if (key != null) {
            when (key) {
                "direction" -> {
                    scrollDirection = UniUtil.getString(value)
                    initScrollable()
                    true
                }
                "upperThreshold" -> {
                    setUpperThreshold(UniUtil.getFloat(value, 0.0f))
                    true
                }
                "lowerThreshold" -> {
                    setLowerThreshold(UniUtil.getFloat(value, 0.0f))
                    true
                }
                "enableBackToTop" -> {
                    // A value that cannot be read as a boolean keeps the current flag.
                    setEnableBackToTop(UniUtil.getBoolean(value, mCanScroll2Top))
                    true
                }
                "scrollX", "scrollY" -> {
                    // The value itself is ignored; the direction is re-read from the element and
                    // scrolling is re-enabled or disabled from it.
                    scrollDirection = (componentData as ScrollViewElement).scrollDirection
                    initScrollable()
                    true
                }
                "scrollTop" -> {
                    setScrollTop(UniUtil.getString(value))
                    true
                }
                "scrollLeft" -> {
                    setScrollLeft(UniUtil.getString(value))
                    true
                }
                "scrollWithAnimation" -> {
                    setScrollWithAnimation(UniUtil.getBoolean(value, false))
                    true
                }
                "showScrollbar" -> {
                    setShowScrollbar(UniUtil.getBoolean(value, false))
                    true
                }
                "rebound" -> {
                    // When a bounces attribute exists it alone controls rebound, regardless of
                    // which attribute is set first.
                    if (!componentData.attrsMap.containsKey("bounces")) {
                        setRebound(UniUtil.getBoolean(value, true))
                    }
                    true
                }
                "bounces" -> {
                    setRebound(UniUtil.getBoolean(value, true))
                    true
                }
                "nestedScrollChild" -> {
                    mScrollerView?.setNestedScrollChildId(UniUtil.getString(value))
                    true
                }
                "scrollIntoView" -> {
                    // A null string skips the call, and setScrollIntoView also rejects an empty
                    // id.
                    UniUtil.getString(value)?.also {
                        setScrollIntoView(it)
                    }
                    true
                }
                else -> super.setAttrProperty(key, value)
            }
        } else {
            super.setAttrProperty(key, value)
        }
    }

    /**
     * Any other value, including null, enables scrolling.
     */
    private fun initScrollable() {
        // `direction: none` disables scrolling.
        if (scrollDirection == "none") {
            mScrollerView?.setScrollable(false)
            return
        }
        mScrollerView?.setScrollable(true)
    }

    override fun setHostPadding(
        leftPadding: Int,
        topPadding: Int,
        rightPadding: Int,
        bottomPadding: Int,
        leftOffset: Int,
        topOffset: Int,
        rightOffset: Int,
        bottomOffset: Int
    ) {
        // Padding is applied to the inner scroller; each side is the sum of that side's padding
        // and offset.
        mScrollerView?.getScrollerView()?.setPadding(leftOffset + leftPadding, topOffset + topPadding, rightOffset + rightPadding, bottomOffset + bottomPadding)
    }

    /**
     * Views other than the two known scroller types ignore this setting.
     */
    override fun setCustomNestedScroll(isNested: Boolean) {
        getInnerView()?.also {
            if (it is UniScrollerView) {
                it.setCustomNestedScroll(isNested)
            } else if (it is UniHorizontalScrollerView) {
                it.setCustomNestedScroll(isNested)
            }
        }
    }

    /**
     * Existing params are reused with only the size updated. Layout coordinates are stored only
     * when the params are UniView.LayoutParams, which newly created ones always are.
     */
    override fun getChildLayoutParams(
        child: IComponent,
        childView: View,
        x: Int,
        y: Int,
        layoutWidth: Int,
        layoutHeight: Int
    ): ViewGroup.LayoutParams {
        var params = childView.layoutParams
        if (params == null) {
            params = UniView.LayoutParams(layoutWidth, layoutHeight, x, y)
        } else {
            params.height = layoutHeight
            params.width = layoutWidth
        }
        if (params is UniView.LayoutParams) {
            params.setLayoutY(y)
            params.setLayoutX(x)
        }
        return params
    }

    /**
     * Only a vertical UniScrollerView supports this, so a double-click on a horizontal scroller
     * does nothing.
     */
    override fun scrollToTop() {
        getInnerView()?.let {
            if (it is UniScrollerView) {
                it.scrollToTop()
            }
        }
    }

    override fun destroy() {
        mStickyMap.clear()
        // Cancelling pending posts before teardown keeps a delayed refresh header setup from
        // running against a destroyed component.
        mHandler.removeCallbacksAndMessages(null)
        super.destroy()

        mRealView = null
        proxy.removeNavigationBarDoubleClickListener(doubleClickCallback)
    }

    /**
     * The listener is added on every call, even when disabling; the flag alone decides whether a
     * double-click scrolls.
     */
    fun setEnableBackToTop(toTop: Boolean) {
        mCanScroll2Top = toTop
        proxy.addNavigationBarDoubleClickListener(doubleClickCallback)
    }

    /**
     * Works only on a bounce wrapper and only with CustomRefreshHeader or DefaultRefreshHeader;
     * any other header returns false before anything is attached. Sizing and installing happen
     * after a 100 ms delay. The return value is true only for a custom header, even though a
     * default header is attached too.
     */
    override fun attachRefreshHeader(refreshHeader: BaseSmartRefreshHeader): Boolean {
        hostView?.let {
            if (it is BounceSmartScrollerView) {
                if (refreshHeader is CustomRefreshHeader) {
                    refreshHeader.setAttach(true)
                }else if (refreshHeader is DefaultRefreshHeader) {
                    refreshHeader.setAttach(true)
                } else {
                    return false
                }
                it.setOnRefreshListener(refreshHeader)
                mHandler.postDelayed({
                    if (refreshHeader is CustomRefreshHeader) {
                        refreshHeader.let { header ->
                            // 延迟初始化Component
                            if (!header.getChildComponent().hasHostView() || header.getChildComponent().componentData.lazy) {
                                header.getChildComponent().componentData.lazy = false
                                proxy.createHostViewRecursive(id, header.getChildComponent().id)
                            }

                            header.prepareHeader()
                            var refreshHeight: Int = header.getChildComponent().layoutHeight

                            // Rates are relative to the header height. A threshold of 45 with a
                            // height of 90 gives 0.5. A height of 1 or less falls back to 1.0.
                            var refreshThreshold = if (refreshHeight > 1) {
                                refresherThreshold / refreshHeight.toFloat()
                            } else 1.0F

                            // A max drag distance of 180 over a height of 90 gives a rate of 2.0.
                            // A non-positive distance, or a height of 1 or less, uses 2.5.
                            var refreshMaxDragDistance = if (refreshHeight > 1) {
                                if (refresherMaxDragDistance > 0) {
                                    refresherMaxDragDistance/ refreshHeight.toFloat()
                                } else 2.5F
                            } else 2.5F

                            it.setHeaderTriggerRate(refreshThreshold)
                            it.setHeaderMaxDragRate(refreshMaxDragDistance)

                            it.setRefreshHeader(
                                refreshHeader,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                refreshHeight,
                                ResourceUtils.getColor(refresherBackground)
                            )

                            // A refresh requested before the header was ready starts only once the
                            // page has finished showing.
                            if (refresherTriggered && pageShowFinish) {
                                it.autoRefresh()
                            }
                        }
                    } else if (refreshHeader is DefaultRefreshHeader) {
                        it.setRefreshHeader(
                            refreshHeader,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            refreshHeader.getRefreshHeight(),
                            ResourceUtils.getColor(refresherBackground)
                        )

                        if (refresherTriggered && pageShowFinish) {
                            it.autoRefresh()
                        }
                    }
                }, 100)

                return refreshHeader is CustomRefreshHeader
            }
        }
        return false
    }

    override fun detachRefreshHeader(refreshHeader: BaseSmartRefreshHeader?) {
       hostView?.let {
           if (it is BounceSmartScrollerView) {
               // This also drops a header setup that has not run yet, because every pending post
               // on the handler is cancelled.
               mHandler.removeCallbacksAndMessages(null)
               refreshHeader?.setAttach(false)
               it.removeRefreshHeader(refreshHeader)
           }
       }
    }

}
