/*
 * Implements the app-facing navigation, navigation-bar, scroll, pull-down-refresh, tab-bar, font
 * and event-bus APIs on top of the router, the current app and the top page. Every API that takes
 * success, fail and complete callbacks goes through runApi. In runApi, interceptors registered
 * under the API's name may cancel the call, and an optional ApiProtocol validates the options. The
 * body then reports through an ApiExecutor, whose resolve or reject fires the interceptor hooks
 * and the caller's callbacks. Interceptors and event listeners live in module-level maps shared by
 * all callers. The top page, document and scroller are looked up again on every call, so results
 * follow whichever page is on top at that moment.
 */
package io.dcloud.uniapp.extapi

import android.graphics.Color
import android.graphics.Typeface
import app.engine.Router
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.framework.extapi.*
import io.dcloud.uniapp.framework.get__uniConfig
import io.dcloud.uniapp.ui.component.BasicScrollContaierComponent
import io.dcloud.uniapp.ui.component.Scrollable
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import java.io.File

/**
 * Interceptor lists keyed by API name, such as "navigateTo"; runApi reads the list once at the
 * start of each call.
 */
private val interceptors = HashMap<String, UTSArray<Interceptor>>()

/**
 * Appends, so hooks run in registration order, and an interceptor added twice runs twice.
 */
fun addInterceptor(name: String, interceptor: Interceptor) {
    interceptors.getOrPut(name) { UTSArray() }.push(interceptor)
}

/**
 * With no interceptor given, drops every interceptor for the name; otherwise removes only that one
 * from the name's list. An unknown name is ignored.
 */
fun removeInterceptor(name: String, interceptor: Interceptor? = null) {
    if (interceptor == null) interceptors.remove(name) else interceptors[name]?.remove(interceptor)
}

// Interceptors' invoke (false cancels), the protocol's check, then body; hooks run around the caller's callbacks.
internal fun <O : Any> runApi(name: String, options: O, protocol: ApiProtocol<O>?, success: Function<*>?, fail: Function<*>?, complete: Function<*>?, body: (O, ApiExecutor) -> Unit) {
    // Copies the list, so interceptors added or removed while this call is running do not change
    // which hooks receive its results.
    val hooks = interceptors[name]?.toList() ?: emptyList()
    // any() stops at the first invoke hook that returns false, and the whole call ends there: no
    // validation, no body and no callbacks, not even complete. A hook without invoke, or one
    // returning anything other than false (null included), lets the call go on.
    if (hooks.any { h -> h.invoke?.let { callFunction(it, utsArrayOf<Any>(options)) } == false }) return
    // For either outcome the order is fixed: every interceptor's success or fail hook, then the
    // caller's success or fail, then every interceptor's complete hook, then the caller's
    // complete, all with the same result object.
    fun finish(ok: Boolean, res: Any) {
        hooks.forEach { h -> (if (ok) h.success else h.fail)?.let { callFunction(it, utsArrayOf(res)) } }
        call(if (ok) success else fail, res)
        hooks.forEach { h -> h.complete?.let { callFunction(it, utsArrayOf(res)) } }
        call(complete, res)
    }
    // Both resolve and reject lead into finish. A body that calls neither leaves every callback
    // unfired, and one that calls both fires both sequences.
    val executor = ApiExecutor({ finish(true, it) }, { finish(false, it) })
    // A non-null error from validate is passed to reject. The body runs when there is no protocol
    // or when validate returns null.
    protocol?.validate(options)?.let { executor.reject(it) } ?: body(options, executor)
}

/**
 * The success message is the API name plus ":ok", for example "switchTab:ok".
 */
private fun ok(name: String) = AsyncApiSuccessResultImpl("$name:ok")

/**
 * Builds the completion callback for the router: a null message resolves, and any other message
 * rejects with an error built from "<name>:fail <msg>". For example, message "x" on redirectTo
 * gives "redirectTo:fail x".
 */
private fun answer(name: String, ex: ApiExecutor, error: (String) -> UniError) = { msg: String? -> if (msg == null) ex.resolve(ok(name)) else ex.reject(error("$name:fail $msg")) }

