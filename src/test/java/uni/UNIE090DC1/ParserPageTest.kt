/*
 * Checks the parser page: its title and hint, the rejection of input that is not a share link, and
 * how a parsed video post and a parsed gallery post appear. The links come from Drive, which gets
 * their data from the local server.
 */
package uni.UNIE090DC1

import app.TestApp
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uts.UTSArray
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParserPageTest {
    @After fun stop() = Drive.stop()

    @Test fun opensTheParserPageWithItsTitle() {
        Drive.start()
        TestApp.tap("抖音")
        assertEquals("抖音", TestApp.top()!!.title.toString())
        assertEquals("粘贴抖音分享口令/链接", TestApp.input()!!.hint.toString())
        assertTrue(Drive.images("static/img/cover.png").isNotEmpty())
    }

    @Test fun rejectsABadLink() {
        Drive.start()
        TestApp.tap("抖音")
        TestApp.type("hello")
        // The clear icon shows as soon as the input holds text, and tapping it empties the input.
        assertTrue(Drive.images("close_fill.png").isNotEmpty())
        TestApp.tap("解析")
        // "hello" is not a share link, so parsing stops with this toast.
        assertEquals("分享口令/链接粘贴不正确", TestApp.toast())
        Drive.images("close_fill.png")[0].performClick()
        TestApp.settle()
        assertEquals("", TestApp.input()!!.text.toString())
    }

    @Test fun showsAVideoPost() {
        Drive.start()
        Drive.parse("抖音", Drive.douyinVideo)
        val download = TestApp.findText("下载")!!
        val at = IntArray(2).also { download.getLocationOnScreen(it) }
        // The 下载 button's bottom edge must lie within the window height, so it is not pushed off
        // screen.
        assertTrue(at[1] + download.height <= TestApp.top()!!.window.decorView.height)
        assertTrue(TestApp.views().any { it.javaClass.name.contains("IjkPlayerView") })
        // The parsed link is stored first in jxLog.
        assertEquals(Drive.douyinVideo, (getStorageSync("jxLog") as UTSArray<*>)[0])
        TestApp.tap("文案信息")
        assertTrue(Drive.texts().containsAll(listOf("作者: @抖音作者", "文案: 抖音作者 的示例视频 #日常")))
        assertTrue(Drive.images("cover-douyin.png").isNotEmpty())
        // With the server stopped, parsing again still closes the loading dialog, and the toast
        // starts with request:fail.
        TestApp.stopServer()
        TestApp.tap("视频/图集")
        TestApp.tap("解析")
        Drive.loaded()
        assertTrue(TestApp.toast()!!.startsWith("request:fail"))
    }

    @Test fun showsAGalleryPost() {
        Drive.start()
        Drive.parse("小红书", Drive.xhsGallery)
        // Each of the three images appears exactly once, with no duplicates.
        for (i in 1..3) assertEquals(1, Drive.images("img-$i.png").size)
    }
}
