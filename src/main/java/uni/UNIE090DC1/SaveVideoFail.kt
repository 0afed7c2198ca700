/*
 * Video save failure callback; it logs, closes the loading indicator and shows a modal with the
 * error code and no cancel button.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniMedia.IMediaError
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions

internal object SaveVideoFail: (IMediaError) -> Unit { 
	override fun invoke(e: IMediaError) {
		console.log("保存失败", " at pages/douyin-xhs/douyin-xhs.uvue:306")
		hideLoading()
		showModal(ShowModalOptions(title = "提示", content = "视频保存失败，errCode：" + e.errCode, showCancel = false))
	}
}
