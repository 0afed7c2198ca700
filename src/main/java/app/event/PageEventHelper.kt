/*
 * Keeps page event listeners for one page, grouped by event name, each wrapped in a
 * UniCallbackWrapper whose args store its event name so the wrapper alone is enough to remove it.
 * Listeners come in through registerListener, addListener or the named helpers, and fireEvent
 * calls every valid one for a name while dropping the ones that are no longer valid. Scroll and
 * reach-bottom events come from one ScrollerView listener. That listener is made on the first
 * scroll-related registration and attached to the scroll view, whether the view is set before or
 * after it. Callbacks run directly when the helper is marked as on the logic thread or is already
 * on the DOM thread; otherwise they are posted to the DOM queue.
 */
package app.event

import android.view.ViewGroup

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.interfaces.IEventHelper
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniPageScrollEvent
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UniCallbackWrapper

import kotlin.Function

/**
 * 页面事件分发器（IEventHelper 实现）。
 * 监听以 UniCallbackWrapper 返回，
 * 移除时无需缓存函数引用。
 */
class PageEventHelper(private val pageId: String, private val isInLogicThread: Boolean) : IEventHelper {

    /**
     * Listeners are kept in the order they were added. The entry for a name is made by its first
     * add and is never removed when its list becomes empty, so containsEvent stays true for that
     * name until destroy.
     */
    private val allListeners = mutableMapOf<String, MutableList<UniCallbackWrapper>>()
    /**
     * Created once by ensureScrollListener and shared with whichever scroll view is set.
     */
    private var scrollListener: ScrollerView.ScrollListener? = null
    private var scrollView: ScrollerView? = null

