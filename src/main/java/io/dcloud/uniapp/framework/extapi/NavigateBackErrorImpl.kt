/*
 * Navigate-back error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class NavigateBackErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), NavigateBackError {
    override var errCode = errCode
}
