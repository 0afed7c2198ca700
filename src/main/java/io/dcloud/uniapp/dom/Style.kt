/*
 * Turns CSS-like declarations into the flat camelCase style map read by Layout and the components.
 * Shorthands expand into per-side keys. Values are split on whitespace outside parentheses,
 * lengths become px numbers, and colors become Android color ints. TAG_DEFAULTS gives starting
 * styles for a few tags.
 */
package io.dcloud.uniapp.dom

import android.graphics.Color

/**
 * Only a hyphen followed by a lowercase letter is folded, e.g. "border-top-width" becomes
 * "borderTopWidth".
 */
fun camelize(name: String): String =
    if (name.indexOf('-') < 0) name else name.replace(Regex("-([a-z])")) { it.groupValues[1].uppercase() }

/**
 * CSS shorthand order: top, right, bottom, left. This differs from the left-first order
 * Layout.edge returns.
 */
private val SIDES = listOf("Top", "Right", "Bottom", "Left")

internal val TAG_DEFAULTS: Map<String, Map<String, Any>> = mapOf(
    "button" to mapOf("backgroundColor" to "#f8f8f8", "color" to "#000000", "fontSize" to 18, "borderRadius" to 5,
        "border" to "1px solid rgba(0,0,0,0.2)", "paddingLeft" to 14, "paddingRight" to 14, "textAlign" to "center"),
    "image" to mapOf("width" to 320, "height" to 240),
    "video" to mapOf("width" to 300, "height" to 225),
    "input" to mapOf("fontSize" to 16),
    "text" to mapOf("fontSize" to 16)
)

/**
 * Spaces inside parentheses stay put, so "1px solid rgba(0, 0, 0, 0.2)" yields three tokens.
 */
internal fun tokens(v: String): List<String> {
    val out = ArrayList<String>()
    val sb = StringBuilder()
    var depth = 0
    for (c in v.trim()) {
        if (c == '(') depth++ else if (c == ')') depth--
        if (c.isWhitespace() && depth == 0) { if (sb.isNotEmpty()) out.add(sb.toString()); sb.clear() } else sb.append(c)
    }
    if (sb.isNotEmpty()) out.add(sb.toString())
    return out
}

private val BORDER_STYLES = setOf("none", "solid", "dashed", "dotted", "hidden", "double")

internal fun putStyle(out: MutableMap<String, Any?>, name: String, value: Any?) {
    val k = camelize(name)
    fun four(prefix: String, suffix: String) {
        val t = if (value is String) tokens(value) else listOf(value)
        // One value sets all sides, two set vertical then horizontal, and three set top,
        // horizontal, bottom. Extra tokens past four are dropped, so "4 8" gives top 4, right 8,
        // bottom 4, left 8.
        val v = when (t.size) { 1 -> listOf(t[0], t[0], t[0], t[0]); 2 -> listOf(t[0], t[1], t[0], t[1]); 3 -> listOf(t[0], t[1], t[2], t[1]); else -> t.take(4) }
        for (i in 0..3) out[prefix + SIDES[i] + suffix] = v[i]
    }
    when (k) {
        "margin", "padding" -> four(k, "")
        "borderWidth", "borderColor", "borderStyle" -> four("border", k.removePrefix("border"))
        "border", "borderTop", "borderRight", "borderBottom", "borderLeft" -> {
            val sides = if (k == "border") SIDES else listOf(k.removePrefix("border"))
            var w: Any? = null; var s: Any? = null; var c: Any? = null
            // A token that is a style keyword sets the style. The first token starting with a
            // digit or dot sets the width. Any other token sets the color, and the last one wins.
            for (t in tokens(value?.toString() ?: "")) when {
                t in BORDER_STYLES -> s = t
                w == null && (t[0].isDigit() || t[0] == '.') -> w = t
                else -> c = t
            }
            for (side in sides) {
                // With no width given, a none style yields 0 and any other style yields 1. A
                // missing style becomes solid.
                out["border${side}Width"] = w ?: if (s == "none") 0 else 1
                out["border${side}Style"] = s ?: "solid"
                if (c != null) out["border${side}Color"] = c
            }
        }
        "flex" -> {
            val t = tokens(value?.toString() ?: "")
            when {
                t.isEmpty() -> {}
                t[0] == "none" -> { out["flexGrow"] = 0; out["flexShrink"] = 0 }
                t[0] == "auto" -> { out["flexGrow"] = 1; out["flexShrink"] = 1 }
                else -> {
                    // "flex: 2" gives grow 2, shrink 1 and basis 0, so Layout starts that item
                    // from zero size.
                    out["flexGrow"] = t[0].toFloatOrNull() ?: 0f
                    out["flexShrink"] = t.getOrNull(1)?.toFloatOrNull() ?: 1f
                    out["flexBasis"] = t.getOrNull(2) ?: 0
                }
            }
        }
        else -> out[k] = value
    }
}

/**
 * Numbers are taken as px. "%" needs a base and gives null without one. rpx is half a px, so
 * 750rpx is 375. Other units give null.
 */
internal fun length(v: Any?, base: Float?): Float? = when (v) {
    is Number -> v.toFloat()
    is String -> {
        val s = v.trim()
        when {
            s.endsWith("%") -> base?.let { b -> s.dropLast(1).toFloatOrNull()?.let { it * b / 100f } }
            s.endsWith("rpx") -> s.dropLast(3).toFloatOrNull()?.let { it * 0.5f }
            s.endsWith("px") -> s.dropLast(2).trim().toFloatOrNull()
            else -> s.toFloatOrNull()
        }
    }
    else -> null
}

private val NAMED = mapOf("transparent" to Color.TRANSPARENT, "antiquewhite" to Color.rgb(250, 235, 215), "orange" to Color.rgb(255, 165, 0),
    "pink" to Color.rgb(255, 192, 203), "gold" to Color.rgb(255, 215, 0), "brown" to Color.rgb(165, 42, 42))

/**
 * Only strings are parsed. The named table is checked first. #abc becomes #aabbcc, #rrggbbaa is
 * reordered to Android's #aarrggbb, and anything unparsable returns null.
 */
fun parseColor(v: Any?): Int? {
    val s = (v as? String)?.trim()?.lowercase() ?: return null
    NAMED[s]?.let { return it }
    return try {
        when {
            s.startsWith("rgb") -> {
                val p = s.substringAfter('(').substringBefore(')').split(',').map { it.trim() }
                val a = p.getOrNull(3)?.toFloatOrNull() ?: 1f
                // Alpha defaults to 1 and scales to 0–255, so 0.5 gives 127.
                Color.argb((a * 255).toInt().coerceIn(0, 255), p[0].toFloat().toInt(), p[1].toFloat().toInt(), p[2].toFloat().toInt())
            }
            s.startsWith("#") && s.length == 4 -> Color.parseColor("#" + s.drop(1).map { "$it$it" }.joinToString(""))
            s.startsWith("#") && s.length == 9 -> Color.parseColor("#" + s.substring(7) + s.substring(1, 7))
            else -> Color.parseColor(s)
        }
    } catch (e: Exception) {
        null
    }
}
