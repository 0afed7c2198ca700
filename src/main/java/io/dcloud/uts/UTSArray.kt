/*
 * An ArrayList with script array members for length, push, splice and an indexed forEach that runs
 * over a copy, so the callback may change the array.
 */
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
    var length: Number
        get() = size
        set(value) = setLength(value)

    @Suppress("UNCHECKED_CAST")
    @JvmName("resize")
    fun setLength(value: Number) {
        val n = value.toInt()
        if (n < size) subList(n, size).clear()
        // Setting length 5 on 3 items adds two nulls, and setting 1 removes all but the first.
        while (size < n) add(null as E)
    }

    // out of range gives null, like the script's undefined
    @Suppress("UNCHECKED_CAST")
    operator fun get(index: Number): E = getOrNull(index.toInt()) as E

    fun push(vararg items: E): Number = addAll(items).let { size }

    fun splice(start: Number, deleteCount: Number): UTSArray<E> {
        // On 5 items, splice(-2, 10) starts at 3 and clamps the count to 2, so it removes and
        // returns the last two.
        val s = start.toInt().let { if (it < 0) maxOf(size + it, 0) else minOf(it, size) }
        val range = subList(s, s + deleteCount.toInt().coerceIn(0, size - s))
        // Items are copied out before the view is cleared.
        return UTSArray<E>().apply { addAll(range); range.clear() }
    }

    // the one-parameter form is the stdlib forEach, which hides members
    fun forEach(callback: (E, Number) -> Unit) = ArrayList(this).forEachIndexed { i, item -> callback(item, i) }
}

fun <E> utsArrayOf(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }
