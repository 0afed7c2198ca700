/*
 * Bootstraps the application: main registers four page routes in the global route list and fills
 * the global app config with the entry page, global style and tab bar. It then builds the root app
 * with createSSRApp and mounts it on the native UniApp. Each Gen*Class value pairs a component
 * class with two factories: one produces its VueComponentOptions, the other produces an instance
 * for a given ComponentInternalInstance. Routes refer to these page classes, and the tab bar
 * refers to routes by path, so the path strings tie the three pieces together.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.framework.PageMeta
import io.dcloud.uniapp.framework.PageRoute
import io.dcloud.uniapp.framework.baseApp
import io.dcloud.uniapp.framework.get__uniConfig
import io.dcloud.uniapp.framework.get__uniRoutes
import io.dcloud.uniapp.runtime.UniApp
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueAppComponent
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue.createSSRApp
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf

/**
 * Mutable top-level number shared across the package, starting at 0.
 */
var firstBackTime: Number = 0
/**
 * Root app component; unlike the page classes below, its options are built inline with empty maps
 * and inheritAttrs fixed to true, and only styles is taken from GenApp.
 */
val GenAppClass = CreateVueAppComponent(GenApp::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = "",
        inheritAttrs = true,
        inject = Map(),
        props = Map(),
        propsNeedCastKeys = UTSArray(),
        emits = Map(),
        components = Map(),
        styles = GenApp.styles
    )
}
, fun(instance: ComponentInternalInstance): GenApp {
    return GenApp(instance)
}
);
/**
 * Page component registration: every option except the empty name is read from the page class's
 * static members, so the page itself defines its props, emits and styles. The next three values
 * follow the same pattern.
 */
val GenPagesIndexIndexClass = CreateVueComponent(GenPagesIndexIndex::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = "",
        inheritAttrs = GenPagesIndexIndex.inheritAttrs,
        inject = GenPagesIndexIndex.inject,
        props = GenPagesIndexIndex.props,
        propsNeedCastKeys = GenPagesIndexIndex.propsNeedCastKeys,
        emits = GenPagesIndexIndex.emits,
        components = GenPagesIndexIndex.components,
        styles = GenPagesIndexIndex.styles
    )
}
, fun(instance: ComponentInternalInstance): GenPagesIndexIndex {
    return GenPagesIndexIndex(instance)
}
);
val GenPagesIndexMyClass = CreateVueComponent(GenPagesIndexMy::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = "",
        inheritAttrs = GenPagesIndexMy.inheritAttrs,
        inject = GenPagesIndexMy.inject,
        props = GenPagesIndexMy.props,
        propsNeedCastKeys = GenPagesIndexMy.propsNeedCastKeys,
        emits = GenPagesIndexMy.emits,
        components = GenPagesIndexMy.components,
        styles = GenPagesIndexMy.styles
    )
}
, fun(instance: ComponentInternalInstance): GenPagesIndexMy {
    return GenPagesIndexMy(instance)
}
);
val GenPagesDouyinXhsDouyinXhsClass = CreateVueComponent(GenPagesDouyinXhsDouyinXhs::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = "",
        inheritAttrs = GenPagesDouyinXhsDouyinXhs.inheritAttrs,
        inject = GenPagesDouyinXhsDouyinXhs.inject,
        props = GenPagesDouyinXhsDouyinXhs.props,
        propsNeedCastKeys = GenPagesDouyinXhsDouyinXhs.propsNeedCastKeys,
        emits = GenPagesDouyinXhsDouyinXhs.emits,
        components = GenPagesDouyinXhsDouyinXhs.components,
        styles = GenPagesDouyinXhsDouyinXhs.styles
    )
}
, fun(instance: ComponentInternalInstance): GenPagesDouyinXhsDouyinXhs {
    return GenPagesDouyinXhsDouyinXhs(instance)
}
);
val GenPagesIndexJxLogClass = CreateVueComponent(GenPagesIndexJxLog::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = "",
        inheritAttrs = GenPagesIndexJxLog.inheritAttrs,
        inject = GenPagesIndexJxLog.inject,
        props = GenPagesIndexJxLog.props,
        propsNeedCastKeys = GenPagesIndexJxLog.propsNeedCastKeys,
        emits = GenPagesIndexJxLog.emits,
        components = GenPagesIndexJxLog.components,
        styles = GenPagesIndexJxLog.styles
    )
}
, fun(instance: ComponentInternalInstance): GenPagesIndexJxLog {
    return GenPagesIndexJxLog(instance)
}
);
/**
 * Tab bar configuration with two entries whose pagePath values match the index and my routes
 * registered below; each entry gives a normal icon and a selected icon.
 */
