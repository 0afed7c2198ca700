/*
 * Callback that saves its stored image through the page's saveImg.
 */
package uni.UNIE090DC1

internal open class SaveImage(val page: GenPagesDouyinXhsDouyinXhs, val img: String) : () -> Unit { 
	override fun invoke() {
		page.saveImg(img);
	}
}
