/*
 * Error types. UniError carries a subject, code and message, and reads both `message` and toString
 * from errMsg, so changing errMsg later changes them too. SourceError carries only a message.
 */
package io.dcloud.uniapp

import io.dcloud.uts.UTSError

interface AsyncApiResult {
    var errMsg: String
}

interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

open class UniError(errSubject: String = "", errCode: Number = 0, errMsg: String = "") : UTSError(errMsg), IUniError {
    override var errSubject: String = errSubject
    override var errCode: Number = errCode
    override var errMsg: String = errMsg
    open var data: Any? = null
    override var cause: Throwable? = null
    override val message: String get() = errMsg
    override fun toString() = "UniError($errCode, $errMsg)"
}

open class SourceError(message: String = "") : UTSError(message)
