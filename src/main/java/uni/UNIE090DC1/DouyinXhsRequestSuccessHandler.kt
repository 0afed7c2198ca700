/*
 * Fills the page from a successful parse response, hiding the loading prompt first and ending with
 * a short toast. Author, UID, describe and cover become empty strings when any level of res.data
 * is null. A type of 图文 is handled as an image set. Any other type, including a missing one, is
 * handled as a video.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.times
import io.dcloud.uts.utsArrayOf
import uts.sdk.modules.DCloudUniNetwork.RequestSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

internal class DouyinXhsRequestSuccessHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (RequestSuccess<IRootType>) -> Unit {
    override fun invoke(res: RequestSuccess<IRootType>) {
        hideLoading()
        console.log(res.data, " at pages/douyin-xhs/douyin-xhs.uvue:145")
        page.author = res.data?.data?.author ?: ""
        page.UID = res.data?.data?.uid ?: ""
        page.describe = res.data?.data?.title ?: ""
        page.cover = res.data?.data?.cover ?: ""
        var parseMessage = ""
        if (res.data?.data?.type == "图文") {
            page.isVideo = false
            page.imgs = res.data?.data?.images ?: utsArrayOf("")
            // one random background colour per image
            page.imgBgColors = UTSArray()
            // imgBgColors is rebuilt with one entry per imgs element, so both arrays stay
            // index-aligned. When images is null, imgs is [""] and one colour is still added.
            for (i in 0 until page.imgs.length.toInt()) {
                val arr = utsArrayOf("#D4E4F5", "#FCE9E7" ,"#E6E2F3", "#F7EFD0", "#E5F3F1")
                // With five colours, floor(random()*5) gives 0 to 4; for example, 0.73 gives
                // floor(3.65) = 3.
                val randomIndex = Math.floor(Math.random() * arr.length.toDouble()).toInt()
                page.imgBgColors.push(arr[randomIndex])
            }
            parseMessage = "解析成功，长按图片可保存"
        } else {
            page.isVideo = true
            page.videoSrc = res.data?.data?.url ?: ""
            parseMessage = "解析成功"
        }
        showToast(ShowToastOptions(title = parseMessage, duration = 1000))
    }
}
