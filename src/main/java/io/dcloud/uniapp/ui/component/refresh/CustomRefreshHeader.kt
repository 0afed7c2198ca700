/*
 * A refresh header that moves the refresher child's host view into itself, full width and at the
 * child's layout height.
 */
package io.dcloud.uniapp.ui.component.refresh

import android.content.Context
import android.view.ViewGroup
import io.dcloud.uniapp.ui.component.BasicScrollContaierComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader

/** A header showing the scroll view's `slot="refresher"` child. */
class CustomRefreshHeader(context: Context, private val child: IComponent, component: BasicScrollContaierComponent<*>) : BaseSmartRefreshHeader(context, component) {
    fun getChildComponent(): IComponent = child

    /**
     * Does nothing without a host view or when that view is already here. Otherwise it removes the
     * view from its current parent first, because a view can have only one parent.
     */
    fun prepareHeader() {
        val view = child.hostView ?: return
        if (view.parent === this) return
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, child.layoutHeight))
    }
}
