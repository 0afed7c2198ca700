/*
 * Hosts pages inside an activity. onCreate looks up the page named by the EXTRA_PAGE_ID extra and
 * builds a vertical layout: a content frame, plus a border line and a tab bar for a tab page. Each
 * displayed page gets its own full-size box in the content frame and stays attached until it is
 * removed; only the shown page is visible. The action bar and status bar take the shown page's
 * colours, and the tab bar is rebuilt from the tabBar config on every display. Display reports to
 * ActivityNavigator.attached, and the activity finishes when its last page leaves.
 */
package app.engine

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.framework.get__uniConfig
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

/** A page under its title bar; the tab activity keeps every tab page it showed, above the tab bar. */
class PageActivity : EngineActivity() {
    /**
     * Pages attached here, in first-display order; each owns one child view of `content`.
     */
    private val pages = ArrayList<UniNativePageImpl>()
    private var shown: UniNativePageImpl? = null
    private lateinit var content: FrameLayout
    private var tabBar: LinearLayout? = null
    private var tabBorder: View? = null
    /**
     * True when this activity ends itself, either because the page is missing or because its last
     * page was removed. In that case onDestroy does not report its pages closed.
     */
    private var closedByEngine = false
    /**
     * Only an activity created for a tab page has a tab bar. ActivityNavigator uses this to find
     * the tab host it reuses for later tab pages.
     */
    val isTabHost get() = tabBar != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id. A page that is not found, is not a
        // UniNativePageImpl, or is already destroyed ends the activity at once.
        val page = host?.getPageManager()?.findPageById(intent.getStringExtra(EXTRA_PAGE_ID) ?: "") as? UniNativePageImpl
        if (page == null || page.destroyed) {
            closedByEngine = true
            return finish()
        }
        // Pushed and made top immediately in UniActivityManager, whose stack ActivityNavigator
        // reads for the tab host and for the context that starts the next page.
        UniActivityManager.pushActivity(this)
        UniActivityManager.setTopActivity(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content = FrameLayout(this)
        // Zero height with weight 1 gives the content frame all the height the border and tab bar
        // leave.
        root.addView(content, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        if (page.isTab) {
            // A one-pixel line above the tab bar; refreshTabBar colours it from borderStyle.
            tabBorder = View(this).also { root.addView(it, LinearLayout.LayoutParams(MATCH_PARENT, 1)) }
            tabBar = LinearLayout(this).also { root.addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        }
        setContentView(root)
        // Double taps go to the shown page's proxy, which calls its navigation-bar double-click
        // listeners.
        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                (shown?.document as? UniNativeDocumentImpl)?.proxy?.onNavigationBarDoubleClick()
                return true
            }
        })
        // The action bar is looked up by the platform id "action_bar"; when it is absent, no
        // listener is set. The listener returns false, so the bar still handles the touch itself.
        window.decorView.findViewById<View>(resources.getIdentifier("action_bar", "id", "android"))
            ?.setOnTouchListener { _, e -> detector.onTouchEvent(e); false }
        display(page)
    }

    /**
     * A page is attached only once, in a new box; later calls only switch visibility. After that
     * the title bar and tab bar redraw, and the navigator's pending `done` for this page runs, if
     * it has one.
     */
    fun display(page: UniNativePageImpl) {
        shown = page
        if (page !in pages) {
            val box = FrameLayout(this)
            content.addView(box, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            pages.add(page)
            page.attach(this, box)
        }
        // GONE rather than INVISIBLE, so hidden pages take no layout space.
        pages.forEach { it.container?.visibility = if (it === page) View.VISIBLE else View.GONE }
        refreshBar(page)
        refreshTabBar()
        AppHost.current?.getActivityNavigator()?.attached(page)
    }

    /** The activity finishes with its last page. */
    fun removePage(page: UniNativePageImpl) {
        // A page not held by this activity is ignored.
        if (!pages.remove(page)) return
        content.removeView(page.container)
        // Detaches the page: it loses its activity and container and is marked not visible.
        page.attach(null, null)
        if (shown === page) shown = null
        if (pages.isEmpty()) {
            closedByEngine = true
            finish()
        }
    }

    /** Title and colours from the page's style (globalStyle merged with the route's). */
    fun refreshBar(page: UniNativePageImpl) {
        // Only the shown page drives the bar, so a title set on a hidden tab page appears when
        // that page is displayed.
        if (page !== shown) return
        val style = page.getStyle()
        // Colours from setNavigationBarColor win. Otherwise navigationBarBackgroundColor is parsed
        // with white as the fallback, and the text is white only when navigationBarTextStyle is
        // exactly "white", black in every other case.
        val bg = page.barColors?.first ?: ResourceUtils.getColor(UniUtil.getString(style["navigationBarBackgroundColor"]), Color.WHITE)
        val fg = page.barColors?.second ?: if (style["navigationBarTextStyle"] == "white") Color.WHITE else Color.BLACK
        actionBar?.setBackgroundDrawable(ColorDrawable(bg))
        window.statusBarColor = bg
        // The span covers the whole title, so all of its text takes the foreground colour.
        title = SpannableString(page.getTitle()).apply { setSpan(ForegroundColorSpan(fg), 0, length, 0) }
    }

    /** The tab bar from `__uniConfig.tabBar`, the shown tab selected. */
    fun refreshTabBar() {
        // Returns for non-tab activities and when the config has no tabBar.
        val bar = tabBar ?: return
        val cfg = get__uniConfig().tabBar ?: return
        bar.removeAllViews()
        tabBorder?.setBackgroundColor(if (cfg["borderStyle"] == "white") Color.WHITE else Color.BLACK)
        bar.setBackgroundColor(ResourceUtils.getColor(UniUtil.getString(cfg["backgroundColor"]), Color.WHITE))
        // -1 when nothing is shown or the page is not in the list, so no cell is selected.
        // Example: when the shown page is the second list entry, `current` is 1, and only that
        // cell uses selectedIconPath and selectedColor.
        val current = shown?.let { Router.tabIndex(it.getPageUrl()) } ?: -1
        val dp = resources.displayMetrics.density
        (cfg["list"] as List<*>).forEachIndexed { i, any ->
            val item = any as kotlin.collections.Map<*, *>
            val on = i == current
            // Both the cell and its label switch tabs through Router, with "/" put before
            // pagePath; the result is ignored.
            val tap = View.OnClickListener { Router.open("/" + item["pagePath"], "switchTab") {} }
            val cell = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Padding of 4 dp converted with the density; at density 2.75 that is 11 px.
                setPadding(0, (4 * dp).toInt(), 0, (4 * dp).toInt())
                setOnClickListener(tap)
            }
            val icon = UniUtil.getString(item[if (on) "selectedIconPath" else "iconPath"], "")
            cell.addView(ImageView(this).apply {
                tag = icon
                // A missing or undecodable asset gives a null bitmap, which leaves the icon empty.
                setImageBitmap(AppHost.current?.appResource?.bitmap(icon))
            }, LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
            cell.addView(TextView(this).apply {
                text = UniUtil.getString(item["text"], "")
                textSize = 10f
                setTextColor(ResourceUtils.getColor(UniUtil.getString(cfg[if (on) "selectedColor" else "color"]), Color.GRAY))
                setOnClickListener(tap)
            })
            cell.isSelected = on
            // Zero width with weight 1 gives every cell the same share of the bar.
            bar.addView(cell, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        }
    }

    override fun onDestroy() {
        // Finished by the system, not by the navigator: its pages are reported closed.
        if (!closedByEngine && isFinishing && AppHost.current?.quitting == false) {
            // Each remaining page is reported to the host by id and URL, over a copy of the list.
            pages.toList().forEach { host?.closePage(it.getPageId(), it.getPageUrl()) }
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_PAGE_ID = "pageId"
    }
}
