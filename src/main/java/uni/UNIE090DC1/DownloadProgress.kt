/*
 * Download progress callback; it logs each update and writes the truncated percentage into the
 * page's downloadProgress text, so 57.8 shows as 57.
 */
package uni.UNIE090DC1

import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import uts.sdk.modules.DCloudUniNetwork.OnProgressDownloadResult

internal open class DownloadProgress(val page: GenPagesDouyinXhsDouyinXhs) : (OnProgressDownloadResult) -> Unit { 
	override fun invoke(update: OnProgressDownloadResult) {
		console.log("progress : ", update.progress, " at pages/douyin-xhs/douyin-xhs.uvue:321")
		page.downloadProgress = "中 (" + update.progress.toInt() + "%)"
		// Only an exact 100 replaces that text with the completion label.
		if (numberEquals(update.progress, 100)) {
			page.downloadProgress = "完成"
		}
	}
}
