/*
 * Hosts one uni-app instance on Android and serves as the IAppDelegate that UniAppManager holds.
 * initApp builds the app from a UniAppConfig created by reflection, registers this host and pushes
 * the launch activity. It then lets a splash module load, tells the activity the app is ready, and
 * queues the generated main entry on the DOM queue. Nearly every delegate method forwards to the
 * nullable nativeApp, so before a successful initApp, or after destroy or clear, they return null,
 * empty values or false. Lifecycle callbacks also report events to EngineLifecycleEventReporter,
 * while launchHelper is prepared in initApp and refreshed on show and on new intents.
 */
package app.engine

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface

import io.dcloud.uniapp.R
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.appframe.IAppDelegate
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.IUniNativePageManager
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.activity.AppLaunchActivity
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.dom.IUniNativeDocument
import io.dcloud.uniapp.runtime.IPopupManager
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniApp
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.EventDataHelper
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.PermissionUtils
import io.dcloud.uniapp.util.ReflectionUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.console

import bootstrap.EngineBootstrap
import container.GlobalContainer
import event.EngineLifecycleEventReporter
import launch.AppLaunchHelper

import java.lang.reflect.Method

class AppEngineHost(context: Application) : IAppDelegate {

    override fun addEventListener(event: String, callback: (data: Any?) -> Unit) {
        nativeApp?.addAppEventListener(event,callback)
    }

    /**
     * Resets the app, appid and bar colour, but unlike destroy it does not call onClosed, report
     * an event or remove the entry from UniAppManager.
     */
    override fun clear() {
        nativeApp = null
        appid = ""
        mNavigationBarColor = Color.TRANSPARENT
    }

    /**
     * Yields an activity manager only when the attached app is an AppHost; any other IUniNativeApp
     * gives null.
     */
    override fun getActivityManager(): UniActivityManager? = (nativeApp as? AppHost)?.activityManager()

    override fun getAppConfig(): AppConfig? = nativeApp?.appConfig

    override fun getAppContext(): Context? {
        return nativeApp?.context
    }

    override fun getAppName(): String {
        return nativeApp?.appConfig?.name ?: ""
    }

    override fun getAppResource(): UniAppResource? = nativeApp?.appResource

    override fun getAppid(): String = appid
    /**
     * Set through setAppid before the config lookup in initApp, so it stays set even when loading
     * fails; clear empties it, destroy does not.
     */
    private var appid: String = ""

    /**
     * With no app attached this returns a new empty map each call, so anything put into it is not
     * kept.
     */
    override fun getFonts(): MutableMap<String, Typeface> = nativeApp?.fonts ?: mutableMapOf()

    /**
     * Pages are searched before popups, and null comes back when neither holds the id; the found
     * document is then used as an IUniNativeDocument.
     */
    override fun findNodeAllById(pageId: String, nodeId: String): IUniNativeElement? {
        val pageMgr: UniPageManager? = nativeApp?.pageManager
        val page: UniPage? = pageMgr?.findPageById(pageId)
        // 页面不存在时在弹窗中查找
        val target: UniPage = page ?: nativeApp?.popupManager?.findPopupById(pageId) ?: return null
        val document = target.document
        return (document as IUniNativeDocument).getNativeElementById(nodeId)
    }

    override fun getNavigationBarColor(): Int = mNavigationBarColor

    override fun getPageManager(): IUniNativePageManager? = nativeApp?.pageManager

    /**
     * The return inside let leaves the function, so the final null is reached only when the page
     * is missing and nativeApp is null.
     */
    override fun findPageAllById(pageId: String): IUniNativePage? {
        val pageMgr: UniPageManager? = nativeApp?.pageManager
        val page: UniPage? = pageMgr?.findPageById(pageId)
        if (page != null) {
            return page as IUniNativePage
        } else {
            nativeApp?.let {app ->
                return app.popupManager?.findPopupById(pageId)
            }
        }
        return null
    }

    override fun getPopupManager(): IPopupManager? {
        return nativeApp?.popupManager
    }

    /**
     * Stays false after an initApp whose config class could not be created, because nativeApp is
     * never assigned on that path.
     */
    override fun isActivate(): Boolean {
        return this.nativeApp != null;
    }

