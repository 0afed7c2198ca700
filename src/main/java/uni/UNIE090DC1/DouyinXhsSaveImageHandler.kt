/*
 * Saves the file at url to the photo album and passes isLast to the success handler, so that only
 * the save marked last reports completion.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.extapi.saveImageToPhotosAlbum
import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions

internal object DouyinXhsSaveImageHandler : (String, Boolean) -> Unit {
    override fun invoke(url: String, isLast: Boolean) {
        saveImageToPhotosAlbum(SaveImageToPhotosAlbumOptions(
            filePath = url,
            success = DouyinXhsSaveSuccessHandler(isLast),
            fail = DouyinXhsSaveErrorHandler
        ))
    }
}
