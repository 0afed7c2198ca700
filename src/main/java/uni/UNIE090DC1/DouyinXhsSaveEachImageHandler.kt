package uni.UNIE090DC1

import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals

internal class DouyinXhsSaveEachImageHandler(private val page: GenPagesDouyinXhsDouyinXhs) : (String, Number) -> Unit {
    override fun invoke(url: String, index: Number) {
        // down's second argument says the file is an image.
        page.down(url, true)
    }
}
