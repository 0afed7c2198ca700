/*
 * Failure callback for takeSnapshot. It logs the failure object and shows a toast at the bottom of
 * the screen, leaving the page state unchanged.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.runtime.TakeSnapshotFail
import io.dcloud.uts.console
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

internal object DouyinXhsSnapshotFailHandler : (TakeSnapshotFail) -> Unit {
    override fun invoke(res: TakeSnapshotFail) {
        console.log(res, " at pages/douyin-xhs/douyin-xhs.uvue:258")
        showToast(ShowToastOptions(title = "长图保存失败", position = "bottom"))
    }
}