/**
 * Shared by the four URL navigations. A url that is empty or only whitespace fails validation and
 * never reaches the router; otherwise Router.open receives the url, the API name as its type, and
 * the answer callback.
 */
private fun <O : Any> route(type: String, options: O, url: String, s: Function<*>?, f: Function<*>?, c: Function<*>?, error: (String) -> UniError) =
    runApi(type, options, ApiProtocol<O> { if (url.isBlank()) error("$type:fail url is empty") else null }, s, f, c) { _, ex ->
        Router.open(url, type, answer(type, ex, error))
    }

/**
 * Each navigation passes its own error constructor, so a failure reaches fail as that API's error
 * type.
 */
fun navigateTo(options: NavigateToOptions) = route("navigateTo", options, options.url, options.success, options.fail, options.complete, ::NavigateToErrorImpl)
fun redirectTo(options: RedirectToOptions) = route("redirectTo", options, options.url, options.success, options.fail, options.complete, ::RedirectToErrorImpl)
fun reLaunch(options: ReLaunchOptions) = route("reLaunch", options, options.url, options.success, options.fail, options.complete, ::ReLaunchErrorImpl)
fun switchTab(options: SwitchTabOptions) = route("switchTab", options, options.url, options.success, options.fail, options.complete, ::SwitchTabErrorImpl)

/**
 * No protocol is given, so navigateBack never fails validation and leaves judging the delta to
 * Router.back.
 */
fun navigateBack(options: NavigateBackOptions? = null) {
    // Null options become defaults. A null delta later counts as 1, and toInt truncates a
    // fractional delta, so 2.7 becomes 2.
    val o = options ?: NavigateBackOptions()
    runApi("navigateBack", o, null, o.success, o.fail, o.complete) { _, ex ->
        Router.back((o.delta ?: 1).toInt(), answer("navigateBack", ex, ::NavigateBackErrorImpl))
    }
}

/**
 * Rejects when no page is on top; otherwise it sets the title and resolves at once, without
 * waiting for the bar to redraw.
 */
fun setNavigationBarTitle(options: SetNavigationBarTitleOptions) = runApi("setNavigationBarTitle", options, null, options.success, options.fail, options.complete) { o, ex ->
    val page = topPage() ?: return@runApi ex.reject(SetNavigationBarTitleErrorImpl("setNavigationBarTitle:fail page not found"))
    page.setTitle(o.title)
    ex.resolve(ok("setNavigationBarTitle"))
}

/**
 * Turns any string that Color.parseColor rejects into null instead of an exception; for example
 * "#336699" parses and "#ab" gives null.
 */
private fun colorOf(s: String) = try { Color.parseColor(s) } catch (e: Exception) { null }

fun setNavigationBarColor(options: SetNavigationBarColorOptions) = runApi("setNavigationBarColor", options, ApiProtocol<SetNavigationBarColorOptions> {
    // frontColor must be white or black written as six hex digits, in any case ("#FFFFFF" passes,
    // "#fff" fails), and backgroundColor must parse. The body relies on this check for its !!
    // parses.
    if (it.frontColor.lowercase() !in setOf("#ffffff", "#000000") || colorOf(it.backgroundColor) == null) SetNavigationBarColorErrorImpl("setNavigationBarColor:fail invalid color") else null
}, options.success, options.fail, options.complete) { o, ex ->
    val color = colorOf(o.backgroundColor)!!
    // Applies the background to the current app, and also to the top page when it is a
    // UniNativePageImpl; barColors pairs the background first and the front colour second.
    UniAppManager.getCurrentApp()?.setNavigationBarColor(color)
    (topPage() as? UniNativePageImpl)?.barColors = color to colorOf(o.frontColor)!!
    ex.resolve(ok("setNavigationBarColor"))
}

// The page's scroller: the scroll-view at the root of its template.
private fun pageScroller() = topDocument()?.body?.childNodes?.firstOrNull()?.component as? BasicScrollContaierComponent<*>

