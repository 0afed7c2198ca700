/*
 * Checks compressVideo's callbacks for a readable file, an empty file and a missing path. compress
 * waits up to 3000 ms for complete, then asserts that complete got the same object as success or
 * fail, and returns it.
 */
package uts.sdk.modules

import app.TestApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniMedia.CompressVideoOptions
import uts.sdk.modules.DCloudUniMedia.CompressVideoSuccess
import uts.sdk.modules.DCloudUniMedia.IMediaError
import uts.sdk.modules.DCloudUniMedia.compressVideo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompressVideoTest {
    @After fun close() = TestApp.close()

    private fun compress(src: String): Pair<Any?, Any?> {
        var done: Any? = null
        var complete: Any? = null
        compressVideo(CompressVideoOptions(src, success = { done = it }, fail = { done = it }, complete = { complete = it }))
        TestApp.settle(3000) { complete != null }
        // complete must receive the very object given to success or fail, not a copy.
        assertSame(done, complete)
        return done to complete
    }

    @Test fun compressVideoSucceedsOrFails() {
        TestApp.launch()
        val video = File.createTempFile("video", ".mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        val ok = compress("file://" + video.path).first as CompressVideoSuccess
        assertTrue(ok.tempFilePath.startsWith("file://"))
        // The output keeps all 5000 bytes, and size reports the same count.
        assertEquals(5000L, File(ok.tempFilePath.removePrefix("file://")).length())
        assertEquals(5000L, ok.size.toLong())
        // An empty file gives errCode 1101004, and a path that does not exist gives 1101010.
        assertEquals(1101004, (compress(File.createTempFile("empty", ".mp4").path).first as IMediaError).errCode)
        assertEquals(1101010, (compress("/no/such.mp4").first as IMediaError).errCode)
    }
}
