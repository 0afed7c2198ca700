/*
 * Turns a native element node into the UI component that renders it, choosing the component by the
 * node's type name. Virtual nodes get no component. Each built-in name maps to one fixed component
 * class, and the first match returns at once. A name not in that list is looked up in
 * ComponentRegistry, and a plain ViewComponent is used when nothing is registered under it. Most
 * built-in components wrap the node in an ElementHolder, but list-view and scroll-view wrap it in
 * a ScrollViewElement. The factory keeps no state, so every call depends only on its two
 * arguments.
 */
package app.ui.element

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.ui.component.ButtonComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.ImageComponent
import io.dcloud.uniapp.ui.component.InputComponent
import io.dcloud.uniapp.ui.component.RichTextComponent
import io.dcloud.uniapp.ui.component.ScrollerComponent
import io.dcloud.uniapp.ui.component.StickyHeaderComponent
import io.dcloud.uniapp.ui.component.TabComponent
import io.dcloud.uniapp.ui.component.TextComponent
import io.dcloud.uniapp.ui.component.TextareaComponent
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.ui.component.WebViewComponent
import io.dcloud.uniapp.ui.component.list.ListItemComponent
import io.dcloud.uniapp.ui.component.list.ListViewComponent
import io.dcloud.uniapp.ui.component.swiper.SwiperComponent
import io.dcloud.uniapp.ui.component.swiper.SwiperItemComponent

abstract class ComponentFactory {
    companion object {
        fun createComponent(proxy: PageProxy, node: UniElementImpl): IComponent? {
            // A virtual node returns null here, before its type name is ever read.
            if (node.isVirtualNode) {
                return null
            }
            // Names are matched as exact strings. For example, "scroll-view" returns a
            // ScrollerComponent at once, while a name such as "my-widget" falls through to the
            // registry lookup below.
            when (node.getNodeTypeName()) {
                "button" -> {
                    return ButtonComponent(proxy, ElementHolder(node.getId(), node))
                }
                "list-item" -> {
                    return ListItemComponent(proxy, ElementHolder(node.getId(), node))
                }
                "list-view" -> {
                    // ScrollViewElement is used instead of a plain ElementHolder so the component
                    // can query the node's scroll direction and sticky setting.
                    return ListViewComponent(proxy, ScrollViewElement(node.getId(), node))
                }
                "textarea" -> {
                    return TextareaComponent(proxy, ElementHolder(node.getId(), node))
                }
                "swiper" -> {
                    return SwiperComponent(proxy, ElementHolder(node.getId(), node))
                }
                "rich-text" -> {
                    return RichTextComponent(proxy, ElementHolder(node.getId(), node))
                }
                "web-view" -> {
                    return WebViewComponent(proxy, ElementHolder(node.getId(), node))
                }
                "tabs" -> {
                    return TabComponent(proxy, ElementHolder(node.getId(), node))
                }
                "text" -> {
                    return TextComponent(proxy, ElementHolder(node.getId(), node))
                }
                "view" -> {
                    return ViewComponent(proxy, ElementHolder(node.getId(), node))
                }
                "image" -> {
                    return ImageComponent(proxy, ElementHolder(node.getId(), node))
                }
                "input" -> {
                    return InputComponent(proxy, ElementHolder(node.getId(), node))
                }
                "sticky-header" -> {
                    return StickyHeaderComponent(proxy, ElementHolder(node.getId(), node))
                }
                "swiper-item" -> {
                    return SwiperItemComponent(proxy, ElementHolder(node.getId(), node))
                }
                "scroll-view" ->{
                    // Same reason as list-view: the scroller needs the scroll-direction and sticky
                    // queries of ScrollViewElement.
                    return ScrollerComponent(proxy, ScrollViewElement(node.getId(), node))
                }
                else -> {}
            }
            // Registered custom components; unknown types fall back to a plain view
            val creator = ComponentRegistry.find(node.getNodeTypeName())
            return if (creator == null) {
                ViewComponent(proxy, ElementHolder(node.getId(), node))
            } else {
                // A registered creator receives the raw node and the page proxy, and builds its
                // own holder.
                creator.createComponent(proxy, node)
            }
        }
    }
}
