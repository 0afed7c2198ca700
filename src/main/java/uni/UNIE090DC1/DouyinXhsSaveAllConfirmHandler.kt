/*
 * If the confirm dialog is accepted, shows a loading prompt and calls page.down with true for each
 * entry in page.imgs. If it is cancelled, nothing happens.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.showLoading
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalSuccess

internal class DouyinXhsSaveAllConfirmHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (ShowModalSuccess) -> Unit {
    override fun invoke(res: ShowModalSuccess) {
        if (res.confirm) {
            showLoading(ShowLoadingOptions(title = "图集保存中……"))
            page.imgs.forEach(DouyinXhsSaveEachImageHandler(page))
        }
    }
}
