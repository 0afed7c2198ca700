/*
 * Resolves URLs against the configured routes and carries out the four open types on the current
 * AppHost's page stack. Pages to be removed are closed through the page manager, and only the last
 * close carries the continuation, which then creates the new page or switches tab. A new page gets
 * a numeric id from a process-wide counter and a style of globalStyle overlaid by the route's
 * style. Its document is built from the route component and the parsed query.
 */
package app.engine

import android.net.Uri

import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.framework.get__uniConfig
import io.dcloud.uniapp.framework.get__uniRoutes
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.vue.shared.ParsedUrl
import io.dcloud.uts.Map

/** Opens and closes the current app's pages by URL; `done` gets null or the failure. */
object Router {
    /**
     * Incremented before use, so the first page id is "1"; it is never reset.
     */
    private var lastId = 0
    private val pm get() = AppHost.current?.pageManager

    fun launch() = open(get__uniConfig().entryPagePath, "reLaunch") { if (it != null) LogUtils.e("Router", it) }

    /** [type]: navigateTo, redirectTo, reLaunch or switchTab. */
    fun open(url: String, type: String, done: (String?) -> Unit) {
        val app = AppHost.current ?: return done("app is not running")
        val parsed = parseUrl(url)
        // findRoute parses the URL again, so the query and one leading slash do not affect the
        // lookup.
        val route = findRoute(parsed.path) ?: return done("page `$url` is not found")
        val tab = tabIndex(route.path) >= 0
        // Tab pages are reachable only through switchTab or reLaunch; for example, navigateTo on a
        // tab page fails here.
        if (type == "switchTab" && !tab) return done("can not switch to no-tabBar page")
        if ((type == "navigateTo" || type == "redirectTo") && tab) return done("can not $type a tabbar page")
        val stack = pages()
        val create = {
            val style = Map<String, Any?>().apply { putAll(get__uniConfig().globalStyle); putAll(route.style) }
            val page = app.pageManager.createPage("/" + route.path, (++lastId).toString(), style)
            page.document = UniNativeDocumentImpl(page, route.component, parsed.query)
            app.pageManager.showPage(page, null) { done(null) }
        }
        // redirectTo closes only the top page, and reLaunch closes every page, top first.
        // switchTab closes the non-tab pages, top first, and keeps the tab pages.
        when (type) {
            "navigateTo" -> create()
            "redirectTo" -> closeAll(stack.takeLast(1), create)
            "reLaunch" -> closeAll(stack.reversed(), create)
            else -> {
                // An open page of this route is shown again instead of being created.
                val open = stack.firstOrNull { it.route === route }
                closeAll(stack.filter { !it.isTab }.reversed()) {
                    // switchTo returns at once, so `done` is called straight after it.
                    if (open == null) create() else app.getActivityNavigator().switchTo(open).also { done(null) }
                }
            }
        }
    }

    fun back(delta: Int, done: (String?) -> Unit) {
        val stack = pages()
        // Fails when one page or none is open.
        if (stack.size <= 1) return done("cannot navigate back at first page")
        // delta is clamped to 1..size-1, so the bottom page always stays. With 3 pages, back(5)
        // closes 2, top first, and back(0) closes 1.
        closeAll(stack.takeLast(delta.coerceIn(1, stack.size - 1)).reversed()) { done(null) }
    }

    private fun closeAll(list: List<UniPage>, then: () -> Unit) {
        // An empty list runs the continuation at once, for example on reLaunch with no pages.
        if (list.isEmpty()) return then()
        // Only the last page's close gets `then`, so the continuation belongs to the final close
        // in the list.
        list.forEachIndexed { i, page -> pm?.closePage(page, null, if (i == list.size - 1) then else null) }
    }

    /** The stack, bottom first. */
    fun pages() = pm?.pages()?.filterIsInstance<UniNativePageImpl>() ?: emptyList()

    /**
     * Returns the first route whose path matches exactly, or null.
     */
    fun findRoute(url: String) = parseUrl(url).path.let { path -> get__uniRoutes().firstOrNull { it.path == path } }

    /** The tab index of a page, or -1. */
    fun tabIndex(url: String): Int {
        val path = parseUrl(url).path
        val list = get__uniConfig().tabBar?.get("list") as? List<*> ?: return -1
        // A leading slash on pagePath is removed before comparing. An entry without pagePath
        // compares as "null".
        return list.indexOfFirst { (it as kotlin.collections.Map<*, *>)["pagePath"].toString().removePrefix("/") == path }
    }

    /** Redraws the tab bar after `__uniConfig.tabBar` changed. */
    fun refreshTabBar() = pages().mapNotNull { it.activity }.distinct().forEach { it.refreshTabBar() }

    /** A query part without a key belongs to the value before it ("content=a&b" keeps "a&b"). */
    fun parseUrl(url: String): ParsedUrl {
        val query = Map<String, String>()
        var last: String? = null
        if (url.contains('?')) for (part in url.substringAfter('?').split('&')) {
            val key = part.substringBefore('=', "")
            if (key.isNotEmpty() && key.all { it.isLetterOrDigit() || it == '_' || it == '-' }) {
                last = key
                // Only the first "=" splits the part, so later "=" characters stay in the value.
                query[key] = Uri.decode(part.substringAfter('='))
            } else if (last != null) query[last] = query[last] + "&" + Uri.decode(part)
        }
        // The path is trimmed and loses one leading slash.
        return ParsedUrl(url.substringBefore('?').trim().removePrefix("/"), query)
    }
}
