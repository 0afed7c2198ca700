// Stand-in for the android-transcoder library's MediaTranscoder, with only the members this project calls.
// It copies the input to the output on a background thread and reports on the main looper: a missing input
// fails; an empty input has no track to write, so it completes without an output.
package io.dcloud.uts.androidtranscoder

import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future

class MediaTranscoder private constructor() {
    interface Listener {
        fun onTranscodeProgress(progress: Double)
        fun onTranscodeCompleted()
        fun onTranscodeCanceled()
        fun onTranscodeFailed(exception: Exception)
    }

    fun transcodeVideo(inPath: String, outPath: String, listener: Listener): Future<*> = pool.submit {
        val main = Handler(Looper.getMainLooper())
        try {
            val input = File(inPath)
            if (input.length() > 0) input.copyTo(File(outPath), true) else input.inputStream().close()
            main.post { listener.onTranscodeProgress(1.0); listener.onTranscodeCompleted() }
        } catch (e: Exception) {
            main.post { listener.onTranscodeFailed(e) }
        }
    }

    companion object {
        private val pool = Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } }
        private val shared = MediaTranscoder()

        @JvmStatic
        fun getInstance() = shared
    }
}
