/*
 * Converts loosely typed option values into strings, booleans, floats and device pixels, and
 * colour text into colour ints. Null or unparsable input falls back to a default, null or 0. The
 * pixel conversions read the display metrics anew on every call.
 */
package io.dcloud.uniapp.util

import android.content.res.Resources
import android.graphics.Color

import bootstrap.EngineBootstrap
import io.dcloud.uniapp.dom.parseColor

object UniUtil {
    /**
     * A getter, so density and width are read each time; the system resources are used while no
     * application is set.
     */
    private val metrics get() = (EngineBootstrap.application?.resources ?: Resources.getSystem()).displayMetrics

    /** `__UNI__E090DC1` -> `uni.UNIE090DC1`. */
    fun getUniAppPackage(appid: String) = "uni." + appid.replace("_", "")

    fun getString(value: Any?): String? = value?.toString()

    fun getString(value: Any?, default: String) = value?.toString() ?: default

    /**
     * A number is true unless it is 0, and text must be exactly "true" or "false" after trimming,
     * so "yes" gives the default.
     */
    fun getBoolean(value: Any?, default: Boolean) = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        else -> value?.toString()?.trim()?.toBooleanStrictOrNull() ?: default
    }

    fun getFloat(value: Any?, default: Float = 0f) =
        if (value is Number) value.toFloat() else value?.toString()?.trim()?.removeSuffix("px")?.toFloatOrNull() ?: default

    /** Css px (a number or "12px") or "24rpx" (1/750 of the screen width) in device px. */
    fun value2px(value: Any?): Float {
        // With density 3, the number 12 becomes 36 device px; text without a parsable number gives
        // 0.
        if (value is Number) return value.toFloat() * metrics.density
        val s = value?.toString()?.trim() ?: return 0f
        // On a screen 1080 px wide, "24rpx" gives 24 * 1080 / 750 = 34.56.
        if (s.endsWith("rpx")) return (s.removeSuffix("rpx").toFloatOrNull() ?: 0f) * metrics.widthPixels / 750f
        return (s.removeSuffix("px").toFloatOrNull() ?: 0f) * metrics.density
    }

    fun value2dip(value: Number) = value.toFloat() / metrics.density

    fun px2dip(value: Number) = value2dip(value)
}

object ResourceUtils {
    fun getColor(value: String?, default: Int = Color.TRANSPARENT): Int = parseColor(value) ?: default
}
