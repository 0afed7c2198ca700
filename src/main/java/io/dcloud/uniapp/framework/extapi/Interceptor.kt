/*
 * Bundle of optional hook functions named invoke, returnValue, success, fail and complete, each
 * null by default.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

open class Interceptor (

    open var invoke: Function<*>? = null,

    open var returnValue: Function<*>? = null,

    open var success: Function<*>? = null,

    open var fail: Function<*>? = null,

    open var complete: Function<*>? = null
): UTSObject() {}
