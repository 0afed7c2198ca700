/*
 * The built-in refresh header: a centred ProgressBar whose style sets its visibility and tint.
 */
package io.dcloud.uniapp.ui.component.refresh

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.ProgressBar
import io.dcloud.uniapp.ui.component.BasicScrollContaierComponent
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.util.UniUtil

/** The built-in header: a spinner, black or white, hidden for style "none". */
class DefaultRefreshHeader(context: Context, style: String, component: BasicScrollContaierComponent<*>) : BaseSmartRefreshHeader(context, component) {
    private val progress = ProgressBar(context)

    init {
        // Integer two thirds of the header height: if 45 converts to 135 px, the spinner is 90 px
        // square.
        val size = (getRefreshHeight() * 2) / 3
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
        setStyle(style)
    }

    fun setStyle(style: String) {
        // "none" hides with INVISIBLE, so the spinner keeps its space; any style but "white" tints
        // it black.
        progress.visibility = if (style == "none") INVISIBLE else VISIBLE
        progress.indeterminateTintList = ColorStateList.valueOf(if (style == "white") Color.WHITE else Color.BLACK)
    }

    /**
     * The header height is 45 converted to px by UniUtil.
     */
    fun getRefreshHeight(): Int = UniUtil.value2px(45).toInt()
}
