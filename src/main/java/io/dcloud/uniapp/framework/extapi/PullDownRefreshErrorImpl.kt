/*
 * Pull-down-refresh error built on UniErrorImpl; unlike its siblings, the caller must supply the
 * code.
 */
package io.dcloud.uniapp.framework.extapi

open class PullDownRefreshErrorImpl (
    errMsg: String = "",
    errCode: Number,
): UniErrorImpl(errMsg), PullDownRefreshError {
    override var errCode = errCode
}
