/*
 * Gives the app framework the app's display name and turns on its singleThread setting.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.appframe.AppConfig

class UniAppConfig : AppConfig() {
    override val name = "抖音小红书无水印解析"
    override val singleThread = true
}
