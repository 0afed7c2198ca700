/*
 * Turns page starts and closes into activity work. A tab page goes into the most recent tab-host
 * PageActivity when one exists. Any other page gets a new PageActivity, and its `done` waits in
 * `pending` until that activity displays the page and calls `attached`. `switchTo` and closing
 * only move visibility and the page stack.
 */
package app.engine

import android.app.Activity
import android.content.Context
import android.content.Intent

import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.Map

/** One [PageActivity] per page, one for all tab pages; a start is done when the activity attached the page. */
class ActivityNavigator(private val app: AppHost) {
    /**
     * Callbacks by page id for pages whose activity has not displayed them yet. Each is removed on
     * the first attach, so it runs at most once.
     */
    private val pending = HashMap<String, () -> Unit>()

    private fun hideOthers(page: UniNativePageImpl) = app.pageManager.pages().forEach { if (it !== page) (it as UniNativePageImpl).hide() }

    fun startPageActivity(page: UniPage, args: Map<String, Any?>?, done: () -> Unit) {
        val p = page as UniNativePageImpl
        hideOthers(p)
        val tabs = UniActivityManager.getActivities().lastOrNull { it is PageActivity && it.isTabHost } as PageActivity?
        if (p.isTab && tabs != null) {
            tabs.display(p)
            return done()
        }
        pending[p.getPageId()] = done
        val from: Context = UniActivityManager.getTopActivity() ?: app.context
        val intent = Intent(from, PageActivity::class.java).putExtra(PageActivity.EXTRA_PAGE_ID, p.getPageId())
        // With no top activity the start comes from the application context, which needs a new
        // task.
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }

    fun attached(page: UniNativePageImpl) {
        pending.remove(page.getPageId())?.invoke()
    }

    fun switchTo(page: UniNativePageImpl) {
        app.pageManager.bringToTop(page)
        hideOthers(page)
        page.show()
    }

    fun closePageActivity(page: UniPage, args: Map<String, Any?>?, done: () -> Unit) {
        (page as UniNativePageImpl).activity?.removePage(page)
        done()
        (app.pageManager.getTopPage() as? UniNativePageImpl)?.show()
    }
}
