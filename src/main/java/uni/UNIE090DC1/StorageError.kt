/*
 * Storage read failure callback; it logs the error and resets the jxLog key to an empty string
 * array.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console

internal object StorageError: (UniError) -> Unit { 
	override fun invoke(e: UniError) {
		console.log("获取存储失败" + e, " at pages/douyin-xhs/douyin-xhs.uvue:106")
		setStorageSync("jxLog", UTSArray<String>())
	}
}
