package app.engine

import android.app.Application
import android.graphics.Typeface

import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.framework.baseApp
import io.dcloud.uniapp.framework.resetUniFramework
import io.dcloud.uniapp.runtime.IPopupManager
import io.dcloud.uniapp.util.KeyEventData
import io.dcloud.uniapp.vue.VueComponent

/** App event handlers by name; a key is taken when a handler calls `preventDefault`. */
class KeyEventHelper {
    private val handlers = HashMap<String, MutableList<(Any?) -> Unit>>()

    fun add(event: String, callback: (Any?) -> Unit) = handlers.getOrPut(event) { ArrayList() }.add(callback)

    fun dispatch(type: String, data: Any?): Boolean {
        handlers[type]?.toList()?.forEach { it(data) } ?: return false
        return (data as? KeyEventData)?.consumed == true
    }

    fun clear() = handlers.clear()
}

class PopupManager : IPopupManager {
    val popups = LinkedHashMap<String, IUniNativePage>()

    override fun findPopupById(pageId: String) = popups[pageId]
}

/** The running app: pages, activities, app events, fonts and assets. */
class AppHost(
    override val context: Application,
    override val appid: String,
    override val appConfig: AppConfig,
    loadDexDirectInfo: String?
) : IUniNativeApp {
    override val pageManager = PageStackManager(this)
    override val popupManager = PopupManager()
    override val fonts: MutableMap<String, Typeface> = mutableMapOf()
    override val appResource = UniAppResource(context)
    override val keyEventHelper = KeyEventHelper()
    private val navigator = ActivityNavigator(this)
    internal var quitting = false
    private val root get() = (baseApp as? VueComponent)?.`$`

    init {
        current = this
        resetUniFramework()
        UniActivityManager.reset()
        // A page whose activity the system finished leaves the stack.
        pageManager.setPageCloseCallback { id, _ -> pageManager.findPageById(id)?.let { pageManager.closePage(it, null, null) } }
    }

    fun getActivityNavigator() = navigator

    fun activityManager() = UniActivityManager

    override fun addAppEventListener(event: String, callback: (data: Any?) -> Unit) {
        keyEventHelper.add(event, callback)
    }

    override fun onBackPressed(): Boolean {
        val top = pageManager.getTopPage() as? UniNativePageImpl ?: return false
        if (top.route?.meta?.isQuit != true) Router.back(1) {}
        else (root ?: return false).callHook("onLastPageBackPress")
        return true
    }

    override fun onShow() {
        root?.callHook("onAppShow")
        (pageManager.getTopPage() as? UniNativePageImpl)?.show()
    }

    override fun onHide() {
        root?.callHook("onAppHide")
        (pageManager.getTopPage() as? UniNativePageImpl)?.hide()
    }

    override fun quit() {
        quitting = true
        UniActivityManager.finishAll()
    }

    override fun onClosed() {
        quitting = true
        pageManager.destroy()
        keyEventHelper.clear()
        if (current === this) current = null
    }

    companion object {
        var current: AppHost? = null
            private set
    }
}
