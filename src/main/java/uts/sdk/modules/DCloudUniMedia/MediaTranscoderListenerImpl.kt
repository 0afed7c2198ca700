/*
 * Turns transcoder callbacks into the caller's compress-video callbacks. Each terminal event calls
 * success or fail first, then complete with the same value. Completion counts as success only if
 * the output file exists; cancel and failure report errors with different codes.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.androidtranscoder.MediaTranscoder
import java.io.File

class MediaTranscoderListenerImpl(var inPath: String, var outPath: String, var options: CompressVideoOptions) : MediaTranscoder.Listener {
	override fun onTranscodeCompleted() {
		val file = File(outPath)
		if (file.exists()) {
			val value = CompressVideoSuccess(
				"file://" + outPath,
				file.length()
			);
			if (options.success != null) {
				options.success?.invoke(value);
			}
			if (options.complete != null) {
				options.complete?.invoke(value);
			}
		} else {
			val mediaError = MediaErrorImpl(1101004, uniError_CompressVideo)
			if (options.fail != null) {
				options.fail?.invoke(mediaError);
			}
			if (options.complete != null) {
				options.complete?.invoke(mediaError);
			}
		}
	}

	/**
	 * Progress is dropped, so callers hear only terminal events.
	 */
	override fun onTranscodeProgress(progress: Double) {

	}

	override fun onTranscodeCanceled() {
		val mediaError = MediaErrorImpl(1101004, uniError_CompressVideo)
		if (options.fail != null) {
			options.fail?.invoke(mediaError);
		}
		if (options.complete != null) {
			options.complete?.invoke(mediaError);
		}
	}

	override fun onTranscodeFailed(exception: Exception) {
		val mediaError = MediaErrorImpl(1101010, uniError_CompressVideo)
		if (options.fail != null) {
			options.fail?.invoke(mediaError);
		}
		if (options.complete != null) {
			options.complete?.invoke(mediaError);
		}
	}

}
