/*
 * Page-scroll error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class PageScrollToErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), PageScrollToError {
    override var errCode = errCode
}
