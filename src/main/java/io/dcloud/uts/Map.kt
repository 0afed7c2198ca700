/*
 * An insertion-ordered map built from [key, value] lists; a repeated key keeps its first position.
 */
package io.dcloud.uts

open class Map<K, V>() : LinkedHashMap<K, V>() {
    @Suppress("UNCHECKED_CAST")
    constructor(entries: List<List<*>>) : this() {
        for (e in entries) put(e[0] as K, e[1] as V)
    }
}

fun <K, V> utsMapOf(vararg pairs: Pair<K, V>): Map<K, V> = Map<K, V>().apply { putAll(pairs) }
