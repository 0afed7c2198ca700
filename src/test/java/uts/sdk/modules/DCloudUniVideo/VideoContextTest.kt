/*
 * Checks the video component on a parsed video post. Attributes and context calls must reach the
 * IjkPlayerView behind the .video element, and a player error must reach the page as an error
 * event. page parses the Douyin video and returns the top page's document.
 */
package uts.sdk.modules.DCloudUniVideo

import app.TestApp
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.extapi.createVideoContext
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.UNIE090DC1.Drive

@RunWith(RobolectricTestRunner::class)
class VideoContextTest {
    @After fun stop() = Drive.stop()

    private fun page(): UniNativeDocumentImpl {
        Drive.start()
        Drive.parse("抖音", Drive.douyinVideo)
        // After parsing, the top page is the result page that holds the .video element.
        return UniAppManager.getCurrentApp()!!.getPageManager()!!.getTopPage()!!.document as UniNativeDocumentImpl
    }

    @Test fun contextCallsAndAttributesReachThePlayer() {
        val doc = page()
        val el = doc.querySelector(".video")!!
        val player = (el.component as VideoComponent).playerView!!
        assertTrue(player.source!!.endsWith("/media/video.mp4"))
        el.setAttribute("show-mute-btn", "true")
        // The show-mute-btn attribute ends up in the player's settings under showMuteBtn.
        assertEquals(true, player.settings["showMuteBtn"])
        val ctx = createVideoContext(el.getId(), doc.vm!!)
        ctx.play()
        // The player only starts once its source is prepared, so the test waits for isPlaying.
        assertTrue(TestApp.settle(3000) { player.isPlaying() })
        ctx.pause()
        ctx.seek(2)
        ctx.requestFullScreen(RequestFullScreenOptions(direction = 0))
        TestApp.settle(300)
        assertFalse(player.isPlaying())
        // seek takes seconds, so seek(2) lands at 2000 ms.
        assertEquals(2000L, player.getCurrentPosition())
        assertTrue(player.fullScreen)
    }

    @Test fun playerErrorReachesThePageAsAnEvent() {
        val el = page().querySelector(".video")!!
        val got = ArrayList<UniVideoErrorEventImpl>()
        el.events["error"] = fun(e: UniVideoErrorEventImpl) { got.add(e) }
        (el.component as VideoComponent).playerView!!.raiseError(-38, 0)
        val err = got.single().detail as VideoErrorImpl
        // Player error -38 with extra 0 reaches the page as errCode 300001, message "sdk error"
        // and cause message "-38-0".
        assertEquals(300001, err.errCode)
        assertEquals("sdk error", err.errMsg)
        assertEquals("-38-0", err.cause!!.message)
    }
}
