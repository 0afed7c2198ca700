/*
 * Adapts a native element to IComponentData. Attributes, styles and event names are read from the
 * element on each access when it is a UniElementImpl, and are empty otherwise. Events and
 * nested-scroll notifications are dispatched to it.
 */
package app.ui.element

import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniNestedPreScrollEvent
import io.dcloud.uniapp.runtime.UniStartNestedScrollEvent
import io.dcloud.uniapp.runtime.UniStopNestedScrollEvent
import io.dcloud.uniapp.ui.component.IComponentData

open class ElementHolder(override val id: String, node: IUniNativeElement) : IComponentData {
    private val node: IUniNativeElement? = node
    private val element: UniElementImpl? get() = node as? UniElementImpl

    fun getNode(): IUniNativeElement? = node

    override val attrsMap: Map<String, Any?> get() = element?.attributes ?: emptyMap()
    override val styles: Map<String, Any?> get() = element?.style ?: emptyMap()
    override val eventNames: Set<String> get() = element?.events?.keys ?: emptySet()
    override var lazy: Boolean = false

    override fun updateAttrsWithoutRender(attrs: Map<String, Any?>) {
        element?.attributes?.putAll(attrs)
    }

    override fun dispatchEvent(type: String, event: Any?) {
        element?.dispatchEvent(type, event)
    }

    override fun startNestedScroll(scrollId: String, fromTouch: Boolean): Boolean {
        val el = element ?: return false
        // Returns true only when a startnestedscroll listener exists and the event was dispatched
        // to it.
        if (!el.events.containsKey("startnestedscroll")) return false
        el.dispatchEvent("startnestedscroll", UniStartNestedScrollEvent("startnestedscroll", scrollId))
        return true
    }

    override fun nestedPreScroll(dx: Int, dy: Int, fromTouch: Boolean, callback: (Int, Int) -> Unit) {
        // With no element, nothing is consumed.
        val el = element ?: return callback(0, 0)
        // Pixels are divided by the document density (1 when unknown), and the consumed amounts
        // are multiplied back and rounded. With density 3, dy 30 becomes 10, and consumedY 4.5
        // comes back as 13.5, rounded to 14.
        val d = el.document?.density ?: 1f
        val ev = UniNestedPreScrollEvent("nestedprescroll", dx / d, dy / d)
        el.dispatchEvent("nestedprescroll", ev)
        callback(Math.round(ev.consumedX.toFloat() * d), Math.round(ev.consumedY.toFloat() * d))
    }

    override fun stopNestedScroll(fromTouch: Boolean) {
        element?.takeIf { it.events.containsKey("stopnestedscroll") }?.dispatchEvent("stopnestedscroll", UniStopNestedScrollEvent("stopnestedscroll"))
    }
}
