/*
 * The app root component. It registers launch, show and hide hooks that log, and a last-page back
 * handler that needs two presses to quit.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.onAppHide
import io.dcloud.uniapp.framework.onAppShow
import io.dcloud.uniapp.framework.onLastPageBackPress
import io.dcloud.uniapp.framework.onLaunch
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.console
import io.dcloud.uts.utsMapOf
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

open class GenApp : VueComponent {
    constructor(instance: ComponentInternalInstance) : super(instance) {
        onLaunch(fun() {
            console.log("App Launch")
        }, instance)
        onAppShow(fun() {
            console.log("App Show")
        }, instance)
        onAppHide(fun() {
            console.log("App Hide")
        }, instance)
        onLastPageBackPress(fun() {
            val now = System.currentTimeMillis()
            // A press more than 2000 ms after the recorded time only shows a toast and records
            // that press. A second press within 2000 ms clears the time and quits the current app.
            if (now - firstBackTime.toLong() > 2000) {
                uni_showToast(ShowToastOptions(title = "再按一次退出应用", position = "bottom"))
                firstBackTime = now
            } else {
                firstBackTime = 0
                UniAppManager.getCurrentApp()?.quit()
            }
        }, instance)
    }

    companion object {
        /**
         * A getter, so each read gives a new empty map.
         */
        val styles: Map<String, Map<String, Map<String, Any>>>
            get() = utsMapOf()
    }
}
