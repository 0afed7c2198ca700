package uni.UNIE090DC1

import io.dcloud.uts.console
import io.dcloud.uniapp.runtime.TakeSnapshotSuccess
import kotlin.jvm.internal.Ref

internal class DouyinXhsSnapshotSuccessHandler(private val self: Ref.ObjectRef<GenPagesDouyinXhsDouyinXhs>) : (TakeSnapshotSuccess) -> Unit {
    override fun invoke(res: TakeSnapshotSuccess) {
        console.log(res.tempFilePath, " at pages/douyin-xhs/douyin-xhs.uvue:250")
        // The snapshot is a PNG, so it is saved as an image.
        self.element.down(res.tempFilePath, true)
    }
}
