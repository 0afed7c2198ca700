/*
 * Contracts between the page's elements and the native components. IComponentData is the element
 * side: its id, attributes, styles and event names, and the way back for events and nested-scroll
 * calls. IComponent is the native side: it owns a host view and takes attributes, styles, layout
 * and measure calls. Containers that can scroll to a child and report their offsets implement
 * Scrollable. The extension functions expose properties as getter-style calls.
 */
package io.dcloud.uniapp.ui.component

import android.view.View
import io.dcloud.uniapp.appframe.PageProxy

interface IComponentData {
    val id: String
    val attrsMap: Map<String, Any?>
    val styles: Map<String, Any?>
    val eventNames: Set<String>
    var lazy: Boolean
    fun updateAttrsWithoutRender(attrs: Map<String, Any?>)
    fun dispatchEvent(type: String, event: Any?)
    fun startNestedScroll(scrollId: String, fromTouch: Boolean): Boolean
    fun nestedPreScroll(dx: Int, dy: Int, fromTouch: Boolean, callback: (Int, Int) -> Unit)
    fun stopNestedScroll(fromTouch: Boolean)
}

interface IComponent {
    val id: String
    val proxy: PageProxy
    val componentData: IComponentData
    val hostView: View?
    var parent: IComponent?
    val isDestroyed: Boolean
    val style: MutableMap<String, Any?>?
    val layoutHeight: Int
    val absoluteX: Float
    val absoluteY: Float
    fun hasHostView(): Boolean
    fun createView()
    fun bindData()
    /**
     * Returns whether the key was handled; the components shown return true for their own keys and
     * pass the rest to the base class.
     */
    fun setAttrProperty(key: String?, value: Any?): Boolean
    fun setStyleProperty(key: String?, value: Any?): Boolean
    fun addEvent(type: String)
    fun removeEvent(type: String)
    fun containsEvent(type: String): Boolean
    fun sendEvent(type: String, event: Any?)
    fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int)
    fun setHoverClassStatus(active: Boolean)
    /**
     * The components shown fill the array as width then height; null means no measured size.
     */
    fun measure(width: Float, exact: Boolean): FloatArray?
    fun destroy()
}

fun IComponent.getComponentData(): IComponentData = componentData
fun IComponent.getAbsoluteX(): Float = absoluteX
fun IComponent.getAbsoluteY(): Float = absoluteY

interface Scrollable {
    fun scrollTo(component: IComponent, options: Map<String, Any>?)
    fun isScrollable(): Boolean
    fun bindStickStyle(component: IComponent)
    fun unbindStickStyle(component: IComponent)
    fun getScrollX(): Int
    fun getScrollY(): Int
    fun getOrientation(): Int
    fun getStickMap(): Map<String, Map<String, IComponent>>
}
