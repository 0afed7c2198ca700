package uni.UNIE090DC1

import io.dcloud.uts.console
import io.dcloud.uniapp.runtime.TakeSnapshotSuccess

internal class DouyinXhsSnapshotSuccessHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (TakeSnapshotSuccess) -> Unit {
    override fun invoke(res: TakeSnapshotSuccess) {
        console.log(res.tempFilePath, " at pages/douyin-xhs/douyin-xhs.uvue:250")
        // The snapshot is a PNG, so it is saved as an image.
        page.down(res.tempFilePath, true)
    }
}
