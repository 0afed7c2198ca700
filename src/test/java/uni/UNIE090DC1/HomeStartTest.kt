/*
 * Checks the two dialogs that launch may show, the update prompt and the notice. The app restarts
 * while the server data changes, so what the app saved between launches decides what shows. Each
 * test starts through Drive and stops in stop.
 */
package uni.UNIE090DC1

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import app.TestApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeStartTest {
    @After fun stop() = Drive.stop()

    /**
     * Relaunches without touching the server or the data files. Choices the app stored, such as an
     * ignored version or a read notice, carry over.
     */
    private fun restart() {
        TestApp.close()
        TestApp.launch()
        TestApp.settle(2500)
    }

    @Test fun updatePromptOffersTheNewVersionUntilIgnored() {
        Drive.start(104)
        val d = Drive.dialog("更新提示")!!
        assertEquals("版本 104 说明", shadowOf(d).message.toString())
        assertEquals("忽略此版本", d.getButton(BUTTON_NEGATIVE).text)
        // Accepting sends an external VIEW intent for an .apk link. It does not stop the prompt
        // from returning on the next launch.
        Drive.press(d, BUTTON_POSITIVE)
        assertTrue(TestApp.external.any { it.action == "android.intent.action.VIEW" && it.data.toString().endsWith(".apk") })
        restart()
        // Ignoring 104 hides the prompt at the next launch. 105 brings it back, and 103 shows
        // nothing.
        Drive.press(Drive.dialog("更新提示")!!, BUTTON_NEGATIVE)
        restart()
        assertNull(Drive.dialog("更新提示"))
        Drive.setVersion(105)
        restart()
        Drive.dialog("更新提示")!!.dismiss()
        Drive.setVersion(103)
        restart()
        assertNull(Drive.dialog("更新提示"))
    }

    @Test fun noticeShowsUntilRead() {
        Drive.start()
        val d = Drive.dialog("公告")!!
        assertEquals("欢迎使用！解析服务已更新，如遇问题请在“我的”页反馈。", shadowOf(d).message.toString())
        assertFalse(d.getButton(BUTTON_NEGATIVE).isShown)
        Drive.press(d, BUTTON_POSITIVE)
        restart()
        assertNull(Drive.dialog("公告"))
        // A notice under a new key shows again even though the earlier one was read.
        Drive.data("notice.json").writeText("""{"656d944e841d0562c8f85d90":{"content":"新公告"}}""")
        restart()
        assertEquals("新公告", shadowOf(Drive.dialog("公告")!!.apply { dismiss() }).message.toString())
        // With the server down the notice is skipped and the home page still shows its 抖音 entry.
        TestApp.stopServer()
        restart()
        assertNull(Drive.dialog("公告"))
        assertNotNull(TestApp.findText("抖音"))
    }
}
