/*
 * Navigation-bar title error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class SetNavigationBarTitleErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), SetNavigationBarTitleError {
    override var errCode = errCode
}
