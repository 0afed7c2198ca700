package uni.UNIE090DC1

import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals

internal class DouyinXhsSaveEachImageHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (String, Number) -> Unit {
    override fun invoke(url: String, index: Number) {
        // Only the final index is flagged last; with 3 images, that is index 2.
        page.down(url, numberEquals(index, page.imgs.length - 1))
    }
}
