/*
 * Hosts a WebView with JavaScript and DOM storage on, and a plain WebViewClient so pages load
 * inside the view. destroy frees the WebView before the base teardown.
 */
package io.dcloud.uniapp.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import io.dcloud.uniapp.appframe.PageProxy

/** `web-view`: loads `src` (http(s), file, or an app path from the assets). */
class WebViewComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    override val hostView: WebView? get() = super.hostView as WebView?

    @SuppressLint("SetJavaScriptEnabled")
    override fun initComponentView(context: Context): WebView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        if (key != "src") return super.setAttrProperty(key, value)
        // A null or empty src keeps whatever page is loaded.
        val src = value?.toString()?.takeIf { it.isNotEmpty() } ?: return true
        // A src starting with a lowercase scheme and a colon, such as https: or file:, loads as
        // given. Anything else is an asset path with leading slashes removed: "/hybrid/a.html"
        // loads "hybrid/a.html" from the app assets.
        hostView?.loadUrl(if (Regex("^[a-z]+:").containsMatchIn(src)) src else "file:///android_asset/" + src.trimStart('/'))
        return true
    }

    override fun destroy() {
        hostView?.destroy()
        super.destroy()
    }
}
