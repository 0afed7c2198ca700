/*
 * Tab-bar error whose code defaults to 100; the init block copies the message, data, cause and
 * subject onto the inherited fields.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSError

open class SetTabBarErrorImpl (
	errMsg: String,
	override var errCode: Number = 100,
	data: Any? = null,
	cause: UTSError? = null,
	errSubject: String = ""
): SetTabBarError() {

	init {

		this.errMsg = errMsg;
		this.data = data;
		this.cause = cause;
		this.errSubject = errSubject;

	}
}
