package uni.UNIE090DC1

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/** The post inside an IRootType answer. */
open class _data(
    open var type: String? = null,
    open var author: String? = null,
    open var uid: String? = null,
    open var title: String? = null,
    open var cover: String? = null,
    open var url: String? = null,
    open var images: UTSArray<String>? = null
) : UTSObject()
