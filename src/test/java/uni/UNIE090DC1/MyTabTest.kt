/*
 * Drives the 我的 tab: the about dialog, the manual update check, and the 解析记录 page. That page lists
 * the links kept under the storage key jxLog. openLog writes jxLog before opening the page, so the
 * rows shown come from the seeded records.
 */
package uni.UNIE090DC1

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import app.TestApp
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    @After fun stop() = Drive.stop()

    /** Starts with two records and opens 解析记录. */
    private fun openLog(vararg records: String) {
        Drive.start()
        // Written after start but before the page opens, so the page reads these records when it
        // loads.
        setStorageSync("jxLog", utsArrayOf(*records))
        TestApp.tap("我的")
        TestApp.tap("解析记录")
        assertEquals("解析记录", TestApp.top()!!.title.toString())
    }

    /**
     * The view showing 解析记录空空如也. Its enabled state tells whether clearing is offered, and it stays
     * disabled while the list is empty.
     */
    private fun clearButton() = TestApp.findText("解析记录空空如也")!!

    @Test fun aboutShowsTheAppText() {
        Drive.start()
        TestApp.tap("我的")
        TestApp.tap("关于")
        val d = Drive.dialog("关于")!!
        assertTrue(shadowOf(d).message.contains("版本: V1.0.3"))
        assertFalse(d.getButton(BUTTON_NEGATIVE).isShown)
    }

    @Test fun updateCheckFindsNewerLatestOrFails() {
        Drive.start()
        TestApp.tap("我的")
        TestApp.tap("检查更新")
        // At version 103 the check reports up to date, and at 104 it offers the update. With the
        // server stopped it reports failure.
        assertTrue(Drive.toast("当前已是最新版本"))
        Drive.setVersion(104)
        TestApp.tap("检查更新")
        Drive.press(Drive.dialog("更新提示")!!, BUTTON_POSITIVE)
        assertTrue(TestApp.external.any { it.data.toString().endsWith(".apk") })
        TestApp.stopServer()
        TestApp.tap("检查更新")
        assertTrue(Drive.toast("检查失败，请稍后重试"))
    }

    @Test fun opensARecord() {
        // The query with & and an escaped %41 checks that the record reaches the parser input
        // unchanged.
        val withQuery = Drive.xhsGallery + "?s=1&t=%41"
        openLog(Drive.douyinGallery, withQuery)
        assertTrue(Drive.texts().containsAll(listOf(Drive.douyinGallery, withQuery)))
        TestApp.tap(withQuery)
        assertEquals("小红书", TestApp.top()!!.title.toString())
        assertEquals(withQuery, TestApp.input()!!.text.toString())
    }

    @Test fun deletesARecord() {
        openLog(Drive.douyinGallery, Drive.xhsGallery)
        // The first close icon belongs to the first record, douyinGallery.
        Drive.images("close_fill.png")[0].performClick()
        TestApp.settle()
        assertFalse(Drive.texts().contains(Drive.douyinGallery))
        // Relaunching shows that the deletion reached jxLog, not only the list on screen.
        TestApp.close()
        TestApp.launch()
        assertEquals(listOf(Drive.xhsGallery), (getStorageSync("jxLog") as UTSArray<*>).toList())
    }

    @Test fun clearsAllRecords() {
        openLog(Drive.douyinGallery)
        TestApp.tap("清空解析记录")
        Drive.press(Drive.dialog("提示")!!, BUTTON_POSITIVE)
        assertFalse(clearButton().isEnabled)
        assertFalse(Drive.texts().contains(Drive.douyinGallery))
        // Going back and reopening the page shows that the cleared state was kept.
        TestApp.back()
        TestApp.tap("解析记录")
        assertFalse(clearButton().isEnabled)
    }
}
