/*
 * Saves files into the shared photo album and compresses videos into the app cache, reporting
 * results through the callbacks in each options object. Both save functions use saveToAlbum, which
 * checks the source, copies it into the public Pictures or Movies folder, and calls success or
 * fail on the caller's thread before returning. compressVideo only starts the transcoder, and
 * MediaTranscoderListenerImpl later calls success, fail and complete. Every error is a
 * MediaErrorImpl whose message joins the API name with the MediaUniErrors text for its code.
 */
package uts.sdk.modules.DCloudUniMedia

import android.os.Environment
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.appContext
import io.dcloud.uts.androidtranscoder.MediaTranscoder
import java.io.File

interface IMediaError : IUniError

/**
 * This API name goes into compression error messages, so code 1101010 gives "compressVideo:fail
 * failed to compress".
 */
val uniError_CompressVideo = "compressVideo"
val MediaUniErrors = mapOf<Number, String>(1101004 to "file not found or no output", 1101005 to "failed to save", 1101010 to "failed to compress")

/**
 * The message has the form "<api>:fail <text>". For example, code 1101005 from
 * saveImageToPhotosAlbum gives "saveImageToPhotosAlbum:fail failed to save".
 */
open class MediaErrorImpl(errCode: Number, api: String) : UniError("uni-media", errCode, "$api:fail " + MediaUniErrors[errCode]), IMediaError

open class SaveImageToPhotosAlbumOptions(open var filePath: String, open var success: ((SaveImageToPhotosAlbumSuccess) -> Unit)? = null, open var fail: ((IMediaError) -> Unit)? = null)
open class SaveImageToPhotosAlbumSuccess
open class SaveVideoToPhotosAlbumOptions(open var filePath: String, open var success: ((SaveVideoToPhotosAlbumSuccess) -> Unit)? = null, open var fail: ((IMediaError) -> Unit)? = null)
open class SaveVideoToPhotosAlbumSuccess
open class CompressVideoOptions(open var src: String, open var success: ((CompressVideoSuccess) -> Unit)? = null, open var fail: ((IMediaError) -> Unit)? = null, open var complete: ((Any) -> Unit)? = null)
open class CompressVideoSuccess(open var tempFilePath: String, open var size: Number)

// Copies the file into the shared folder [dirType] (the photo album); a name in use gets a time prefix.
private fun saveToAlbum(filePath: String, dirType: String, api: String, fail: ((IMediaError) -> Unit)?, success: () -> Unit) {
    val src = File(filePath.removePrefix("file://"))
    /**
     * A missing path or a directory gives 1101004 without touching the album. Any exception while
     * creating the folder or copying gives 1101005.
     */
    val error = if (!src.isFile) MediaErrorImpl(1101004, api) else try {
        val dir = Environment.getExternalStoragePublicDirectory(dirType).apply { mkdirs() }
        // copyTo without overwrite throws if the target exists, so a name clash gets a millisecond
        // prefix, turning a.jpg into <millis>_a.jpg.
        val dest = File(dir, src.name).let { if (it.exists()) File(dir, "${System.currentTimeMillis()}_${src.name}") else it }
        src.copyTo(dest)
        null
    } catch (e: Exception) {
        MediaErrorImpl(1101005, api)
    }
    if (error == null) success() else fail?.invoke(error)
}

fun saveImageToPhotosAlbum(options: SaveImageToPhotosAlbumOptions) =
    saveToAlbum(options.filePath, Environment.DIRECTORY_PICTURES, "saveImageToPhotosAlbum", options.fail) { options.success?.invoke(SaveImageToPhotosAlbumSuccess()) }

fun saveVideoToPhotosAlbum(options: SaveVideoToPhotosAlbumOptions) =
    saveToAlbum(options.filePath, Environment.DIRECTORY_MOVIES, "saveVideoToPhotosAlbum", options.fail) { options.success?.invoke(SaveVideoToPhotosAlbumSuccess()) }

fun compressVideo(options: CompressVideoOptions) {
    val inPath = options.src.removePrefix("file://")
    // nanoTime in the file name stops concurrent compressions from sharing an output file.
    val outPath = File(appContext().cacheDir, "compress_${System.nanoTime()}.mp4").absolutePath
    MediaTranscoder.getInstance().transcodeVideo(inPath, outPath, MediaTranscoderListenerImpl(inPath, outPath, options))
}