    /**
     * Returns true only for this fixed set of names, whether or not any listener is registered;
     * containsEvent is the check for registered listeners.
     */
    override fun belongToEvent(eventName: String): Boolean {
        return when (eventName) {
            "onResize",
            "onReady",
            "onShow",
            "onHide",
            "onUnload",
            "onNavigationBarButtonTap",
            "onNavigationBarSearchInputClicked",
            "onNavigationBarSearchInputChanged",
            "onNavigationBarSearchInputConfirmed",
            "onWebViewServiceMessage",
            "onReachBottom",
            "onPageScroll" -> true
            else -> false
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun addEventListener(eventName: String, callFunc: Any?): UniCallbackWrapper {
        // callFunc must be a one-argument function taking UniPageEvent. Going through
        // registerListener also attaches the scroll listener for onReachBottom and onPageScroll.
        return registerListener(eventName, callFunc as (UniPageEvent) -> Unit)
    }

    override fun removeEventListener(eventName: String, callback: UniCallbackWrapper) {
        if (allListeners.containsKey(eventName)) {
            // off is called whenever the name has an entry, even if this wrapper was not in that
            // list.
            allListeners[eventName]?.remove(callback)
            callback.off()
        }
    }

    /**
     * 添加监听（返回 UniCallbackWrapper，支持精确移除）。
     */
    fun addCallback(eventName: String, callFunc: Function<*>): UniCallbackWrapper {
        val wrapper = UniCallbackWrapper(callFunc)

        // The event name is stored in the wrapper's args so removeEventListener(callback) can find
        // the right list without the caller naming the event.
        val args = io.dcloud.uts.Map<String, Any?>()
        args.set("eventType", eventName)
        wrapper.setArgs(args)

        // No duplicate check: adding the same function twice makes two wrappers, and it then runs
        // twice per event.
        if (allListeners.containsKey(eventName)) {
            allListeners[eventName]?.add(wrapper)
        } else {
            val newEventListenerList: MutableList<UniCallbackWrapper> = ArrayList()
            newEventListenerList.add(wrapper)
            allListeners[eventName] = newEventListenerList
        }
        return wrapper
    }

    override fun removeEventListener(callback: UniCallbackWrapper) {
        val eventType = UniUtil.getString(callback.getArgs()?.get("eventType"))
        // When no event name can be read from the wrapper's args, nothing is removed.
        if (eventType != null) {
            removeEventListener(eventType, callback)
        }
    }

    fun addListener(eventType: String, callFunc: Function<*>): UniCallbackWrapper {
        val wrapper = addCallback(eventType, callFunc)
        return wrapper
    }

    /**
     * 触发指定事件类型的所有监听回调。
     * 若不在 DOM 线程且未标记为逻辑线程，回调会投递到 DOM 线程执行。
     */
    fun fireEvent(eventType: String, res: UniPageEvent): Boolean {
        if (allListeners.containsKey(eventType)) {
            val listeners = allListeners[eventType] ?: return false
            val invalidListeners: MutableList<UniCallbackWrapper> = ArrayList()
            // A copy is walked, so a listener may add or remove listeners while it runs.
            for (listener in listeners.toList()) {
                if (listener.isValid()) {
                    dispatchToListener(listener, res)
                } else {
                    // Invalid wrappers are not invoked; they are collected and removed after the
                    // loop, so the list being walked is never changed during the walk.
                    invalidListeners.add(listener)
                }
            }
            if (invalidListeners.isNotEmpty()) {
                listeners.removeAll(invalidListeners)
            }
        }
        return false
    }

    /**
     * 便捷方法：注册监听。
     */
    fun registerListener(eventType: String, listener: (UniPageEvent) -> Unit): UniCallbackWrapper {
        // Only these two names need scroll callbacks; other names just add the listener.
        if (eventType == "onReachBottom" || eventType == "onPageScroll") {
            ensureScrollListener()
        }
        return addListener(eventType, listener)
    }

    override fun dispatchEvent(eventType: String, res: Any?): Boolean {
        return fireEvent(eventType, res as UniPageEvent)
    }

    override fun containsEvent(eventName: String): Boolean {
        return allListeners.containsKey(eventName)
    }

    // 按钮事件（点击）
    fun onButtonTap(callback: (UniPageEvent) -> Unit) = addListener("onNavigationBarButtonTap", callback)
    // 搜索框相关
    fun onSearchInputClicked(callback: (UniPageEvent) -> Unit) = addListener("onNavigationBarSearchInputClicked", callback)
    fun onSearchInputChanged(callback: (UniPageEvent) -> Unit) = addListener("onNavigationBarSearchInputChanged", callback)
    fun onSearchInputConfirmed(callback: (UniPageEvent) -> Unit) = addListener("onNavigationBarSearchInputConfirmed", callback)
    // WebView 服务消息
    fun onWebViewMessage(callback: (UniPageEvent) -> Unit) = addListener("onWebViewServiceMessage", callback)
    // 滚动事件
    fun onPageScroll(callback: (UniPageEvent) -> Unit): UniCallbackWrapper {
        ensureScrollListener()
        return addListener("onPageScroll", callback)
    }
    // 尺寸变化
    fun onResize(callback: (UniPageEvent) -> Unit) = addListener("onResize", callback)

    // --- 滚动监听维护 ---
    fun setScrollView(scroller: ScrollerView?) {
        // If the scroll listener already exists it is attached to this view now; otherwise
        // ensureScrollListener attaches it later. A previous view is not detached, and passing
        // null only drops the reference.
        this.scrollView = scroller
        val listener = scrollListener
        if (listener != null && scroller != null) {
            scroller.addScrollListener(listener)
        }
    }

    private fun ensureScrollListener() {
        // ensureScrollListener creates and attaches at most one listener, so repeated scroll
        // registrations do not stack extra listeners on the view.
        if (scrollListener != null) return
        val listener = object : ScrollerView.ScrollListener {
            override fun onScroll(scrollView: ViewGroup, x: Int, y: Int, deltaX: Int, deltaY: Int, fromTouch: Boolean) {
                if (containsEvent("onPageScroll")) {
                    // Events are built only when someone listens. The y offset is converted
                    // from px to dip, so 300 px at density 2 gives 150.
                    val ev = UniPageScrollEvent("onPageScroll", UniUtil.px2dip(y))
                    fireEvent(ev.type, ev)
                }
            }
            override fun onScrollEnd(scrollView: ViewGroup, x: Int, y: Int) { /* no-op */ }
            override fun onScrollToLower(scrollView: ViewGroup, x: Int, y: Int, direction: String) {
                // Only the "bottom" direction produces onReachBottom; other directions reported
                // here are ignored.
                if (direction == "bottom" && containsEvent("onReachBottom")) {
                    val ev = UniPageEvent("onReachBottom")
                    fireEvent(ev.type, ev)
                }
            }
            override fun onScrollToUpper(scrollView: ViewGroup, x: Int, y: Int, direction: String) { /* no-op */ }
        }
        scrollListener = listener
        scrollView?.addScrollListener(listener)
    }

    override fun destroy() {
        // The listener may stay attached to the scroll view, but with the map empty containsEvent
        // is false, so scrolling fires nothing.
        allListeners.clear()
        scrollListener = null
        scrollView = null
    }

    /**
     * 将事件回调分发到合适的工作线程执行。
     */
    private fun dispatchToListener(listener: UniCallbackWrapper, res: UniPageEvent) {
        // Runs inline on the current thread when marked as logic thread or already on the DOM
        // thread; for example, a call from another thread with isInLogicThread false is posted.
        if (isInLogicThread || UniSDKEngine.getQueueManager().isOnDomThread()) {
            invokeListener(listener, res)
        } else {
            // Posted callbacks run later, after fireEvent has already returned.
            UniSDKEngine.getQueueManager().runOnDomQueue {
                invokeListener(listener, res)
            }
        }
    }

    companion object {
        private fun invokeListener(listener: UniCallbackWrapper, res: UniPageEvent) {
            listener.invoke(res)
        }
    }
}
