/*
 * Declares two contracts with no implementation here: a callback selected by a method number, and
 * a per-name event-listener registry.
 */
package io.dcloud.uniapp.interfaces

import io.dcloud.uts.UniCallbackWrapper

interface ICallBack {
    fun onCallBack(method: Int, args: Any?): Any?
}

/** A page's or app's event listeners by event name. */
interface IEventHelper {
    fun belongToEvent(eventName: String): Boolean
    /**
     * The returned wrapper is the handle that the removeEventListener overloads take back.
     */
    fun addEventListener(eventName: String, callFunc: Any?): UniCallbackWrapper
    fun removeEventListener(eventName: String, callback: UniCallbackWrapper)
    fun removeEventListener(callback: UniCallbackWrapper)
    fun dispatchEvent(eventType: String, res: Any?): Boolean
    fun containsEvent(eventName: String): Boolean
    fun destroy()
}
