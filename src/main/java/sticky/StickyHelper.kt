/*
 * Each scroll event works out, for every registered header, its offset within the scroll content
 * and shifts it down by the part scrolled past. A shifted header is raised above its siblings.
 */
package sticky

import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.ui.view.scroller.ScrollerView

/** Keeps header views pinned to the top of a vertical scroller once it scrolls past them. */
class StickyHelper(val scroller: ScrollerView) : ScrollerView.ScrollListener {
    private val headers = ArrayList<View>()

    init {
        // Registers itself as a scroll listener, so scrolling runs update.
        scroller.addScrollListener(this)
    }

    companion object {
        /** The one helper of [scroller]. */
        fun of(scroller: ScrollerView): StickyHelper = scroller.state.listeners.firstNotNullOfOrNull { it as? StickyHelper } ?: StickyHelper(scroller)
    }

    fun add(view: View) { if (view !in headers) headers.add(view); update() }
    fun remove(view: View) { headers.remove(view); view.translationY = 0f }

    fun update() {
        val root = scroller.getScrollerView()
        for (view in headers) {
            var top = 0
            var v: View = view
            // Sums the tops up to the scroll content; if that is not an ancestor, the sum stops at
            // the topmost parent.
            while (v !== root) { top += v.top; v = (v.parent as? ViewGroup) ?: break }
            // A header 300 px into the content with scrollY 450 shifts down 150 px, and before
            // that point it stays at 0.
            view.translationY = maxOf(0, root.scrollY - top).toFloat()
            view.translationZ = if (view.translationY > 0) 1f else 0f
        }
    }

    override fun onScroll(scrollView: ViewGroup, x: Int, y: Int, deltaX: Int, deltaY: Int, fromTouch: Boolean) = update()
    override fun onScrollEnd(scrollView: ViewGroup, x: Int, y: Int) {}
    override fun onScrollToLower(scrollView: ViewGroup, x: Int, y: Int, direction: String) {}
    override fun onScrollToUpper(scrollView: ViewGroup, x: Int, y: Int, direction: String) {}
}
