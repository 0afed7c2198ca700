/*
 * Registers page and app lifecycle hooks on a component instance under fixed names such as
 * "onLoad" and "onAppShow". A null instance makes every helper drop its hook silently. Page adds
 * no members of its own to VueComponent.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueComponent

/**
 * Load options arrive as a string-to-string map.
 */
typealias OnLoadOptions = io.dcloud.uts.Map<String, String>

open class Page(instance: ComponentInternalInstance) : VueComponent(instance)

/**
 * Each helper only stores the hook under its name; firing is left to the instance's hook handling.
 */
fun onLoad(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onLoad", hook) }
fun onShow(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onShow", hook) }
fun onReady(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onReady", hook) }
fun onHide(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onHide", hook) }
fun onUnload(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onUnload", hook) }
fun onLaunch(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onLaunch", hook) }
fun onAppShow(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onAppShow", hook) }
fun onAppHide(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onAppHide", hook) }
fun onLastPageBackPress(hook: Function<*>, instance: ComponentInternalInstance?) { instance?.addHook("onLastPageBackPress", hook) }
