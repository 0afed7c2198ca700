package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.JsonNotNull

/**
 * 解析后的 URL 结构
 */
open class ParsedUrl (
  @field:JsonNotNull
  open var path : String,
  @field:JsonNotNull
  open var query : io.dcloud.uts.Map<String, String>
) : io.dcloud.uts.UTSObject()
