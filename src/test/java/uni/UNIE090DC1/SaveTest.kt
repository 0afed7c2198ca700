/*
 * Checks saving to the album: the video through the 下载 button, and images through the long-press
 * menu. start records the album's file names before parsing, and album() leaves those out. Each
 * test therefore sees only its own saves.
 */
package uni.UNIE090DC1

import app.TestApp
import io.dcloud.uniapp.extapi.showLoading
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniNetwork.DownloadFileFail
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions

@RunWith(RobolectricTestRunner::class)
class SaveTest {
    @After fun stop() = Drive.stop()

    private var before = emptySet<String>()

    /** Files the test added to the photo album. */
    private fun album() = TestApp.album().map { it.name }.filter { it !in before }

    private fun start(platform: String, link: String) {
        Drive.start()
        // Taken before parsing, so files already in the album are left out.
        before = album().toSet()
        Drive.parse(platform, link)
    }

    /** Long-presses the image showing [part], picks [item] and waits for the toast 下载成功. */
    private fun save(part: String, item: String) {
        Drive.longPress(Drive.images(part)[0])
        assertTrue(TestApp.tap(item))
        assertTrue(Drive.toast("下载成功"))
    }

    @Test fun savesTheVideo() {
        start("抖音", Drive.douyinVideo)
        TestApp.tap("下载")
        assertTrue(Drive.toast("下载成功"))
        // After success the button reads 下载 100%. Tapping it again with the server down gives the
        // failure toast, and the loading still closes.
        assertTrue(Drive.texts().contains("下载 100%"))
        assertTrue(album().single().matches(Regex("douyinjx.*\\.mp4")))
        TestApp.stopServer()
        TestApp.tap("下载 100%")
        assertTrue(Drive.toast("视频下载失败"))
        Drive.loaded()
    }

    @Test fun aFailedVideoDownloadEndsTheLoadingAndTells() {
        Drive.start()
        showLoading(ShowLoadingOptions(title = "视频保存中……"))
        TestApp.settle()
        // Calls the failure handler directly while a loading dialog is open. This checks that it
        // both hides the loading and shows the toast.
        DownloadFail(DownloadFileFail(1, "downloadFile:fail"))
        assertTrue(Drive.toast("视频下载失败"))
        assertTrue(Drive.loaded())
    }

    @Test fun savesOneImage() {
        start("小红书", Drive.xhsGallery)
        save("img-2.png", "保存到相册")
        assertTrue(album().single().endsWith("img-2.png"))
    }

    @Test fun savesTheLongImage() {
        start("小红书", Drive.xhsGallery)
        save("img-1.png", "保存为长图")
        val png = album().single()
        // The long image is a new PNG whose name does not contain img-, so it is not one of the
        // source images.
        assertTrue(png.endsWith(".png") && !png.contains("img-"))
    }

    @Test fun savesTheWholeGallery() {
        start("抖音", Drive.douyinGallery)
        save("img-1.png", "一键保存整个图集")
        // The three saves may land one after another, so the test waits up to 3000 ms for all of
        // them.
        TestApp.settle(3000) { album().size == 3 }
        // Names are compared from after their first '_', e.g. a saved name a_img-2.png gives
        // img-2.png.
        assertEquals(listOf("img-1.png", "img-2.png", "img-3.png"), album().map { it.substringAfter('_') }.sorted())
    }

    @Test fun savesTheCover() {
        start("小红书", Drive.xhsGallery)
        // The cover image only shows on the 文案信息 tab.
        TestApp.tap("文案信息")
        save("cover-xhs.png", "保存封面")
        assertTrue(album().single().endsWith("cover-xhs.png"))
    }
}
