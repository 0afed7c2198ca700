package uni.UNIE090DC1

/**
 * Holds one image string so a later call saves that image.
 */
internal open class SaveImage(xhs: GenPagesDouyinXhsDouyinXhs, img: String) : () -> Unit { 
	val xhs = xhs
	val img = img
	
	override fun invoke() {
		// Uses the img captured when this object was built.
		xhs.saveImg(img);
	}
}
