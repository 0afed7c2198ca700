/*
 * Reads the app id from the manifest meta-data, builds an AppEngineHost with it and exposes that
 * host to the engine base class. New intents are stored and forwarded to the host, the loaded
 * app's name becomes the title, and destroying the activity destroys the host.
 */
package io.dcloud.uniapp.appframe.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import app.engine.AppEngineHost
import app.engine.EngineActivity
import io.dcloud.uniapp.appframe.IUniNativeApp

/** Starts the app the manifest names and stays below its page activities; its end ends the app. */
class AppLaunchActivity : EngineActivity() {
    private var appHost: AppEngineHost? = null
    override val host get() = appHost

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the meta-data bundle or the key is missing, an empty id is passed on rather than an
        // exception thrown.
        val appid = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("DCLOUD_UNI_APPID") ?: ""
        appHost = AppEngineHost(application).also { it.initApp(this, appid) }
    }

    fun onLoadAppReady(app: IUniNativeApp) {
        title = app.appConfig.name
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        appHost?.onNewIntent(intent, this)
    }

    override fun onDestroy() {
        appHost?.destroy()
        appHost = null
        super.onDestroy()
    }
}
