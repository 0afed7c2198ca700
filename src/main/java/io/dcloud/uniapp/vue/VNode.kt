/*
 * Builds light virtual nodes and the helpers a render function calls for lists, text and styles. A
 * node keeps its type, props and children, and its key is read from the "key" prop.
 * normalizeCssStyles merges style sheets keyed by class, then by state, then by property, and
 * later sheets win.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JSON
import io.dcloud.uts.numberToString
import io.dcloud.uts.UTSArray

val Fragment: String = "#fragment"
const val COMMENT: String = "#comment"

class VNode(val type: Any, val props: Map<String, Any?>?, val children: Any?) {
    val key: Any? get() = props?.get("key")
}

fun createElementVNode(type: Any, props: Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: List<String>? = null): VNode =
    VNode(type, props, children)

fun createCommentVNode(text: String, asBlock: Boolean = false): VNode = VNode(COMMENT, null, text)

object RenderHelpers {
    fun <T, R> renderList(source: List<T>?, renderItem: (T, Number, Number, Any?) -> R): UTSArray<R> {
        val out = UTSArray<R>()
        // Each item is passed with its index twice and null last; a null source gives an empty
        // array.
        source?.forEachIndexed { i, item -> out.add(renderItem(item, i, i, null)) }
        return out
    }
}

/**
 * Numbers go through numberToString, so 2.0 shows as "2"; maps and lists show as JSON text.
 */
fun toDisplayString(value: Any?): String = when (value) {
    null -> ""
    is String -> value
    is Number -> numberToString(value)
    is Boolean -> value.toString()
    is Map<*, *>, is List<*> -> JSON.stringify(value)
    else -> value.toString()
}

@Suppress("UNCHECKED_CAST")
fun <T> normalizeCssStyles(styles: List<T>, appStyles: List<*>? = null): T {
    val out = io.dcloud.uts.Map<String, Any?>()
    // App sheets come first, so component sheets override them: for one class, {"": {color: red}}
    // and then {"": {width: 1}} merge into {"": {color: red, width: 1}}.
    for (sheet in (appStyles ?: emptyList<Any?>()) + styles) {
        (sheet as? Map<String, Any?>)?.forEach { (cls, states) ->
            val prev = out[cls] as? Map<String, Any?>
            // The first sheet to name a class, or states that are not a map, replace the whole
            // entry.
            if (prev == null || states !is Map<*, *>) out[cls] = states
            else out[cls] = io.dcloud.uts.Map<String, Any?>().also { m ->
                m.putAll(prev)
                (states as Map<String, Any?>).forEach { (k, v) ->
                    val p = m[k] as? Map<String, Any?>
                    m[k] = if (p != null && v is Map<*, *>) io.dcloud.uts.Map<String, Any?>().apply { putAll(p); putAll(v as Map<String, Any?>) } else v
                }
            }
        }
    }
    return out as T
}

fun <V> padStyleMapOf(style: io.dcloud.uts.Map<String, V>): io.dcloud.uts.Map<String, io.dcloud.uts.Map<String, V>> =
    io.dcloud.uts.Map<String, io.dcloud.uts.Map<String, V>>().apply { put("", style) }

fun normalizePropsOptions(props: io.dcloud.uts.Map<String, io.dcloud.uts.Map<String, Any?>>): io.dcloud.uts.Map<String, io.dcloud.uts.Map<String, Any?>> = props
