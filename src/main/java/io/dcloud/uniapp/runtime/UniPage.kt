/*
 * Declares a library-restricted page type that combines StandardPage with a title that can be both
 * set and read.
 */
package io.dcloud.uniapp.runtime

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface UniPage : StandardPage, UniNativeTitle

interface UniNativeTitle {
    /**
     * 设置当前Page的标题信息
     */
    fun setTitle(title: String)
    fun getTitle():String
}
