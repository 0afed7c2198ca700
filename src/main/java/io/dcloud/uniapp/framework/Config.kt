/*
 * Keeps app-level page and style settings plus a readiness flag. Callbacks passed to onReady run
 * at once if the flag is already true. Otherwise they are queued and run when ready is set to
 * true.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class Config {

    open var tabBar: Map<String, Any>? = null

    open var realEntryPagePath: String = ""

    open var entryPagePath: String = ""

    open var globalStyle: Map<String, Any> = Map<String, Any>()

    open var conditionUrl: String = ""

    open var uniIdRouter: Map<String, Any> = Map<String, Any>()
    private var _ready: Boolean = false
    private val callbacks: UTSArray<() -> Unit> = UTSArray<() -> Unit>()

    open var ready: Boolean
        get () {
            return this._ready
        }
        set(isReady) {
            this._ready = isReady
            if (isReady) {
                this.callbacks.forEach(fun(cb: () -> Unit){
                    cb()
                })
                // Emptying the queue after running it means a later false-then-true toggle never
                // runs those callbacks again.
                this.callbacks.`length` = 0
            }
        }
    open fun onReady(cb: () -> Unit){
        if (this._ready) {
            cb()
        } else {
            this.callbacks.push(cb)
        }
    }

}
