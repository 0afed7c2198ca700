/*
 * Shows Android dialogs and toasts over the top activity for modal, toast, loading and
 * action-sheet prompts. Every call needs a current top activity and throws a NullPointerException
 * without one. Loading uses a single module-level ProgressDialog, which showLoading replaces and
 * hideLoading dismisses.
 */
package uts.sdk.modules.DCloudUniPrompt

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import io.dcloud.uniapp.extapi.topActivity
import io.dcloud.uts.UTSArray

open class ShowModalOptions(
    open var title: String? = null, open var content: String? = null, open var showCancel: Boolean? = true, open var cancelText: String? = null,
    open var confirmText: String? = null, open var success: ((ShowModalSuccess) -> Unit)? = null
)
open class ShowModalSuccess(open var confirm: Boolean, open var cancel: Boolean)
open class ShowToastOptions(open var title: String, open var icon: String? = "success", open var duration: Number? = 1500, open var position: String? = null)
open class ShowLoadingOptions(open var title: String)
open class ShowActionSheetOptions(open var itemList: UTSArray<String>, open var success: ((ShowActionSheetSuccess) -> Unit)? = null)
open class ShowActionSheetSuccess(open var tapIndex: Number)

// Back cancels.
fun showModal(options: ShowModalOptions) {
    /**
     * confirm and cancel always have opposite values. The ?: Unit gives the lambda a Unit result
     * when success is null.
     */
    val answer = { ok: Boolean -> options.success?.invoke(ShowModalSuccess(ok, !ok)) ?: Unit }
    AlertDialog.Builder(topActivity()!!).setTitle(options.title).setMessage(options.content)
        .setPositiveButton(options.confirmText ?: "确定") { _, _ -> answer(true) }
        .apply { if (options.showCancel != false) setNegativeButton(options.cancelText ?: "取消") { _, _ -> answer(false) } }
        .setOnCancelListener { answer(false) }
        .show()
}

fun showToast(options: ShowToastOptions) =
    Toast.makeText(topActivity()!!, options.title, if ((options.duration?.toInt() ?: 1500) > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()

private var loading: ProgressDialog? = null

fun showLoading(options: ShowLoadingOptions) {
    // Dismissing any earlier dialog first keeps at most one loading dialog open.
    hideLoading()
    // It cannot be cancelled, so it stays open until hideLoading.
    loading = ProgressDialog(topActivity()!!).apply { setMessage(options.title); setCancelable(false); show() }
}

fun hideLoading() {
    loading?.dismiss()
    loading = null
}

fun showActionSheet(options: ShowActionSheetOptions) {
    // tapIndex is the zero-based position in itemList. Dismissing the sheet without tapping an
    // item calls nothing.
    AlertDialog.Builder(topActivity()!!).setItems(options.itemList.toTypedArray()) { _, which -> options.success?.invoke(ShowActionSheetSuccess(which)) }.show()
}
