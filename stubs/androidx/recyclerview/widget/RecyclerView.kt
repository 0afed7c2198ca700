// Stand-in for androidx.recyclerview's RecyclerView, with only the members this project calls: a ViewGroup
// that stacks its children along `orientation` and scrolls them by drag or scrollTo, clamped to the content.
package androidx.recyclerview.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup

open class RecyclerView(context: Context) : ViewGroup(context) {
    /**
     * In this stub the orientation is kept on the view. In RecyclerView it belongs to the layout
     * manager, and without a layout manager RecyclerView lays out no children.
     */
    open var orientation = VERTICAL
    private var content = 0
    private var lastX = 0f
    private var lastY = 0f
    private val vertical get() = orientation == VERTICAL

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var main = 0
        var cross = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            measureChild(c, if (vertical) widthSpec else free, if (vertical) free else heightSpec)
            main += if (vertical) c.measuredHeight else c.measuredWidth
            cross = maxOf(cross, if (vertical) c.measuredWidth else c.measuredHeight)
        }
        content = main
        setMeasuredDimension(resolveSize(if (vertical) cross else main, widthSpec), resolveSize(if (vertical) main else cross, heightSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var pos = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (vertical) c.layout(0, pos, c.measuredWidth, pos + c.measuredHeight) else c.layout(pos, 0, pos + c.measuredWidth, c.measuredHeight)
            pos += if (vertical) c.measuredHeight else c.measuredWidth
        }
        scrollTo(scrollX, scrollY)
    }

    /**
     * This stub scrolls to the clamped offset. RecyclerView itself does not support scrollTo to an
     * absolute position and only logs a warning.
     */
    override fun scrollTo(x: Int, y: Int) {
        val max = maxOf(0, content - if (vertical) height else width)
        if (vertical) super.scrollTo(0, y.coerceIn(0, max)) else super.scrollTo(x.coerceIn(0, max), 0)
    }

    override fun computeVerticalScrollRange() = if (vertical) content else height
    override fun computeHorizontalScrollRange() = if (vertical) width else content

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) { lastX = ev.x; lastY = ev.y }
        return ev.actionMasked == MotionEvent.ACTION_MOVE && Math.abs(if (vertical) ev.y - lastY else ev.x - lastX) > 8
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) scrollBy((lastX - ev.x).toInt(), (lastY - ev.y).toInt())
        lastX = ev.x
        lastY = ev.y
        return true
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
