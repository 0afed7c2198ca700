/*
 * Video save success callback; it closes the loading indicator, logs, and shows a centered toast
 * with no icon that tells the user to check the photo album.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

internal object SaveVideoSuccess: (SaveVideoToPhotosAlbumSuccess) -> Unit { 
	override fun invoke(success: SaveVideoToPhotosAlbumSuccess) {
		hideLoading()
		console.log("保存成功", " at pages/douyin-xhs/douyin-xhs.uvue:298")
		showToast(ShowToastOptions(title = "视频保存成功，请到手机相册查看", icon = "none", position = "center"))
	}
}
