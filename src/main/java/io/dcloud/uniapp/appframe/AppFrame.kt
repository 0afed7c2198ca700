/*
 * Contracts between the engine and an app: config, page, page manager, native app and app
 * delegate, plus asset bitmaps and the list of running apps. UniAppManager keeps apps in insertion
 * order, and the last one is the current app that EngineActivity sends its events to. Router uses
 * the page manager in a fixed order: createPage, setting the document, then showPage with a
 * callback.
 */
package io.dcloud.uniapp.appframe

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface

import app.engine.KeyEventHelper
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.runtime.IPopupManager
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniApp
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uts.Map

open class AppConfig {
    open val name: String = ""
    open val singleThread: Boolean = true
}

interface IUniNativePage : UniPage {
    fun destroy()
}

interface IUniNativePageManager : UniPageManager {
    fun createPage(pageUrl: String, pageId: String, pageStyle: Map<String, Any?>): IUniNativePage
    /**
     * The callback signals that the page is up; Router completes its navigation through it.
     */
    fun showPage(page: UniPage, args: Map<String, Any?>?, callback: (() -> Unit)?)
    fun hidePage(page: UniPage, args: Map<String, Any?>?)
    /**
     * Router passes a callback only with the last page of a batch of closes.
     */
    fun closePage(page: UniPage, args: Map<String, Any?>?, callback: (() -> Unit)?)
    fun onPageClose(pageId: String, pageUrl: String)
    fun pauseRoute()
    fun resumeRoute()
    /**
     * AppHost registers here to close a page whose activity the system finished.
     */
    fun setPageCloseCallback(callback: (pageId: String, pageUrl: String) -> Unit)
    fun destroy()
}

interface IUniNativeApp : UniApp {
    val appConfig: AppConfig
    val context: Context?
    val appResource: UniAppResource?
    val fonts: MutableMap<String, Typeface>
    val pageManager: IUniNativePageManager?
    val popupManager: IPopupManager?
    val keyEventHelper: KeyEventHelper?
    fun addAppEventListener(event: String, callback: (data: Any?) -> Unit)
    fun onBackPressed(): Boolean
    fun onShow()
    fun onHide()
    fun quit()
    fun onClosed()
}

interface IAppDelegate {
    fun addEventListener(event: String, callback: (data: Any?) -> Unit)
    fun clear()
    fun getActivityManager(): UniActivityManager?
    fun getAppConfig(): AppConfig?
    fun getAppContext(): Context?
    fun getAppName(): String
    fun getAppResource(): UniAppResource?
    fun getAppid(): String
    fun getFonts(): MutableMap<String, Typeface>
    fun findNodeAllById(pageId: String, nodeId: String): IUniNativeElement?
    fun getNavigationBarColor(): Int
    fun getPageManager(): IUniNativePageManager?
    fun findPageAllById(pageId: String): IUniNativePage?
    fun getPopupManager(): IPopupManager?
    fun isActivate(): Boolean
    fun onBackPressed(): Boolean
    fun onHide()
    fun onKeyDown(keyCode: Int): Boolean
    fun onKeyLongPress(keyCode: Int): Boolean
    fun onKeyUp(keyCode: Int): Boolean
    fun onShow(_activity: Activity)
    fun quit()
    fun setNavigationBarColor(color: Int)
}

/** The app's assets, by the path the pages use ("static/..." or "/static/..."). */
class UniAppResource(private val context: Context) {
    /**
     * Dropping a leading slash makes "static/x" and "/static/x" the same asset. Any failure to
     * open gives null, and so does an undecodable stream.
     */
    fun bitmap(path: String): Bitmap? = try {
        context.assets.open(path.removePrefix("/")).use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}

/** The current app is the one inserted last. */
object UniAppManager {
    private val apps = ArrayList<IAppDelegate>()

    /**
     * Inserting an app that is already present moves it to the end, making it current again
     * without a duplicate.
     */
    fun insetApp(app: IAppDelegate) {
        apps.remove(app)
        apps.add(app)
    }

    /**
     * Removes every app with that appid.
     */
    fun remove(appid: String) = apps.removeAll { it.getAppid() == appid }

    /**
     * Null when no app is registered.
     */
    fun getCurrentApp(): IAppDelegate? = apps.lastOrNull()
}
