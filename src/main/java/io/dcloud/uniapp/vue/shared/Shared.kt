/*
 * Calls functions by their arity and turns class, style and truthiness values into the forms
 * templates use.
 */
package io.dcloud.uniapp.vue.shared

/**
 * Missing arguments are passed as null and extra ones are dropped; a value that is not a function
 * of up to three parameters gives null.
 */
@Suppress("UNCHECKED_CAST")
fun callFunction(fn: Any?, args: List<Any?>? = null): Any? {
    val a = args ?: emptyList()
    fun arg(i: Int) = a.getOrNull(i)
    return when (fn) {
        is Function0<*> -> fn()
        is Function1<*, *> -> (fn as (Any?) -> Any?)(arg(0))
        is Function2<*, *, *> -> (fn as (Any?, Any?) -> Any?)(arg(0), arg(1))
        is Function3<*, *, *, *> -> (fn as (Any?, Any?, Any?) -> Any?)(arg(0), arg(1), arg(2))
        else -> null
    }
}

/**
 * NaN, 0 and the empty string are false; any other non-null object is true.
 */
fun isTrue(value: Any?): Boolean = when (value) {
    null -> false
    is Boolean -> value
    is Number -> value.toDouble().let { it != 0.0 && !it.isNaN() }
    is String -> value.isNotEmpty()
    else -> true
}

/**
 * For a map, keys with truthy values are joined, so {a: true, b: 0} gives "a".
 */
fun normalizeClass(value: Any?): String = when (value) {
    is String -> value.trim()
    is Map<*, *> -> value.entries.filter { isTrue(it.value) }.joinToString(" ") { it.key.toString() }
    is List<*> -> value.map { normalizeClass(it) }.filter { it.isNotEmpty() }.joinToString(" ")
    else -> ""
}

fun normalizeStyle(value: Any?): io.dcloud.uts.Map<String, Any?> {
    val out = io.dcloud.uts.Map<String, Any?>()
    when (value) {
        is Map<*, *> -> value.forEach { (k, v) -> out[k.toString()] = v }
        is String -> value.split(";").forEach { d ->
            val i = d.indexOf(':')
            // "color: red; width:1px" gives color "red" and width "1px"; parts with no colon, or
            // with one at the start, are skipped.
            if (i > 0) out[d.substring(0, i).trim()] = d.substring(i + 1).trim()
        }
        is List<*> -> value.forEach { out.putAll(normalizeStyle(it)) }
    }
    return out
}
