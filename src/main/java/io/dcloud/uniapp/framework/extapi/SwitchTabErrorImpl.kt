/*
 * Extends UniErrorImpl with the given message and keeps a mutable errCode that defaults to 4 when
 * none is passed.
 */
package io.dcloud.uniapp.framework.extapi

/**
 * 实现 {@link SwitchTabError} 接口。
 */
open class SwitchTabErrorImpl public constructor(
    errMsg: String = "",
    errCode: Number = 4,
) : UniErrorImpl(
    errMsg,
), SwitchTabError {
    override var errCode: Number = errCode
        
}
