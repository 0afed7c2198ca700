/*
 * Download success callback; it hands the temporary file path to saveVideoToPhotosAlbum, and
 * SaveVideoSuccess or SaveVideoFail reports the result.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.saveVideoToPhotosAlbum
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileSuccess

internal object DownloadSuccess: (DownloadFileSuccess) -> Unit { 
	override fun invoke(e: DownloadFileSuccess) {
		console.log("下载成功", " at pages/douyin-xhs/douyin-xhs.uvue:293")
		// The loading indicator stays open here because both save callbacks close it.
		saveVideoToPhotosAlbum(SaveVideoToPhotosAlbumOptions(filePath = e.tempFilePath, success = SaveVideoSuccess, fail = SaveVideoFail))
	}
}
