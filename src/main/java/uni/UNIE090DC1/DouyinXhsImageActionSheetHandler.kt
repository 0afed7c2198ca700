/*
 * Acts on the tapped action-sheet index. Index 0 shows a loading prompt and passes url to
 * page.down with true. Index 1 snapshots the element with id snapshot-content and routes the
 * result to the snapshot success and fail handlers. Index 2 asks for confirmation before saving
 * all images, and any other index does nothing.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.getElementById
import io.dcloud.uniapp.extapi.showLoading
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.runtime.TakeSnapshotOptions
import uts.sdk.modules.DCloudUniPrompt.ShowActionSheetSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

internal class DouyinXhsImageActionSheetHandler(
    private val page: GenPagesDouyinXhsDouyinXhs,
    private val url: String
) : (ShowActionSheetSuccess) -> Unit {
    override fun invoke(res: ShowActionSheetSuccess) {
        val index = res.tapIndex
        if (index == 0) {
            showLoading(ShowLoadingOptions(title = "图片保存中……"))
            // down saves it as an image.
            page.down(url, true)
        } else if (index == 1) {
            showToast(ShowToastOptions(title = "长图保存中……", position = "bottom"))
            // The !! throws if no element has the id snapshot-content, so that element has to
            // exist on the page before this option is tapped.
            getElementById("snapshot-content")!!.takeSnapshot(TakeSnapshotOptions(
                success = DouyinXhsSnapshotSuccessHandler(page),
                fail = DouyinXhsSnapshotFailHandler
            ))
        } else if (index == 2) {
            showModal(ShowModalOptions(content = "确定保存所有图片？", success = DouyinXhsSaveAllConfirmHandler(page)))
        }
    }
}
