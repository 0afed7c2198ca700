package uts.sdk.modules.DCloudUniStorage

import android.content.Context
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.appContext
import io.dcloud.uniapp.extapi.onMain
import io.dcloud.uts.JSON

open class GetStorageOptions(open var key: String, open var success: ((GetStorageSuccess) -> Unit)? = null, open var fail: ((UniError) -> Unit)? = null)
open class GetStorageSuccess(open var data: Any?)

// JSON text in the SharedPreferences "uni_storage".
private fun prefs() = appContext().getSharedPreferences("uni_storage", Context.MODE_PRIVATE)

fun setStorageSync(key: String, data: Any?) {
    prefs().edit().putString(key, JSON.stringify(data)).commit()
}

fun getStorageSync(key: String): Any? = prefs().getString(key, null)?.let { JSON.parse(it, Any::class.java) }

// Reads and answers in turn on the main looper, after the callbacks of earlier calls; a missing key fails.
fun getStorage(options: GetStorageOptions) {
    onMain {
        val text = prefs().getString(options.key, null)
        if (text == null) options.fail?.invoke(UniError("uni-storage", 1300002, "getStorage:fail data not found"))
        else options.success?.invoke(GetStorageSuccess(JSON.parse(text, Any::class.java)))
    }
}
