/*
 * Lets typed script objects be read like maps. Their keys are their instance fields, found by
 * reflection and cached per class. UTSJSONObject adds free-form entries on top, which win over a
 * field of the same name, and typed getters that fall back to a default.
 */
package io.dcloud.uts

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

/**
 * Runtime retention lets JSON.parse see the annotation on fields.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull

open class UTSError(message: String? = null) : Exception(message)

// keys are the declared properties, base class first, in declaration order
open class UTSObject {
    /**
     * An unknown key gives null.
     */
    open operator fun get(key: String): Any? = fieldsOf(javaClass)[key]?.get(this)

    open operator fun iterator(): Iterator<String> = fieldsOf(javaClass).keys.iterator()
}

private val fieldCache = ConcurrentHashMap<Class<*>, LinkedHashMap<String, Field>>()

/**
 * The walk stops at UTSObject, UTSJSONObject and Any, so their own fields never become keys;
 * static, synthetic and '$' fields, such as Kotlin's delegate fields, are skipped.
 */
internal fun fieldsOf(cls: Class<*>): LinkedHashMap<String, Field> = fieldCache.getOrPut(cls) {
    val out = LinkedHashMap<String, Field>()
    generateSequence(cls) { it.superclass }
        .takeWhile { it != UTSObject::class.java && it != UTSJSONObject::class.java && it != Any::class.java }
        .toList().asReversed().forEach { c ->
            c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && '$' !in it.name }
                .forEach { it.isAccessible = true; out[it.name] = it }
        }
    out
}

open class UTSJSONObject : UTSObject() {
    private val entries = LinkedHashMap<String, Any?>()

    override operator fun get(key: String): Any? = if (entries.containsKey(key)) entries[key] else super.get(key)

    operator fun set(key: String, value: Any?) {
        entries[key] = value
    }

    /**
     * Set union, so a key that is both a field and an entry appears once.
     */
    override operator fun iterator(): Iterator<String> = (fieldsOf(javaClass).keys + entries.keys).iterator()

    fun getString(key: String, def: String? = null): String? = get(key) as? String ?: def
    /**
     * A stored value of another type, or a stored null, gives the default, so a stored "1" read
     * with getNumber gives def.
     */
    fun getNumber(key: String, def: Number? = null): Number? = get(key) as? Number ?: def
    fun getBoolean(key: String, def: Boolean? = null): Boolean? = get(key) as? Boolean ?: def
    fun getJSON(key: String, def: UTSJSONObject? = null): UTSJSONObject? = get(key) as? UTSJSONObject ?: def
    @Suppress("UNCHECKED_CAST")
    fun getArray(key: String, def: UTSArray<Any?>? = null): UTSArray<Any?>? = get(key) as? UTSArray<Any?> ?: def

    override fun toString(): String = JSON.stringify(this)
}
