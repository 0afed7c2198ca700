package uni.UNIE090DC1

import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniNetwork.DownloadFileFail

/**
 * Download failure callback; it only logs.
 */
internal object DownloadFail: (DownloadFileFail) -> Unit { 
	override fun invoke(e: DownloadFileFail) {
		// No hideLoading or user message happens on this path.
		console.log("下载失败" + e, " at pages/douyin-xhs/douyin-xhs.uvue:317")
	}
}
