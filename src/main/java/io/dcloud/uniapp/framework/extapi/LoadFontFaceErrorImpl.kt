/*
 * Font-face loading error whose code defaults to 4; the init block copies the message, data, cause
 * and subject onto the inherited fields.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSError

open class LoadFontFaceErrorImpl (
	errMsg: String,
	override var errCode: Number = 4,
	data: Any? = null,
	cause: UTSError? = null,
	errSubject: String = ""
): LoadFontFaceError() {

	init {

		this.errMsg = errMsg;
		this.data = data;
		this.cause = cause;
		this.errSubject = errSubject;
	}
}
