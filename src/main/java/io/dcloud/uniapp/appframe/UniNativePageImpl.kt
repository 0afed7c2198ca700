/*
 * A page's state between its document and PageActivity. attach gives the page an activity and a
 * container; show and hide reach the document only when the visible flag changes; destroy detaches
 * from the activity and releases the document and events. Title and bar-colour changes redraw the
 * bar, which PageActivity does only for the shown page.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import android.widget.FrameLayout

import app.engine.AppHost
import app.engine.PageActivity
import app.engine.Router
import app.event.PageEventHelper
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map

/** A page: route, style, title and document, shown in a [PageActivity]. */
class UniNativePageImpl(app: AppHost, private val pageUrl: String, private val pageId: String, private val pageStyle: Map<String, Any?>) : IUniNativePage, UniPage {
    override var document: UniDocument? = null
    val event = PageEventHelper(pageId, true)
    private var title = UniUtil.getString(pageStyle["navigationBarTitleText"], "")
    /** Background and title colour from setNavigationBarColor, over the page style's. */
    var barColors: Pair<Int, Int>? = null
        set(value) { field = value; activity?.refreshBar(this) }
    var activity: PageActivity? = null
        private set
    internal var container: FrameLayout? = null
    private var visible = false
    var destroyed = false
        private set
    /**
     * Both `route` and `isTab` are computed again from the URL on every access.
     */
    val route get() = Router.findRoute(pageUrl)
    val isTab get() = Router.tabIndex(pageUrl) >= 0
    private val doc get() = document as? UniNativeDocumentImpl

    override fun getPageId() = pageId
    override fun getPageUrl() = pageUrl
    override fun getStyle() = pageStyle
    override fun getTitle() = title

    override fun setTitle(title: String) {
        this.title = title
        activity?.refreshBar(this)
    }

    fun show() {
        // A page that was never attached, or is destroyed, cannot show. Showing also asks the
        // activity to display the page, which brings it to the front.
        if (visible || destroyed || container == null) return
        visible = true
        activity?.display(this)
        doc?.show()
    }

    fun hide() {
        if (!visible) return
        visible = false
        doc?.hide()
    }

    internal fun attach(activity: PageActivity?, box: FrameLayout?) {
        this.activity = activity
        container = box
        // Attaching marks the page visible without calling the document's show, and detaching
        // marks it hidden without calling hide.
        visible = box != null
        if (activity != null && box != null) doc?.attach(activity, box)
        // The scroll view is reset on every attach and detach, from the document's root component.
        event.setScrollView(ScrollerView.of(doc?.rootComponent()))
    }

    override fun destroy() {
        // A second destroy is ignored.
        if (destroyed) return
        destroyed = true
        visible = false
        activity?.removePage(this)
        doc?.destroy()
        event.destroy()
    }
}
