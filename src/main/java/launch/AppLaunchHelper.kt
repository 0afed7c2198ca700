/*
 * Copies the launch intent and fills launchOptions from its data URI.
 */
package launch

import android.app.Application
import android.content.Intent

import io.dcloud.uts.Map

/** Keeps the launch intent and the launch options read from it. */
class AppLaunchHelper(private val context: Application) {
    var intent: Intent? = null
        private set
    val launchOptions = Map<String, Any?>()

    fun prepare(appid: String, intent: Intent?) {
        // Copied, so later changes to the caller's intent are not seen.
        this.intent = intent?.let { Intent(it) }
        refresh()
    }

    fun refresh() {
        // With no intent or no data, both options are set to null.
        val data = intent?.data
        launchOptions["appScheme"] = data?.scheme
        launchOptions["appLink"] = data?.toString()
    }
}
