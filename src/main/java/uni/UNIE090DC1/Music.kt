/*
 * Plain data object with two required strings, url and cover, both marked JsonNotNull.
 */
package uni.UNIE090DC1

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_VARIABLE")
open class Music(
    @JsonNotNull
    open var url: String,
    @JsonNotNull
    open var cover: String
) : UTSObject() {}
