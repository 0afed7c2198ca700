/*
 * Relaunch error built on UniErrorImpl, with its code defaulting to 4.
 */
package io.dcloud.uniapp.framework.extapi

open class ReLaunchErrorImpl (
    errMsg: String = "",
    errCode: Number = 4,
): UniErrorImpl(errMsg), ReLaunchError {
    override var errCode = errCode
}
