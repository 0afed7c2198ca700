/*
 * Pairs the success and failure callbacks that an asynchronous result is reported through.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError

open class ApiExecutor (

	open var resolve: (AsyncApiResult) -> Unit,

	open var reject: (UniError) -> Unit);
