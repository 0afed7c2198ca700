/*
 * A container that registers its view with the StickyHelper of its nearest scroll-view or
 * list-view ancestor. The helper is looked up on the first layout pass that finds a scroller whose
 * element allows sticking. The view is handed to the helper on each layout and removed from it on
 * destroy, before the base teardown.
 */
package io.dcloud.uniapp.ui.component

import app.ui.element.ScrollViewElement
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.list.ListViewComponent
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import sticky.StickyHelper

/** `sticky-header`: a container that stays at the top of its scroll-view or list-view once scrolled past. */
class StickyHeaderComponent(proxy: PageProxy, componentData: IComponentData) : ViewComponent(proxy, componentData) {
    private var helper: StickyHelper? = null

    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        super.updateComponentLayout(x, y, layoutWidth, layoutHeight)
        if (helper == null) {
            var p = parent
            // Walks up to the first scroller or list-view ancestor; when none is found, or it does
            // not stick, the lookup runs again on the next layout.
            while (p != null && p !is ScrollerComponent && p !is ListViewComponent) p = p.parent
            val scroller = (p as? ScrollerComponent)?.mScrollerView ?: (p?.hostView as? ScrollerView)
            if (scroller != null && (p?.componentData as? ScrollViewElement)?.shouldStick() == true) helper = StickyHelper.of(scroller)
        }
        hostView?.let { helper?.add(it) }
    }

    override fun destroy() {
        hostView?.let { helper?.remove(it) }
        super.destroy()
    }
}
