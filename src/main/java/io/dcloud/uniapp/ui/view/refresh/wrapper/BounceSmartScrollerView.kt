/*
 * Wraps the given vertical UniScrollerView, filling the layout, as the inner view that
 * BaseSmartSwipeLayout translates for pull-to-refresh and bounce.
 */
package io.dcloud.uniapp.ui.view.refresh.wrapper

import android.content.Context
import android.view.ViewGroup
import io.dcloud.uniapp.ui.component.ScrollerComponent
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView

/** The vertical scroller wrapped for pull-to-refresh and bounce. */
class BounceSmartScrollerView(context: Context, private val scrollerView: UniScrollerView, component: ScrollerComponent, orientation: Int) :
    BaseSmartSwipeLayout(context) {
    init {
        // Added once here, so getInnerView returns this child.
        addView(scrollerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun getInnerView(): ViewGroup = scrollerView
}
