/*
 * Base activity that reports start, resume, stop and destroy to UniActivityManager. It forwards
 * back, key and permission events to the current app. When there is no such app, or the app
 * returns false, the platform's default handling runs.
 */
package app.engine

import android.app.Activity
import android.view.KeyEvent

import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.activity.UniActivityManager

/** Hands start/stop, back, keys and permission results to the app host. */
open class EngineActivity : Activity() {
    /**
     * Read again on every event, so events go to the app inserted last in UniAppManager. The value
     * is null when that app is not an AppEngineHost.
     */
    open val host: AppEngineHost? get() = UniAppManager.getCurrentApp() as? AppEngineHost

    override fun onStart() {
        super.onStart()
        UniActivityManager.onActivityStarted(this)
    }

    override fun onResume() {
        super.onResume()
        UniActivityManager.setTopActivity(this)
    }

    override fun onStop() {
        super.onStop()
        UniActivityManager.onActivityStopped()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only a true result consumes the back press; otherwise the default behaviour finishes the
        // activity.
        if (host?.onBackPressed() != true) super.onBackPressed()
    }

    /**
     * A key is passed to the default handler only when the host is missing or returns false. The
     * same rule holds for key up and long press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = host?.onKeyDown(keyCode) == true || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent?) = host?.onKeyUp(keyCode) == true || super.onKeyUp(keyCode, event)

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?) = host?.onKeyLongPress(keyCode) == true || super.onKeyLongPress(keyCode, event)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        host?.handlePermissionResult(this, requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        UniActivityManager.removeActivity(this)
        super.onDestroy()
    }
}
