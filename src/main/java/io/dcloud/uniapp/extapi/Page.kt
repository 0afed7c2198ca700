package io.dcloud.uniapp.extapi

import android.view.View.MeasureSpec
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.framework.extapi.GetAppBaseInfoResult
import io.dcloud.uniapp.framework.extapi.GetWindowInfoResult
import io.dcloud.uniapp.framework.extapi.NodeInfo
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf
import mjie.dyxhsjx.BuildConfig

fun getAppBaseInfo(options: Any?) = GetAppBaseInfoResult(BuildConfig.VERSION_CODE.toString())

// Sizes in css px: the screen, and the page's box (below the title bar, above the tab bar). Before the
// window's first layout it is laid out here at the screen's size, as the system will.
fun getWindowInfo(): GetWindowInfoResult {
    val m = appContext().resources.displayMetrics
    val d = m.density
    val content = (topPage() as? UniNativePageImpl)?.container
    if (content != null && !content.isLaidOut) content.rootView.apply {
        measure(MeasureSpec.makeMeasureSpec(m.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(m.heightPixels, MeasureSpec.EXACTLY))
        layout(0, 0, m.widthPixels, m.heightPixels)
    }
    val sw = m.widthPixels / d
    val sh = m.heightPixels / d
    val w = content?.width?.div(d) ?: sw
    val h = content?.height?.div(d) ?: sh
    val top = IntArray(2).also { content?.getLocationOnScreen(it) }[1] / d
    return GetWindowInfoResult(d, sw, sh, 0, top, sh - top - h, 0, utsMapOf("top" to 0, "bottom" to 0), h, utsMapOf("top" to top, "bottom" to top + h), w)
}

fun getElementById(id: String): UniElement? = topPage()?.document?.getElementById(id)

// Answered synchronously from the layout: one NodeInfo (null when nothing matches) per select.
open class SelectorQuery {
    private val selectors = UTSArray<String>()
    open fun select(selector: String) = NodesRef(this, selector)
    internal fun add(selector: String) = apply { selectors.push(selector) }
    @Suppress("UNCHECKED_CAST")
    open fun exec(callback: ((UTSArray<Any>) -> Unit)?) = apply {
        val out = UTSArray<Any?>()
        for (s in selectors) out.push(topDocument()?.querySelector(s)?.getBoundingClientRect()?.let { NodeInfo(it.left, it.top, it.right, it.bottom, it.width, it.height) })
        callback?.invoke(out as UTSArray<Any>)
    }
}

open class NodesRef(private val query: SelectorQuery, private val selector: String) {
    open fun boundingClientRect() = query.add(selector)
}

fun createSelectorQuery() = SelectorQuery()
