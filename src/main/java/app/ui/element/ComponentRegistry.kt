/*
 * Maps tag names to creators that build components by reflection. Registering a name again
 * replaces the earlier creator.
 */
package app.ui.element

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData

fun interface ComponentCreator {
    fun createComponent(proxy: PageProxy, node: UniElementImpl): IComponent?
}

/** Registered tags: a component class with a (PageProxy, IComponentData) constructor, its data an ElementHolder or [dataClass] (id, node). */
object ComponentRegistry {
    private val creators = HashMap<String, ComponentCreator>()

    fun register(name: String, componentClass: Class<*>, dataClass: Class<*>? = null) {
        creators[name] = ComponentCreator { proxy, node ->
            val data = (dataClass ?: ElementHolder::class.java).constructors.first { it.parameterCount == 2 }.newInstance(node.getId(), node)
            componentClass.constructors.first { it.parameterCount == 2 }.newInstance(proxy, data) as IComponent
        }
    }

    fun find(name: String): ComponentCreator? = creators[name]
}