fun pageScrollTo(options: PageScrollToOptions) = runApi("pageScrollTo", options, null, options.success, options.fail, options.complete) { o, ex ->
    val scroller = pageScroller()
    // scrollTop wins over selector. For a selector, the element's viewport top plus the scroller's
    // current offset (through value2dip) gives its position in the content. For example, top 100
    // with an offset converting to 300 gives y = 400.
    val y = o.scrollTop?.toFloat() ?: o.selector?.let { topDocument()?.querySelector(it) }?.getBoundingClientRect()?.let { it.top.toFloat() + UniUtil.value2dip((scroller as? Scrollable)?.getScrollY() ?: 0) }
    // Fails when the page has no root scroller, when neither option is set, or when the selector
    // matches nothing.
    if (scroller == null || y == null) return@runApi ex.reject(PageScrollToErrorImpl("pageScrollTo:fail no scroller or element"))
    // Scrolls vertically only, with x fixed at 0, after value2px converts the target back to
    // pixels.
    scroller.getInnerView()?.scrollTo(0, UniUtil.value2px(y).toInt())
    ex.resolve(ok("pageScrollTo"))
}

/**
 * True only when the page style holds the Boolean true; a missing key or the string "true" counts
 * as disabled.
 */
private fun refreshEnabled() = topPage()?.getStyle()?.get("enablePullDownRefresh") == true

fun startPullDownRefresh(options: StartPullDownRefreshOptions? = null) {
    val o = options ?: StartPullDownRefreshOptions()
    runApi("startPullDownRefresh", o, ApiProtocol<StartPullDownRefreshOptions> {
        // The failure carries code 4. Once validation passes, the body's !! finds the same root
        // scroller, turns the refresher on and marks it triggered.
        if (!refreshEnabled() || pageScroller() == null) PullDownRefreshErrorImpl("startPullDownRefresh:fail pull down refresh is not enabled", 4) else null
    }, o.success, o.fail, o.complete) { _, ex ->
        pageScroller()!!.apply { setAttrProperty("refresherEnabled", true); setAttrProperty("refresherTriggered", true) }
        ex.resolve(ok("startPullDownRefresh"))
    }
}

/**
 * Bypasses runApi, so interceptors never see it; it does nothing when refresh is disabled or the
 * page has no root scroller.
 */
fun stopPullDownRefresh() {
    if (refreshEnabled()) pageScroller()?.setAttrProperty("refresherTriggered", false)
}

/**
 * Null when the config has no tabBar or its "list" entry is not a UTSArray; the element types are
 * not checked.
 */
@Suppress("UNCHECKED_CAST")
private fun tabList() = get__uniConfig().tabBar?.get("list") as? UTSArray<MutableMap<String, Any>>

/**
 * Returns null (no error) when the top page's url has a tab index of 0 or more; with no top page,
 * an empty url is looked up.
 */
private fun notTabPage(name: String) = if (Router.tabIndex(topPage()?.getPageUrl() ?: "") >= 0) null else SetTabBarErrorImpl("$name:fail not TabBar page")

fun setTabBarItem(options: SetTabBarItemOptions) = runApi("setTabBarItem", options, ApiProtocol<SetTabBarItemOptions> {
    // The index is truncated to Int and must lie within the list, so 3 items allow 0 to 2, and a
    // missing list allows none. The range check runs before the tab-page check.
    if (it.index.toInt() !in 0 until (tabList()?.size ?: 0)) SetTabBarErrorImpl("setTabBarItem:fail tabbar item not found") else notTabPage("setTabBarItem")
}, options.success, options.fail, options.complete) { o, ex ->
    val item = tabList()!![o.index.toInt()]
    // Only fields that are given overwrite the entry; the config's own item map is changed in
    // place, so later tab-bar refreshes keep the change.
    mapOf("text" to o.text, "iconPath" to o.iconPath, "selectedIconPath" to o.selectedIconPath).forEach { (k, v) -> if (v != null) item[k] = v }
    Router.refreshTabBar()
    ex.resolve(ok("setTabBarItem"))
}

