/*
 * Keeps native pages for the host app: every created page goes into a registry keyed by page id,
 * while shown pages are pushed onto a stack whose last element is the top page. Show and close
 * requests are queued and run one at a time by processQueue. The navigating flag holds back the
 * next task until the activity navigator calls back, and pauseRoute and resumeRoute hold and
 * release the queue. A close takes the page off the stack at once but out of the registry only
 * after its activity has closed, so getAllPages can return pages that are no longer on the stack.
 */
package app.engine

import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.IUniNativePageManager
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.Map

import java.util.Stack

import kotlin.collections.ArrayDeque

/**
 * 页面栈管理器（IUniNativePageManager）
 * 负责页面创建、栈管理、显示/关闭，以及任务队列串行化处理。
 */
class PageStackManager(private val app: AppHost) : IUniNativePageManager {

    private val showAction = "SHOW"
    private val hideAction = "HIDE"
    private val closeAction = "CLOSE"

    /**
     * Holds every created page by id, from createPage until its close completes or destroy runs,
     * whether or not the page is on the stack.
     */
    private val registry = PageRegistry()
    private val pageStack = Stack<UniPage>()
    private val taskQueue = ArrayDeque<PageTask>()
    /**
     * While true, show and close requests keep queuing but none start; resumeRoute clears the flag
     * and restarts the queue.
     */
    private var pauseQueue = false
    /**
     * True from when a task starts until the navigator's completion callback runs, so two quick
     * showPage calls run strictly one after the other.
     */
    private var navigating = false
    private var onPageCloseCallback: ((pageId: String, pageUrl: String) -> Unit)? = null

    override fun createPage(
        pageUrl: String,
        pageId: String,
        pageStyle: Map<String, Any?>
    ): UniNativePageImpl {
        val page = UniNativePageImpl(app, pageUrl, pageId, pageStyle)
        // A page is only registered here; it reaches the stack only through showPage. A second
        // page with the same id replaces the first in the registry.
        registry.register(page)
        return page
    }

    override fun findPageById(pageId: String): UniPage? = registry.findById(pageId)

    override fun getTopPage(): UniPage? {
        // Stack grows at the end, so the last element is the top page.
        return if (pageStack.isNotEmpty()) pageStack.lastElement() else null
    }

    override fun showPage(page: UniPage, args: Map<String, Any?>?, callback: (() -> Unit)?) {
        taskQueue.add(PageTask(page = page, action = showAction, args = args, callback = callback))
        processQueue()
    }

    override fun hidePage(page: UniPage, args: Map<String, Any?>?) {
        // 不处理隐藏，保留空实现
    }

    override fun closePage(page: UniPage, args: Map<String, Any?>?, callback: (() -> Unit)?) {
        taskQueue.add(PageTask(page = page, action = closeAction, args = args, callback = callback))
        processQueue()
    }

    override fun onPageClose(pageId: String, pageUrl: String) {
        onPageCloseCallback?.invoke(pageId, pageUrl)
    }

    override fun pauseRoute() {
        pauseQueue = true
    }

    override fun resumeRoute() {
        pauseQueue = false
        processQueue()
    }

    override fun getAllPages(): List<UniPage> {
        // 返回所有已注册页面（不仅仅是堆栈内的页面）
        return registry.values()
    }

    override fun setPageCloseCallback(callback: (pageId: String, pageUrl: String) -> Unit) {
        onPageCloseCallback = callback
    }

    override fun destroy() {
        pageStack.clear()
        registry.destroyAll()
    }

    private fun processQueue() {
        // Starts at most one task per call; each completion callback calls processQueue again,
        // which drains the queue one navigation at a time.
        if (taskQueue.isNotEmpty() && !navigating && !pauseQueue) {
            val task = taskQueue.removeFirst()
            navigating = true

            when (task.action) {
                showAction -> {
                    // Pushed before the activity starts, so getTopPage already returns this page
                    // while the navigation is still running.
                    pageStack.push(task.page)
                    app.getActivityNavigator().startPageActivity(task.page, task.args) {
                        navigating = false
                        task.callback?.invoke()
                        processQueue()
                    }
                }
                closeAction -> {
                    pageStack.remove(task.page)
                    app.getActivityNavigator().closePageActivity(task.page, task.args) {
                        // Runs only after the activity has closed. The caller's callback runs
                        // before destroy, so it can still use the page.
                        registry.remove(task.page)
                        navigating = false
                        task.callback?.invoke()
                        (task.page as IUniNativePage).destroy()
                        processQueue()
                    }
                }
            }
        }
    }

    private data class PageTask(
        val page: UniPage,
        val action: String,
        val args: Map<String, Any?>?,
        val callback: (() -> Unit)?
    )

    private class PageRegistry {
        private val pagesMap = LinkedHashMap<String, UniPage>()

        fun register(page: UniPage) {
            pagesMap[page.getPageId()] = page
        }

        fun findById(pageId: String): UniPage? = pagesMap[pageId]

        fun values(): List<UniPage> = pagesMap.values.toList()

        fun remove(page: UniPage) {
            pagesMap.remove(page.getPageId())
        }

        fun destroyAll() {
            pagesMap.values.forEach {
                if (it is IUniNativePage) {
                    it.destroy()
                }
            }
            pagesMap.clear()
        }
    }

    /** The stack, bottom first. */
    fun pages(): List<UniPage> = pageStack.toList()

    /** Moves a page that is on the stack to its top (a tab switch). */
    fun bringToTop(page: UniPage) {
        // Stack.remove returns false when the page is absent, so a page that is not on the stack
        // is not added.
        if (pageStack.remove(page)) pageStack.push(page)
    }
}
