package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniNetwork.DownloadFileFail
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Download failure callback; it logs, closes the loading indicator and tells the user.
 */
internal object DownloadFail: (DownloadFileFail) -> Unit { 
	override fun invoke(e: DownloadFileFail) {
		console.log("下载失败" + e, " at pages/douyin-xhs/douyin-xhs.uvue:317")
		hideLoading()
		showToast(ShowToastOptions(title = "视频下载失败", position = "bottom"))
	}
}
