/*
 * Abstract base for scrollable container components that adds pull-to-refresh handling and
 * forwards nested-scroll events to the component data. Attributes arrive through setAttrProperty,
 * which routes each refresher key to a private setter; that setter updates a field and, when the
 * host view is a BaseSmartSwipeLayout, pushes the change into it. The header is either a
 * DefaultRefreshHeader styled black or white, or, when the style is none, a CustomRefreshHeader
 * built from the last child placed in the refresher slot. Subclasses supply the concrete
 * scrolling, header attach/detach and inner view, and an automatic refresh waits until the page's
 * frame view has been shown.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.component.refresh.DefaultRefreshHeader
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout
import io.dcloud.uniapp.ui.view.scroller.UniHorizontalScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

abstract class BasicScrollContaierComponent<T : ViewGroup>(
    proxy: PageProxy, componentData: IComponentData
) : BasicContainerComponent<T>(proxy, componentData), IParentNestedScrollListener {
    /**
     * The header currently attached to the host; it stays null until an attach path creates it,
     * and it is swapped when the style changes.
     */
    private var refreshHeader: BaseSmartRefreshHeader? = null
    internal var refresherEnabled = false
    internal var refresherTriggered = false
    private var refresherDefaultStyle = "black"
    /**
     * The default pull distance is 45 converted through value2px; setRefresherThreshold overwrites
     * it only while the refresher is enabled.
     */
    internal var refresherThreshold: Float = UniUtil.value2px(45)
    /**
     * Holds -1 until setRefresherMaxDragDistance stores a converted value.
     */
    internal var refresherMaxDragDistance: Float = -1f
    internal var refresherBackground: String = "transparent"
    /**
     * Every child placed in the "refresher" slot, kept in insertion order; the last one becomes
     * the header when the style switches to none.
     */
    val customRefreshHeaders: MutableList<IComponent> = ArrayList();
    /**
     * Gates the UI work in setRefresherTriggered and becomes true once the frame view is shown.
     */
    var pageShowFinish: Boolean = false


    init {
        // The one-shot listener flips pageShowFinish and replays a pending refresherTriggered as
        // autoRefresh, but only if a header already exists.
        if (!proxy.isFrameViewShow) {
            //如果当前pageView 没有toshow 那么就等他Show 后我们再执行自动刷新
            proxy.addFrameViewEventListener(object : PageProxy.FrameViewEventListener {
                override fun onFrameViewShow() {
                    pageShowFinish = true
                    if (refresherTriggered) {
                        //手动触发下拉刷新
                        if (refreshHeader != null) {
                            (hostView as? BaseSmartSwipeLayout)?.autoRefresh()
                        }
                    }
                    // Removing the listener here keeps the replay from running again on a later
                    // show.
                    proxy.removeFrameViewEventListener(this)
                }
            })
        } else {
            pageShowFinish = true
        }
    }

    override fun bindData() {
        // These are read before super.bindData, so both fields are set before the inherited
        // binding runs.
        refresherEnabled = UniUtil.getBoolean(getComponentData().attrsMap.get("refresherEnabled"), false)
        val refresherDefaultStyle =
            UniUtil.getString(getComponentData().attrsMap.get("refresherDefaultStyle"), "black")
        // A null result leaves the field at its current value.
        if (refresherDefaultStyle != null) {
            this.refresherDefaultStyle = refresherDefaultStyle
        }
        super.bindData()
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        type: Int,
        callback: (Int, Int) -> Unit
    ) {
        // type == 0 becomes the boolean flag, and the callback is handed through unchanged.
        getComponentData().nestedPreScroll(dx, dy, type == 0, callback)
    }

    abstract fun scrollBy(x: Int, y: Int)

    abstract fun scrollTo(x: Int, y: Int)

    abstract fun scrollToTop(): Unit
    abstract fun isRefreshing(): Boolean
    abstract fun setCustomNestedScroll(isNested: Boolean)

    override fun onStartNestedScroll(
        child: View,
        target: View,
        type: Int,
        nestedScrollAxes: Int
    ): Boolean {
        // Only vertical scrollers that opted into customNestedScroll can start a custom nested
        // scroll; horizontal scrollers and horizontal lists yield false.
        var supportCustomNestedScroll = false
        var scrollid = ""
        if (target is UniScrollerView) {
            supportCustomNestedScroll = target.customNestedScroll
            scrollid = target.componentId
        } else if (target is UniHorizontalScrollerView) {

        } else if (target is UniRecyclerView) {
            if (target.orientation == RecyclerView.VERTICAL) {
                supportCustomNestedScroll = target.customNestedScroll
                scrollid = target.recyclerId
            }
        }
        // The target's id goes to startNestedScroll, and its answer decides whether this parent
        // accepts the scroll.
        if (supportCustomNestedScroll) {
            return getComponentData().startNestedScroll(
                scrollid,
                type == 0
            )
        }
        return false
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        // Forwarded for every stop, with type == 0 as the flag.
        getComponentData().stopNestedScroll(type == 0)
    }


    override fun addChildComponent(child: IComponent, anchor: IComponent?) {
        // Children in the "refresher" slot are kept out of the normal child list and are recorded
        // as header candidates instead.
        val slot = UniUtil.getString(child.getComponentData().attrsMap["slot"])
        if (slot != null && slot == "refresher") {
            customRefreshHeaders.add(child)
            // With style none, each new refresher child replaces the current header: the old one
            // is detached before the custom one is attached. For example, two refresher children
            // leave the second as the header.
            if (refresherDefaultStyle == "none") {
                refreshHeader?.let { detachRefreshHeader(it) }
                refreshHeader = createCustomRefreshHeader(child)
                attachRefreshHeader(refreshHeader!!)
            }
        } else {
            super.addChildComponent(child, anchor)
        }
    }

    private fun  createCustomRefreshHeader(child: IComponent) : CustomRefreshHeader{
        return  CustomRefreshHeader(
            proxy.getContext(),
            child,
            this
        )
    }

    private fun attachDefaultRefreshHeader(context: Context, style: String) {
        // An existing header is reused, and the cast then relies on callers reaching here only
        // when refreshHeader is null or a DefaultRefreshHeader.
        if (refreshHeader == null) {
            refreshHeader = DefaultRefreshHeader(context, style, this)
        }
        (refreshHeader as DefaultRefreshHeader).setStyle(style)
        // The header is attached only once; restyling an attached header just updates its style.
        if (!refreshHeader!!.isAttached()) {
            attachRefreshHeader(refreshHeader!!)
        }
    }


    abstract fun attachRefreshHeader(header: BaseSmartRefreshHeader): Boolean
    abstract fun detachRefreshHeader(header: BaseSmartRefreshHeader?)

    private fun setRefresherBackground(value: String) {
        this.refresherBackground = value
        (hostView as? ViewGroup)?.let {
            // The color is applied only when a header exists; otherwise only the field is stored.
            if (refreshHeader != null && it is BaseSmartSwipeLayout) {
                it.setHeaderBackgroundColor(ResourceUtils.getColor(refresherBackground))
            }
        }
    }

    private fun setRefresherDefaultStyle(style: String) {

        // Style changes are ignored while the refresher is disabled.
        if (!refresherEnabled) {
            return
        }
        this.refresherDefaultStyle = style
        // During a refresh, the change is retried every 500 ms until refreshing stops, each time
        // using the style stored at that moment.
        if (isRefreshing()) {
            //当前正在刷新中，延时一会儿再去做该操作
            (hostView as? ViewGroup)?.postDelayed({
                this@BasicScrollContaierComponent.setRefresherDefaultStyle(refresherDefaultStyle)
            }, 500)
            return
        }
        when (style) {
            "none" -> {
                // None picks the last refresher-slot child; when no such child is recorded, it
                // falls back to the default header styled "none".
                if (customRefreshHeaders.isNotEmpty()) {
                    detachRefreshHeader(this.refreshHeader)
                    refreshHeader = createCustomRefreshHeader(customRefreshHeaders.last())
                    attachRefreshHeader(refreshHeader!!)
                }else{
                    this.attachDefaultRefreshHeader(proxy.getContext(),style)
                }
            }

            "black", "white" -> {
                //只有是系统的样式才支持动态切换
                if (refreshHeader != null && refreshHeader is CustomRefreshHeader) {
                    // A custom header is dropped, so attachDefaultRefreshHeader creates a fresh
                    // DefaultRefreshHeader rather than casting the custom one.
                    detachRefreshHeader(refreshHeader)
                    refreshHeader = null
                }
                this.attachDefaultRefreshHeader(proxy.getContext(),style)


            }

            else -> {

            }
        }
    }

    private fun setRefresherEnabled(enabled: Boolean) {
        this.refresherEnabled = enabled
        hostView?.let {
            if (it is BaseSmartSwipeLayout) {
                // The host's enable flag follows every call, including calls that disable it.
                it.setEnableRefresh(this.refresherEnabled)
            }
        }
        // With style none, no default header is posted, because the custom header is attached in
        // addChildComponent.
        if (refresherEnabled && (refresherDefaultStyle == "black" || refresherDefaultStyle == "white")) {
            //延后到宿主视图的消息队列中添加默认刷新头
            hostView?.post {
                attachDefaultRefreshHeader(proxy.getContext(), refresherDefaultStyle)
            }
        }

    }


    private fun setRefresherMaxDragDistance(maxDragDistance: Float) {
        if (!refresherEnabled) {
            return
        }
        // The value is converted with value2px before it is stored and pushed to the swipe layout.
        this.refresherMaxDragDistance = UniUtil.value2px(maxDragDistance)
        hostView?.let {
            if (it is BaseSmartSwipeLayout) {
                it.setRefresherMaxDragDistance(refresherMaxDragDistance)
            }
        }
    }


    private fun setRefresherThreshold(threshold: Float) {
        if (!refresherEnabled) {
            return
        }
        // setAttrProperty passes 45 when the value cannot be read, which matches the field's
        // initial value2px(45).
        this.refresherThreshold = UniUtil.value2px(threshold)
        hostView?.let {
            if (it is BaseSmartSwipeLayout) {
                it.setRefresherThreshold(refresherThreshold)
            }
        }
    }

    private fun setRefresherTriggered(triggered: Boolean) {
        if (!refresherEnabled) {
            return
        }
        // The flag is stored before the header checks, so the show listener can still replay a
        // true value that arrived before the page was shown.
        this.refresherTriggered = triggered
        if (this.refreshHeader == null) {
            return
        }
        // When the states are equal, the method returns early, so repeated sets cause no extra
        // refresh or finish.
        if (this.refreshHeader!!.getRefresherTriggered() == triggered) {
            return
        }
        refreshHeader!!.setRefresherTriggered(triggered)
        (hostView as? ViewGroup)?.let {
            if (!this.pageShowFinish) {
                //当前页面没有 show 完成，就不要触发任何界面操作
                return
            }
            if (it is BaseSmartSwipeLayout) {
                // A true value while idle starts a refresh and a false value while refreshing
                // finishes it; the other two combinations do nothing.
                if (it.isRefreshing) {
                    if (!triggered) {
                        //如果刷新结束
                        it.finishRefresh()
                    }
                } else {
                    if (triggered) {
                        //下拉刷新
                        val scrollView = getInnerView()
                        // Without an inner view no refresh starts; canScrollVertically(-1) is true
                        // when the content is not at its top.
                        if (scrollView != null) {
                            //重置 scrollview 的位置
                            if (scrollView.canScrollVertically(-1)) {
                                this.scrollToTop()
                            }
                            it.autoRefresh()
                        }
                    }
                }

            }
        }


    }
    abstract fun getInnerView(): View?
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        // Each refresher key returns true once handled, and all other keys fall through to the
        // superclass. Unreadable values fall back to the current field for enabled, style,
        // background and triggered, to 0 for max drag distance, and to 45 for threshold.
        when (key) {
            "customNestedScroll" -> {
                this.setCustomNestedScroll(UniUtil.getBoolean(value, false))
                return true
            }

            "refresherMaxDragDistance" -> {
                this.setRefresherMaxDragDistance(UniUtil.getFloat(value, 0f))
                return true
            }

            "refresherBackground" -> {
                this.setRefresherBackground(UniUtil.getString(value) ?: refresherBackground)
                return true
            }

            "refresherEnabled" -> {
                this.setRefresherEnabled(UniUtil.getBoolean(value, refresherEnabled))
                return true
            }

            "refresherThreshold" -> {
                this.setRefresherThreshold(UniUtil.getFloat(value, 45f))
                return true
            }

            "refresherDefaultStyle" -> {
                this.setRefresherDefaultStyle(UniUtil.getString(value) ?: refresherDefaultStyle)
                return true
            }

            "refresherTriggered" -> {
                this.setRefresherTriggered(UniUtil.getBoolean(value, refresherTriggered))
                return true
            }


        }
        return super.setAttrProperty(key, value)
    }

    override fun setStyleProperty(key: String?, value: Any?): Boolean {
        // Overflow is reported as handled without being applied, so the superclass never sees it.
        if (key == "overflow") {
            return true;
        }
        return super.setStyleProperty(key, value)
    }
}
