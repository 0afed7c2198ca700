package uni.UNIE090DC1

import io.dcloud.uts.UTSArray
import uts.sdk.modules.DCloudUniStorage.GetStorageSuccess

/**
 * Loads stored log entries into the page's jxLogArr.
 */
internal open class StorageLoaded(xhs: GenPagesDouyinXhsDouyinXhs) : (GetStorageSuccess) -> Unit { 
	val xhs = xhs
	
	override fun invoke(res: GetStorageSuccess) {
		// Replaces the whole list with the stored data.
		xhs.jxLogArr = res.data as UTSArray<String>
	}
}
