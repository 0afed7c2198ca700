/*
 * Declares read-only contracts for the app's id, a page's id, url, document and style, the page
 * manager's lookups, and popup lookup by page id.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uts.Map

interface UniApp {
    val appid: String
}

interface StandardPage {
    fun getPageId(): String
    fun getPageUrl(): String
    var document: UniDocument?
    fun getStyle(): Map<String, Any?>
}

interface UniPageManager {
    fun findPageById(pageId: String): UniPage?
    fun getTopPage(): UniPage?
    fun getAllPages(): List<UniPage>
}

interface IPopupManager {
    fun findPopupById(pageId: String): IUniNativePage?
}
