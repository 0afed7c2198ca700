/*
 * Response shape with code, message and data, each marked non-null.
 */
package uni.UNIE090DC1

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IRootType (
  @JsonNotNull
  open var code: Number,
  @JsonNotNull
  open var msg: String,
  @JsonNotNull
  open var data: _data,
): UTSObject()
