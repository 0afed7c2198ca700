/*
 * Action sheet success callback that passes its stored URL, with true, to the page's down method.
 */
package uni.UNIE090DC1

import uts.sdk.modules.DCloudUniPrompt.ShowActionSheetSuccess

internal open class ActionSheetConfirm(val page: GenPagesDouyinXhsDouyinXhs, val url: String) : (ShowActionSheetSuccess) -> Unit { 
	override fun invoke(success: ShowActionSheetSuccess) {
		page.down(url, true);
	}
}
