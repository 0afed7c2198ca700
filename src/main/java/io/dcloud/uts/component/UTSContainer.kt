/*
 * Base for native components backed by one Android view. initComponentView keeps the context,
 * calls $init, then NVLoad and NVLoaded, while destroy calls NVUnloaded before the base teardown.
 * A watched attribute is applied through its public get and set methods, or kept in a private map
 * when there is no setter, and is then reported to its watcher. $emit forwards events to
 * sendEvent.
 */
package io.dcloud.uts.component

import android.content.Context
import android.view.View
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.camelize
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.ui.component.IComponentData

abstract class UTSContainer<T : View>(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    var `$androidContext`: Context? = null
    var `$el`: T? = null
    private val watchers = HashMap<String, Any>()
    private val values = HashMap<String, Any?>()

    abstract fun NVLoad(): T
    open fun NVLoaded() {}
    open fun NVUnloaded() {}
    open fun NVRecycler() {}
    open fun `$init`() {}

    /**
     * One watcher per name; a later call replaces the earlier one.
     */
    fun `$watch`(name: String, callback: Any) { watchers[name] = callback }

    fun `$emit`(type: String, event: Any?) = sendEvent(type, event)

    override fun initComponentView(context: Context): T {
        `$androidContext` = context
        `$init`()
        return NVLoad().also { `$el` = it; NVLoaded() }
    }

    // A watched attribute sets the property of its camel-case name, coerced to the property's type,
    // then calls the watcher with the new (and old) value when it changed.
    @Suppress("UNCHECKED_CAST")
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        val name = camelize(key ?: "")
        // Attributes without a watcher go to the base class unchanged.
        val watcher = watchers[name] ?: return super.setAttrProperty(key, value)
        val cap = name.replaceFirstChar { it.uppercase() }
        val getter = javaClass.methods.firstOrNull { it.parameterCount == 0 && it.name == "get$cap" }
        val setter = javaClass.methods.firstOrNull { it.parameterCount == 1 && it.name == "set$cap" }
        // Only public methods are searched; with no setter, the value is kept in values.
        val old = if (getter != null) getter.invoke(this) else values[name]
        val new = if (setter != null) coerce(value, setter.parameterTypes[0]) else value
        // An unchanged value returns true without calling the watcher.
        if (new == old) return true
        if (setter != null) setter.invoke(this, new) else values[name] = new
        if (watcher is Function2<*, *, *>) (watcher as (Any?, Any?) -> Unit)(new, old) else (watcher as (Any?) -> Unit)(new)
        return true
    }

    override fun destroy() {
        NVUnloaded()
        super.destroy()
    }
}

private fun coerce(value: Any?, type: Class<*>): Any? = when {
    // Only true and "true" give true. For numbers, "12" gives Int 12, "1.5" gives 1.5 and
    // unparsable text gives 0.
    type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java -> value == true || value == "true"
    type == String::class.java -> value?.toString() ?: ""
    Number::class.java.isAssignableFrom(type) -> value as? Number
        ?: value?.toString()?.toDoubleOrNull()?.let { if (it % 1.0 == 0.0) it.toInt() else it } ?: 0
    else -> value
}