    /**
     * The back-press event is reported even with no app attached, and true is returned only when
     * the app says it consumed the press.
     */
    override fun onBackPressed(): Boolean {
        EngineLifecycleEventReporter.report(EngineLifecycleEventReporter.AppLifecycleEvent.onAppBackPressed)
        return if(nativeApp != null && nativeApp?.onBackPressed() == true){
            true
        }else {
            false
        }
    }

    /**
     * Pause is reported only while an app is attached, whereas onShow reports resume
     * unconditionally.
     */
    override fun onHide() {
        if (nativeApp != null) {
            EngineLifecycleEventReporter.report(EngineLifecycleEventReporter.AppLifecycleEvent.onAppPause)
            nativeApp?.onHide()
        }
    }

    /**
     * EventDataHelper wraps the key code with the event name, and the data is dispatched by its
     * type; false covers both an unhandled key and a missing app or helper.
     */
    override fun onKeyDown(keyCode: Int): Boolean {
        val keyEventData = EventDataHelper.getKeyEventData("onKeyDown", keyCode)
        if (this.nativeApp?.keyEventHelper?.dispatch(keyEventData.type,keyEventData) == true) {
            return true
        }
        return false
    }

    override fun onKeyLongPress(keyCode: Int): Boolean {
        val keyEventData = EventDataHelper.getKeyEventData("onKeyLongPress", keyCode)
        if (this.nativeApp?.keyEventHelper?.dispatch(keyEventData.type,keyEventData) == true) {
            return true
        }
        return false
    }

    override fun onKeyUp(keyCode: Int): Boolean {
        val keyEventData = EventDataHelper.getKeyEventData("onKeyUp", keyCode)
        if (this.nativeApp?.keyEventHelper?.dispatch(keyEventData.type,keyEventData) == true) {
            return true
        }
        return false
    }

    override fun onShow(_activity: Activity) {
        EngineLifecycleEventReporter.report(EngineLifecycleEventReporter.AppLifecycleEvent.onAppResume)
        nativeApp?.onShow()
        launchHelper.refresh()
    }

    override fun quit() {
        nativeApp?.quit()
    }

    override fun setNavigationBarColor(color: Int) {
        mNavigationBarColor = color
    }

