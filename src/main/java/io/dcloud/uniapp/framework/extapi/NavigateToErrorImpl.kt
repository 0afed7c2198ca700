/*
 * Navigate-to error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class NavigateToErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), NavigateToError {
    override var errCode = errCode
}
