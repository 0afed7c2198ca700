/*
 * Failure callback for saving to the photo album. It logs errCode, errMsg and errSubject, hides
 * the loading prompt and shows a dialog that includes only errCode.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniMedia.IMediaError
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions

internal object DouyinXhsSaveErrorHandler : (IMediaError) -> Unit {
    override fun invoke(e: IMediaError) {
        console.log("保存相册失败，errCode：" + e.errCode + "，errMsg：" + e.errMsg + "，errSubject：" + e.errSubject, " at pages/douyin-xhs/douyin-xhs.uvue:216")
        hideLoading()
        showModal(ShowModalOptions(title = "提示", content = "保存相册失败，errCode：" + e.errCode, showCancel = false))
    }
}
