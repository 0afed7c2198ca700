/*
 * Extends ElementHolder with scroll-view queries that read the node only while it is a live
 * UniScrollViewElementImpl, and return null or false otherwise.
 */
package app.ui.element

import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl

class ScrollViewElement(id: String, node: IUniNativeElement) : ElementHolder(id, node) {
    val scrollDirection: String?
        get() {
            val node = getNode()
            if (node != null && node is UniScrollViewElementImpl && !node.isDestroy) {
                return node.getScrollDirection()
            }
            return null
        }

    // 1 unless the scroll direction is horizontal
    fun verticalFlag(): Int {
        // A null direction, from a missing or destroyed node, also yields 1.
        return if (scrollDirection != "horizontal") 1 else 0
    }

    /**
     * Returns false when the node is missing, is of another type, or is destroyed.
     */
    fun shouldStick(): Boolean {
        val node = getNode()
        if (node != null && node is UniScrollViewElementImpl && !node.isDestroy) {
            return node.getShouldSticky()
        }
        return false
    }
}