val __uniTabBar: Map<String, Any> = utsMapOf("color" to "#7A7E83", "selectedColor" to "#1296db", "borderStyle" to "black", "backgroundColor" to "#ffffff", "list" to utsArrayOf(
    utsMapOf("pagePath" to "pages/index/index", "iconPath" to "static/img/home(2).png", "selectedIconPath" to "static/img/home(1).png", "text" to "首页"),
    utsMapOf("pagePath" to "pages/index/my", "iconPath" to "static/img/my.png", "selectedIconPath" to "static/img/my(1).png", "text" to "我的")
));
val __uniLaunchPage: Map<String, Any> = utsMapOf("url" to "pages/index/index", "style" to utsMapOf("navigationBarTitleText" to "抖音小红书无水印解析工具"));
/**
 * Runs routes, then config, then app creation and mounting, in that order. createApp returns its
 * VueApp under the key app, so main reads it back by that key and casts it.
 */
fun main(app: UniApp) {
    definePageRoutes();
    defineAppConfig();
    val vueApp = createApp();
    val appVm = vueApp["app"] as VueApp;
    appVm.mount(app);
}
fun definePageRoutes() {
    // Only the entry page is marked isQuit = true; the other three routes pass false.
    get__uniRoutes().push(PageRoute(path = "pages/index/index", component = GenPagesIndexIndexClass, meta = PageMeta(isQuit = true), style = utsMapOf("navigationBarTitleText" to "抖音小红书无水印解析工具")));
    get__uniRoutes().push(PageRoute(path = "pages/index/my", component = GenPagesIndexMyClass, meta = PageMeta(isQuit = false), style = utsMapOf("navigationBarTitleText" to "抖音小红书无水印解析工具", "enablePullDownRefresh" to false)));
    get__uniRoutes().push(PageRoute(path = "pages/douyin-xhs/douyin-xhs", component = GenPagesDouyinXhsDouyinXhsClass, meta = PageMeta(isQuit = false), style = utsMapOf("navigationBarTitleText" to "", "enablePullDownRefresh" to false)));
    get__uniRoutes().push(PageRoute(path = "pages/index/jx-log", component = GenPagesIndexJxLogClass, meta = PageMeta(isQuit = false), style = utsMapOf("navigationBarTitleText" to "解析记录", "enablePullDownRefresh" to false)));
}
fun defineAppConfig() {
    // The entry path carries a leading slash, while the route paths above do not.
    get__uniConfig().entryPagePath = "/pages/index/index";
    get__uniConfig().globalStyle = utsMapOf("navigationBarTextStyle" to "black", "navigationBarTitleText" to "uni-app x", "navigationBarBackgroundColor" to "#F8F8F8", "backgroundColor" to "#F8F8F8");
    get__uniConfig().tabBar = __uniTabBar;
    get__uniConfig().conditionUrl = "";
    get__uniConfig().uniIdRouter = utsMapOf();
    // Set after every other config field has been assigned.
    get__uniConfig().ready = true;
}
fun createApp(): UTSJSONObject {
    val app = createSSRApp(GenAppClass);
    // Wraps the app in an anonymous UTSJSONObject so callers such as main can look it up by the
    // key app.
    return object : UTSJSONObject() {
        var app = app;
    };
}
fun getApp(): GenApp {
    // The as cast throws if baseApp holds anything other than a GenApp.
    return baseApp as GenApp;
}
