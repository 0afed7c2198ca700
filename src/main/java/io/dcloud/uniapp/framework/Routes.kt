package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

class PageMeta(val isQuit: Boolean = false)

class PageRoute(val path: String, val component: CreateVueComponent, val meta: PageMeta, val style: Map<String, Any>)

/** The root component (`GenApp`), set by mount; `getApp()` reads it. */
var baseApp: Any? = null

private var uniConfig = Config()
private val uniRoutes = UTSArray<PageRoute>()

fun get__uniConfig() = uniConfig

fun get__uniRoutes() = uniRoutes

/** Drops an earlier run's routes, config and root before a new app's `main`. */
fun resetUniFramework() {
    uniConfig = Config()
    uniRoutes.clear()
    baseApp = null
}
