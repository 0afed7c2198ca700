/*
 * Runs one listener during an emit and ignores any error it throws. If the listener's flag in
 * onceFns at the given index is true, it is queued in removeFns.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSArray

internal class EmitterEmitLambda(private val args: UTSArray<Any>, private val onceFns: UTSArray<Boolean>, private val removeFns: UTSArray<Function<*>>): (Function<*>, Number) -> Unit {
	override fun invoke(fn: Function<*>, index: Number): Unit {
		try {
			callFunction(fn, args)
		}
		catch (error: Throwable) {
			// listener errors are ignored
		}
		if (onceFns[index]) {
			removeFns.push(fn)
		}
	}
}
