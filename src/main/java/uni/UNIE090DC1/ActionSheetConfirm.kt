package uni.UNIE090DC1

import uts.sdk.modules.DCloudUniPrompt.ShowActionSheetSuccess

/**
 * Action sheet confirm handler bound to one page and one url.
 */
internal open class ActionSheetConfirm(xhs: GenPagesDouyinXhsDouyinXhs, url: String) : (ShowActionSheetSuccess) -> Unit { 
	val xhs = xhs
	val url = url
	
	override fun invoke(success: ShowActionSheetSuccess) {
		// The tapped item is not read, so any choice calls down with true.
		xhs.down(url, true);
	}
}
