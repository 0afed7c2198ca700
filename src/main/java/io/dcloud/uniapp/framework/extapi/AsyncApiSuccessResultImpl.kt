/*
 * Success result that carries only an error message, which is empty by default.
 */
package io.dcloud.uniapp.framework.extapi

open class AsyncApiSuccessResultImpl (
    open override var errMsg: String = ""
): AsyncApiSuccessResult {}
