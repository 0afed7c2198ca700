/*
 * Success callback for an album save. It acts only when isLast is true: it shows a completion
 * toast and hides the loading prompt, while earlier saves in a batch leave the prompt showing.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.showToast
import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

internal class DouyinXhsSaveSuccessHandler(private val isLast: Boolean) : (SaveImageToPhotosAlbumSuccess) -> Unit {
    override fun invoke(success: SaveImageToPhotosAlbumSuccess) {
        if (isLast) {
            showToast(ShowToastOptions(title = "图片保存成功，请到手机相册查看", icon = "none", position = "center"))
            hideLoading()
        }
    }
}
