/*
 * Moves one inner scroller and an optional header by translationY, not by scrolling, to give
 * pull-to-refresh and edge bounce. Touches are taken only when a drag starts at an edge the
 * scroller cannot scroll past. Moves set the offset; release either refreshes, holding the header
 * open until finishRefresh, or rebounds to zero. moveTo keeps offset and the header's translation
 * in step. The listener that receives refresh callbacks is registered separately from the header.
 */
package io.dcloud.uniapp.ui.view.refresh.core

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.abs

/**
 * Pull-to-refresh and over-scroll bounce around one inner scroller: a drag past the scroller's edge
 * moves it; released past the trigger distance (with refresh on) it refreshes with the header shown,
 * otherwise it rebounds.
 */
abstract class BaseSmartSwipeLayout(context: Context) : FrameLayout(context) {
    var isRefreshing = false
        private set
    private var enableRefresh = false
    private var overScrollDrag = false
    private var overScrollBounce = false
    private var dragRate = 1f
    private var reboundDuration = 300
    private var interpolator: Interpolator? = null
    private var threshold = UniUtil.value2px(45)
    /**
     * A value that is not positive means unset, so maxOffset falls back to maxDragRate.
     */
    private var maxDrag = -1f
    /**
     * 0 means the fixed threshold is used. Setting a threshold resets this rate, so whichever is
     * set later wins.
     */
    private var triggerRate = 0f
    private var maxDragRate = 2.5f
    private var header: BaseSmartRefreshHeader? = null
    private var listener: BaseSmartRefreshHeader? = null
    private var headerHeight = 0
    private var downY = 0f
    private var dragging = false
    /**
     * Current translation of the inner view: positive when pulled down, negative when
     * over-scrolled up.
     */
    private var offset = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    abstract fun getInnerView(): ViewGroup?

    fun setEnableRefresh(enable: Boolean) { enableRefresh = enable }
    fun setEnableOverScrollDrag(enable: Boolean) { overScrollDrag = enable }
    fun setEnableOverScrollBounce(enable: Boolean) { overScrollBounce = enable }
    fun setDragRate(rate: Float) { dragRate = rate }
    fun setReboundDuration(duration: Int) { reboundDuration = duration }
    fun setReboundInterpolator(value: Interpolator) { interpolator = value }
    fun setRefresherThreshold(px: Float) { threshold = px; triggerRate = 0f }
    fun setRefresherMaxDragDistance(px: Float) { maxDrag = px }
    fun setHeaderTriggerRate(rate: Float) { triggerRate = rate }
    fun setHeaderMaxDragRate(rate: Float) { maxDragRate = rate }
    fun setHeaderBackgroundColor(color: Int) { header?.setBackgroundColor(color) }
    fun setOnRefreshListener(header: BaseSmartRefreshHeader) { listener = header }

    fun setRefreshHeader(header: BaseSmartRefreshHeader, width: Int, height: Int, color: Int) {
        if (this.header !== header) {
            removeRefreshHeader(this.header)
            // Index 0 puts the header under the inner view in drawing order.
            addView(header, 0, LayoutParams(width, height))
            this.header = header
        }
        header.layoutParams.height = height
        headerHeight = height
        header.setBackgroundColor(color)
        // Reapplies the offset with the new height. While refreshing, the header is held fully
        // open.
        moveTo(if (isRefreshing) height.toFloat() else offset)
    }

    fun removeRefreshHeader(header: BaseSmartRefreshHeader?) {
        if (header == null || header !== this.header) return
        removeView(header)
        this.header = null
        if (listener === header) listener = null
    }

    /**
     * A 100 px header with rate 0.8 triggers at 80 px. With no rate or no header, the threshold
     * applies.
     */
    private fun trigger() = if (triggerRate > 0 && headerHeight > 0) triggerRate * headerHeight else threshold
    /**
     * A 100 px header with rate 2.5 allows 250 px. With no header, the rate scales the threshold
     * instead.
     */
    private fun maxOffset() = if (maxDrag > 0) maxDrag else maxDragRate * (if (headerHeight > 0) headerHeight.toFloat() else threshold)

    fun autoRefresh() {
        if (isRefreshing || header == null) return
        isRefreshing = true
        moveTo(headerHeight.toFloat())
        listener?.onRefresh()
    }

    fun finishRefresh() {
        if (!isRefreshing) return
        isRefreshing = false
        rebound()
        listener?.onRestore()
    }

    private fun moveTo(y: Float) {
        offset = y
        getInnerView()?.translationY = y
        header?.let {
            it.visibility = if (y > 0) VISIBLE else GONE
            // The header's bottom edge follows the inner view's top: a 100 px header at offset 40
            // sits at -60, with 40 px showing.
            it.translationY = y - headerHeight
        }
    }

    private fun rebound() {
        val from = offset
        moveTo(0f)
        getInnerView()?.let {
            // The jump to 0 has already happened. With bounce on, the inner view is put back at
            // the old offset and animated down, while the header stays hidden.
            if (!overScrollBounce || from == 0f) return
            it.translationY = from
            it.animate().translationY(0f).setDuration(reboundDuration.toLong()).setInterpolator(interpolator).start()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val inner = getInnerView() ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dragging = false }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Taken only when not refreshing and past the slop. Pulling down at the top needs
                // refresh or over-scroll drag; pulling up at the bottom needs over-scroll drag.
                if (!isRefreshing && abs(dy) > slop && (dy > 0 && !inner.canScrollVertically(-1) && (enableRefresh || overScrollDrag)
                            || dy < 0 && !inner.canScrollVertically(1) && overScrollDrag)) {
                    dragging = true
                    // Restarting from here makes the offset begin at 0 instead of jumping by the
                    // slop.
                    downY = ev.y
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // With dragRate 0.5, a finger 600 px below downY gives 300, clamped to 250 if that
                // is the limit.
                var y = ((ev.y - downY) * dragRate).coerceIn(-maxOffset(), maxOffset())
                if (!overScrollDrag) y = y.coerceAtLeast(0f)
                moveTo(y)
                if (y > 0 && enableRefresh) listener?.onPulling(y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // At or past the trigger distance the drag becomes a refresh. A shorter downward
                // pull with refresh on reports abort before rebounding.
                if (enableRefresh && header != null && offset >= trigger()) autoRefresh() else {
                    if (enableRefresh && offset > 0) listener?.onAbort()
                    rebound()
                }
            }
        }
        return dragging || super.onTouchEvent(ev)
    }
}
