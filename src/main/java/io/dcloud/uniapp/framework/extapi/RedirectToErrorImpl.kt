/*
 * Redirect error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class RedirectToErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), RedirectToError {
    override var errCode = errCode
}
