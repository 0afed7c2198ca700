/*
 * Holds an options validator; validate returns the error it reports, or null when the options
 * pass.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class ApiProtocol<T> (open var validator: (T) -> UniError?) {

    open fun validate(options: T): UniError? {
        if(null != this.validator) {
            return this.validator!!(options)
        }
        return null
    }

}
