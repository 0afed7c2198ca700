/*
 * A script-style regular expression built on java.util.regex, plus URI component encoding and a
 * replace of the first match.
 */
package io.dcloud.uts

import java.util.regex.Pattern

// with the g flag, test and exec go on from where the last match ended
class UTSRegExp(source: String, flags: String = "") {
    private val global = 'g' in flags
    /**
     * Only i, m and s change matching, and i also folds Unicode case.
     */
    private val pattern = Pattern.compile(source, (if ('i' in flags) Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE else 0) or
        (if ('m' in flags) Pattern.MULTILINE else 0) or (if ('s' in flags) Pattern.DOTALL else 0))
    private var lastIndex = 0

    fun test(text: String): Boolean = exec(text) != null

    fun exec(text: String): UTSArray<String?>? {
        val m = pattern.matcher(text)
        val start = if (global) lastIndex else 0
        if (start > text.length || !m.find(start)) {
            // A failed global search resets lastIndex, so /a/g over "aa" matches at 0, then at 1,
            // then returns null and starts over.
            if (global) lastIndex = 0
            return null
        }
        if (global) lastIndex = m.end()
        // Group 0 comes first, and groups that took no part in the match are null.
        return UTSArray<String?>().apply { for (i in 0..m.groupCount()) add(m.group(i)) }
    }
}

fun encodeURIComponent(text: String): String = text.toByteArray().joinToString("") { b ->
    val c = b.toInt() and 0xff
    // Text is encoded as UTF-8, so "a b" gives "a%20b" and "é" gives "%C3%A9".
    if (c < 0x80 && (c.toChar().isLetterOrDigit() || c.toChar() in "-_.!~*'()")) c.toChar().toString() else "%%%02X".format(c)
}

// first occurrence only
fun String.replace(search: String, replacement: String): String =
    indexOf(search).let { if (it < 0) this else substring(0, it) + replacement + substring(it + search.length) }
