package io.dcloud.uniapp.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uts.UTSArray
import io.dcloud.uniapp.ui.view.TextStyles
import richtext.NodeHtmlBuilder

/** `rich-text`: its `nodes` (an array of nodes, or an HTML string) shown as styled text; images take the size their node gives. */
class RichTextComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    override val hostView: TextView? get() = super.hostView as TextView?

    override fun initComponentView(context: Context): TextView = TextView(context).apply { plain(box) }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        if (key != "nodes") return super.setAttrProperty(key, value)
        val tv = hostView ?: return true
        val sizes = HashMap<String, Pair<Int, Int>>()
        val html = if (value is UTSArray<*>) NodeHtmlBuilder.buildHtml(value, sizes).toString() else value?.toString() ?: ""
        tv.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, { src -> image(tv.context, src, sizes[src]) }, null).trimEnd()
        TextStyles.apply(tv, "lineHeight", style["lineHeight"])
        element?.document?.requestLayout()
        return true
    }

    /** An app image (`static/...`) from the assets, else a grey placeholder; sized from [size] when the node gave one. */
    private fun image(context: Context, src: String, size: Pair<Int, Int>?): Drawable {
        val d: Drawable = try {
            context.assets.open(src.trimStart('/')).use { BitmapDrawable(context.resources, it) }
        } catch (e: Exception) {
            ColorDrawable(Color.LTGRAY)
        }
        d.setBounds(0, 0, size?.first ?: d.intrinsicWidth.coerceAtLeast(0), size?.second ?: d.intrinsicHeight.coerceAtLeast(0))
        return d
    }
}