fun setTabBarStyle(options: SetTabBarStyleOptions) = runApi("setTabBarStyle", options, ApiProtocol<SetTabBarStyleOptions> { notTabPage("setTabBarStyle") }, options.success, options.fail, options.complete) { o, ex ->
    val bar = get__uniConfig().tabBar!!
    // Same merge as setTabBarItem but onto the config's tabBar map itself; fields left null keep
    // their previous values.
    mapOf("color" to o.color, "selectedColor" to o.selectedColor, "backgroundColor" to o.backgroundColor, "borderStyle" to o.borderStyle).forEach { (k, v) -> if (v != null) bar[k] = v }
    Router.refreshTabBar()
    ex.resolve(ok("setTabBarStyle"))
}

// source: url("…"), a path or file:// URL, or an asset path.
fun loadFontFace(options: LoadFontFaceOptions) = runApi("loadFontFace", options, null, options.success, options.fail, options.complete) { o, ex ->
    val path = (Regex("""url\(\s*['"]?(.*?)['"]?\s*\)""").find(o.source)?.groupValues?.get(1) ?: o.source.trim()).removePrefix("file://")
    val face = try {
        // An existing file is loaded from disk; anything else is tried as an asset, with leading
        // slashes removed, so "/static/a.ttf" becomes "static/a.ttf". Any exception from either
        // load becomes null.
        if (File(path).isFile) Typeface.createFromFile(path) else Typeface.createFromAsset(appContext().assets, path.trimStart('/'))
    } catch (e: Exception) { null }
    val fonts = UniAppManager.getCurrentApp()?.getFonts()
    // Fails when the face did not load or when there is no current app to hold fonts.
    if (face == null || fonts == null) return@runApi ex.reject(LoadFontFaceErrorImpl("loadFontFace:fail cannot load $path"))
    // Registering a family name a second time replaces its earlier face.
    fonts[o.family] = face
    ex.resolve(ok("loadFontFace"))
}

/**
 * Two parallel arrays indexed alike: fns[i] is a listener and once[i] is its one-shot flag. add
 * and remove always change both arrays together.
 */
private class Listeners(val fns: UTSArray<Function<*>> = UTSArray(), val once: UTSArray<Boolean> = UTSArray()) {
    fun add(fn: Function<*>, isOnce: Boolean) { fns.push(fn); once.push(isOnce) }
    /**
     * Removes only the first match, and returns null when the function is not registered.
     */
    fun remove(fn: Function<*>) = fns.indexOf(fn).takeIf { it >= 0 }?.let { fns.removeAt(it); once.removeAt(it) }
}
/**
 * Listener sets of the app-wide event bus, keyed by event name.
 */
private val events = HashMap<String, Listeners>()

/**
 * Registering the same callback twice stores it twice, so each emit calls it twice.
 */
fun `$on`(eventName: String, callback: Function<*>) = events.getOrPut(eventName, ::Listeners).add(callback, false)
fun `$once`(eventName: String, callback: Function<*>) = events.getOrPut(eventName, ::Listeners).add(callback, true)

/**
 * With no name, clears every event; with a name only, drops all of its listeners; with both,
 * removes the callback's first registration.
 */
fun `$off`(eventName: String? = null, callback: Function<*>? = null) {
    if (eventName == null) events.clear() else if (callback == null) events.remove(eventName) else events[eventName]?.remove(callback)
}

fun `$emit`(eventName: String, vararg args: Any) {
    val l = events[eventName] ?: return
    val removed = UTSArray<Function<*>>()
    // Dispatches over copies of fns and once, so listeners added or removed during this pass do
    // not disturb it. EmitterEmitLambda receives the arguments, the flags and the removed list.
    UTSArray<Function<*>>().apply { addAll(l.fns) }.forEach(EmitterEmitLambda(utsArrayOf(*args), UTSArray<Boolean>().apply { addAll(l.once) }, removed))
    // Whatever the pass put into removed is taken out of the live listeners afterwards, one first
    // match per entry.
    removed.forEach { l.remove(it) }
}
