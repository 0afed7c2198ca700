package io.dcloud.uniapp.ui.view

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import api.compat.ApiCompat
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import ui.span.FixedLineHeightSpan
import kotlin.math.roundToInt

/** Text styles beyond the plain subset: `line-height`, and the edit texts' caret colour. */
object TextStyles {
    /** A css line-height in px: "20px" or "24rpx", "150%", or a bare factor of [fontSizePx] such as "1.5". */
    fun lineHeightPx(value: Any?, fontSizePx: Float): Float? {
        val s = value?.toString()?.trim() ?: return null
        return when {
            s.endsWith("%") -> s.removeSuffix("%").toFloatOrNull()?.let { it / 100 * fontSizePx }
            s.endsWith("px") -> UniUtil.value2px(s)
            else -> s.toFloatOrNull()?.let { it * fontSizePx }
        }
    }

    /**
     * `lineHeight`: an edit text's line height (through ApiCompat), a text's lines through
     * FixedLineHeightSpan (call again after the text changes); `caretColor`: an edit text's cursor.
     * False for other keys.
     */
    fun apply(tv: TextView, key: String, value: Any?): Boolean {
        when (key) {
            "lineHeight" -> {
                val px = lineHeightPx(value, tv.textSize)
                if (tv is AppCompatEditText) px?.let { ApiCompat.setLineHeight(tv, it.roundToInt()) }
                else if (px != null || tv.text is Spanned) tv.text = SpannableString(tv.text).apply {
                    getSpans(0, length, FixedLineHeightSpan::class.java).forEach { removeSpan(it) }
                    if (px != null) setSpan(FixedLineHeightSpan(px), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            "caretColor" -> if (tv is AppCompatEditText) ApiCompat.setTextCursorDrawable(tv, GradientDrawable().apply {
                setColor(ResourceUtils.getColor(value?.toString()))
                setSize(UniUtil.value2px(2).roundToInt(), tv.lineHeight)
            })
            else -> return false
        }
        return true
    }
}
