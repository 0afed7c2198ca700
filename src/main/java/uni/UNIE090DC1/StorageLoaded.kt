/*
 * Storage read success callback; it casts the loaded data to a string array and stores it in the
 * page's jxLogArr.
 */
package uni.UNIE090DC1

import io.dcloud.uts.UTSArray
import uts.sdk.modules.DCloudUniStorage.GetStorageSuccess

internal open class StorageLoaded(val page: GenPagesDouyinXhsDouyinXhs) : (GetStorageSuccess) -> Unit { 
	override fun invoke(res: GetStorageSuccess) {
		page.jxLogArr = res.data as UTSArray<String>
	}
}
