/*
 * A ViewGroup that places each child at the x and y held in its own LayoutParams and sizes itself
 * to the farthest child edge. Measuring and layout both skip GONE children.
 */
package io.dcloud.uniapp.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** A plain view group placing each child at the frame in its LayoutParams; it is as large as its children reach. */
open class UniView(context: Context) : ViewGroup(context) {
    /**
     * Position in this view's coordinates, read by onMeasure and onLayout.
     */
    class LayoutParams(width: Int, height: Int, private var x: Int, private var y: Int) : ViewGroup.LayoutParams(width, height) {
        fun getLayoutX(): Int = x
        fun getLayoutY(): Int = y
        fun setLayoutX(value: Int) { x = value }
        fun setLayoutY(value: Int) { y = value }
    }

    init {
        // Children are clipped to this view's bounds unless setCanOverflowVisible(true) is called.
        clipChildren = true
    }

    fun setCanOverflowVisible(visible: Boolean) {
        clipChildren = !visible
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w = 0
        var h = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) continue
            val lp = c.layoutParams
            // Fixed sizes are measured exactly. Negative sizes (match or wrap) go through
            // getChildMeasureSpec with no padding.
            c.measure(spec(lp.width, widthMeasureSpec), spec(lp.height, heightMeasureSpec))
            // Extent is position plus size: a child at x 100 measured 50 wide needs 150.
            w = maxOf(w, ((lp as? LayoutParams)?.getLayoutX() ?: 0) + c.measuredWidth)
            h = maxOf(h, ((lp as? LayoutParams)?.getLayoutY() ?: 0) + c.measuredHeight)
        }
        setMeasuredDimension(resolveSize(maxOf(w, suggestedMinimumWidth), widthMeasureSpec), resolveSize(maxOf(h, suggestedMinimumHeight), heightMeasureSpec))
    }

    private fun spec(size: Int, parentSpec: Int): Int =
        if (size >= 0) MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) else getChildMeasureSpec(parentSpec, 0, size)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) continue
            // Params of another type place the child at 0, 0.
            val lp = c.layoutParams as? LayoutParams
            val x = lp?.getLayoutX() ?: 0
            val y = lp?.getLayoutY() ?: 0
            c.layout(x, y, x + c.measuredWidth, y + c.measuredHeight)
        }
    }

    /**
     * Foreign params fail this check and are converted by generateLayoutParams, which keeps width
     * and height but places the child at 0, 0.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0)
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams =
        LayoutParams(p?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT, p?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0)
    override fun shouldDelayChildPressedState(): Boolean = false
}
