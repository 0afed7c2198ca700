/*
 * Handles a failed parse request: it logs the error, hides the loading prompt and shows an error
 * dialog with no cancel button, then resets the page and sets imgs to a single empty string.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import uts.sdk.modules.DCloudUniNetwork.RequestFail
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions

internal class DouyinXhsRequestFailHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (RequestFail) -> Unit {
    override fun invoke(e: RequestFail) {
        console.log(e, " at pages/douyin-xhs/douyin-xhs.uvue:175")
        hideLoading()
        var errorMsg = "请重试或检查分享口令/链接是否正确"
        // The extra note is appended only when pageTitle equals this one title.
        if (page.pageTitle == "快手") errorMsg += "(快手暂不支持图集解析)"
        showModal(ShowModalOptions(title = "出错了", content = errorMsg, showCancel = false))
        page.reset()
        page.imgs = utsArrayOf("")
    }
}
