/*
 * Gives script-like arithmetic and formatting on Number and passes each result through num. Also
 * holds parseInt, toFixed, floor, abs, random and a Date that keeps its creation time.
 */
package io.dcloud.uts

import java.math.BigDecimal
import java.math.RoundingMode

// whole results are Int (Long when larger), so they print without ".0"
internal fun num(d: Double): Number = when {
    // NaN stays Double too, since NaN % 1.0 is NaN; 3.0 becomes Int 3 and 3e10 becomes Long
    // 30000000000.
    d % 1.0 != 0.0 || d.isInfinite() -> d
    d >= Int.MIN_VALUE && d <= Int.MAX_VALUE -> d.toInt()
    kotlin.math.abs(d) < 9.007199254740992E15 -> d.toLong()
    else -> d
}

private fun whole(n: Number) = n is Int || n is Long || n is Short || n is Byte

/**
 * Two whole operands use Long math and any other pair uses Double, so 2 - 0.5 gives 1.5.
 */
private inline fun arith(a: Number, b: Number, w: (Long, Long) -> Long, r: (Double, Double) -> Double): Number =
    if (whole(a) && whole(b)) num(w(a.toLong(), b.toLong()).toDouble()) else num(r(a.toDouble(), b.toDouble()))

operator fun Number.minus(other: Number): Number = arith(this, other, Long::minus, Double::minus)
operator fun Number.times(other: Number): Number = arith(this, other, Long::times, Double::times)
/**
 * Always divides as doubles: 6 / 3 gives Int 2 and 7 / 2 gives 3.5.
 */
operator fun Number.div(other: Number): Number = num(toDouble() / other.toDouble())
operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())
operator fun Number.plus(other: String): String = numberToString(this) + other

fun numberToString(n: Number): String = (if (n is Double || n is Float) num(n.toDouble()) else n).toString()

fun numberEquals(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/**
 * Leading whitespace and a sign are allowed and trailing text is ignored: "  42px" gives 42, while
 * "px" or null gives NaN.
 */
fun parseInt(text: String?): Number =
    Regex("^\\s*([+-]?\\d+)").find(text ?: "")?.let { num(it.groupValues[1].toDouble()) } ?: Double.NaN

/**
 * BigDecimal takes the exact binary value, so 1.005 to 2 digits gives "1.00".
 */
fun Number.toFixed(digits: Number = 0): String =
    toDouble().let { if (it.isNaN() || it.isInfinite()) it.toString() else BigDecimal(it).setScale(digits.toInt(), RoundingMode.HALF_UP).toPlainString() }

object Math {
    fun floor(x: Number): Number = num(kotlin.math.floor(x.toDouble()))
    fun abs(x: Number): Number = num(kotlin.math.abs(x.toDouble()))
    fun random(): Double = java.lang.Math.random()
}

class Date {
    private val time = System.currentTimeMillis()
    fun getTime(): Number = time
}