    /**
     * Shown only in debug builds; the dialog is built once and reused, cannot be cancelled by
     * back, and pressing OK finishes the activity and drops the field so a later failure builds a
     * new one.
     */
    private fun showLoadError(activity: Activity) {
        if (APKConfig.DEBUG) {
            if (errorDialog == null) {
                this.errorDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.uniappx_app_load_error_tips)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        activity.finish()
                        errorDialog?.dismiss()
                        errorDialog = null
                    }
                    .create()
                    .apply {
                        setCancelable(false)
                    }
            }
            errorDialog?.show()
        }
    }

    /**
     * The single attached app, which is null before initApp, after destroy or clear, and when the
     * config could not be created.
     */
    private var nativeApp: IUniNativeApp? = null
    private var errorDialog: Dialog? = null
    private val logTag = "UniAppEngineHost"

    // 可选的开屏功能模块，不存在时忽略
    private fun loadSplashFeature(nativeApp: IUniNativeApp, activity: Activity?) {
        // A fresh instance is made with the no-argument constructor and load(app, activity) is
        // called on it; every Exception is swallowed, not only a missing class.
        try {
            Class.forName("io.dcloud.uniapp.splash.AOLFeature").apply {
                getDeclaredMethod("load", IUniNativeApp::class.java, Activity::class.java).invoke(
                    newInstance(),
                    nativeApp,
                    activity
                )
            }
        } catch (e: Exception) {
        }
    }

    // 通过反射调用应用包中生成的 main 入口
    private fun initFramework(nativeApp: IUniNativeApp) {
        // The two timestamps bracket the main call, and the after-time is written only when main
        // returns without throwing.
        val appInfo = AppTimeTrace.getAppTimeInfo(nativeApp.appid)
        appInfo.uniFrameWorkInitStartTime = AppTimeTrace.getTimeMillis()
        val isDebug: Boolean = APKConfig.DEBUG
        // Runs later on the DOM queue, so initFramework returns before the framework starts. For
        // an app package p, the static p.IndexKt.main(UniApp) is invoked with a null receiver.
        UniSDKEngine.getQueueManager().runOnDomQueue {
            try {
                val method: Method = Class.forName("${UniUtil.getUniAppPackage(nativeApp.appid)}.IndexKt")
                    .getMethod("main", UniApp::class.java)
                method.isAccessible = true
                method.invoke(
                    null,
                    nativeApp
                )
                appInfo.uniFrameWorkInitAfterTime = AppTimeTrace.getTimeMillis()
            } catch (e: ClassNotFoundException) {
                logError(isDebug, e)
            } catch (e: Throwable) {
                logError(isDebug, e)
            }
        }
    }

    /**
     * Debug builds send the error to the uts console, while release builds print the stack trace.
     */
    private fun logError(isDebug: Boolean, e: Throwable) {
        if (isDebug) {
            console.error(e)
        } else {
            e.printStackTrace()
        }
    }

    internal val launchHelper = AppLaunchHelper(context)
    private val application: Application = context
    /**
     * The order matters: timing starts, launchHelper reads the launch intent, EngineBootstrap
     * starts, and the appid is stored before the UTS hooks are set up and the config is looked up.
     * For an app package p, the config class is p.UniAppConfig.
     */
    fun initApp(activity: AppLaunchActivity, appid: String) {
        AppTimeTrace.getAppTimeInfo(appid).appEngineInitStartTime = System.currentTimeMillis()
        launchHelper.prepare(
            appid,
            activity.intent
        )
        EngineBootstrap.start(activity.application)
        setAppid(appid)
        UniSDKEngine.initUTSHooksClassArray(activity.application)
        // A null or non-AppConfig result takes the failure branch.
        ReflectionUtils.newInstance<Any?>("${UniUtil.getUniAppPackage(appid)}.UniAppConfig")
            .let { appConfig ->
                if(appConfig is AppConfig){
                    UniSDKEngine.getQueueManager().setSingleThread(appConfig.singleThread)
                    // Each extra is read and then removed, so a later read of activity.intent no
                    // longer sees it.
                    val loadDexDirectInfo = activity.intent.getStringExtra("load_dex_direct_info")
                    activity.intent.removeExtra("load_dex_direct_info")

                    // The autoTest extra is parsed as a boolean, with false as the fallback.
                    APKConfig.AUTO_TEST = UniUtil.getBoolean(activity.intent.getStringExtra("autoTest"), false)
                    activity.intent.removeExtra("autoTest")

                    nativeApp = AppHost(application,
                        appid, appConfig, loadDexDirectInfo
                    )
                    // Registration comes after nativeApp is assigned because getActivityManager
                    // reads nativeApp; the activity is then pushed and made top.
                    UniAppManager.insetApp(this)
                    getActivityManager()?.pushActivity(activity)
                    getActivityManager()?.setTopActivity(activity)
                    // The splash feature loads and the activity is notified before the framework
                    // main is queued.
                    loadSplashFeature(nativeApp!!, activity)
                    activity.onLoadAppReady(nativeApp!!)
                    initFramework(nativeApp!!)
                }else{
                    // The host is registered even on failure, but with nativeApp left null, so the
                    // delegate methods return their empty results.
                    UniAppManager.insetApp(this)
                    LogUtils.e(logTag, "Failed to initialize the resource to find the application")
                    showLoadError(activity)
                }
            }
        AppTimeTrace.getAppTimeInfo(appid).appEngineInitAfterTime = System.currentTimeMillis()
    }

    /**
     * Reports destroy, closes the app, detaches it, unregisters by appid and closes the
     * GlobalContainer; appid and bar colour are kept.
     */
    fun destroy() {
        EngineLifecycleEventReporter.report(EngineLifecycleEventReporter.AppLifecycleEvent.onAppDestroy)
        this.nativeApp?.onClosed()
        this.nativeApp = null
        UniAppManager.remove(appid)
        GlobalContainer.getInstance().close()
    }

    fun onNewIntent(intent: Intent?, activity: Activity) {
        launchHelper.refresh()
    }

    /**
     * nativeApp is read when the queued task runs, so nothing happens if the app was destroyed in
     * between.
     */
    fun closePage(pageId: String, pageUrl: String) {
        UniSDKEngine.getQueueManager().runOnDomQueue{
            nativeApp?.let { app ->
                app.pageManager?.onPageClose(pageId, pageUrl)
            }
        }
    }

    fun handlePermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionUtils.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    fun setAppid(appid: String) {
        this.appid = appid
    }
    /**
     * Transparent until setNavigationBarColor is called, and clear sets it back to transparent.
     */
    private var mNavigationBarColor: Int = Color.TRANSPARENT
}
