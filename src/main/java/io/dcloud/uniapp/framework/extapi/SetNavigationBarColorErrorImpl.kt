/*
 * Navigation-bar color error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class SetNavigationBarColorErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), SetNavigationBarColorError {
    override var errCode = errCode
}
