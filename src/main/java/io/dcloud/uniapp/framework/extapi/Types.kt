/*
 * Declares the option, result and error types used by the extension APIs. Every options class
 * carries the API's inputs plus optional success, fail and complete callbacks. success takes an
 * AsyncApiSuccessResult, fail takes the API's own error type, and complete takes any result. Most
 * error types are interfaces over IUniError. SetTabBarError and LoadFontFaceError are concrete
 * classes built on UniErrorImpl. Result classes extend UTSObject, so they can be handed to script
 * code as objects.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/**
 * Passes "" and 0 as UniError's first two arguments, keeping only the message.
 */
open class UniErrorImpl(errMsg: String = "") : UniError("", 0, errMsg)

interface AsyncApiSuccessResult : AsyncApiResult
interface NavigateToError : IUniError
interface RedirectToError : IUniError
interface ReLaunchError : IUniError
interface SwitchTabError : IUniError
interface NavigateBackError : IUniError
interface SetNavigationBarTitleError : IUniError
interface SetNavigationBarColorError : IUniError
interface PageScrollToError : IUniError
interface PullDownRefreshError : IUniError
open class SetTabBarError : UniErrorImpl()
open class LoadFontFaceError : UniErrorImpl()

/**
 * ApiSuccess and ApiComplete are already nullable, so option fields of these types default to
 * null.
 */
typealias ApiSuccess = ((AsyncApiSuccessResult) -> Unit)?
typealias ApiComplete = ((Any) -> Unit)?

open class NavigateToOptions(open var url: String, open var success: ApiSuccess = null, open var fail: ((NavigateToError) -> Unit)? = null, open var complete: ApiComplete = null)
open class RedirectToOptions(open var url: String, open var success: ApiSuccess = null, open var fail: ((RedirectToError) -> Unit)? = null, open var complete: ApiComplete = null)
open class ReLaunchOptions(open var url: String, open var success: ApiSuccess = null, open var fail: ((ReLaunchError) -> Unit)? = null, open var complete: ApiComplete = null)
open class SwitchTabOptions(open var url: String, open var success: ApiSuccess = null, open var fail: ((SwitchTabError) -> Unit)? = null, open var complete: ApiComplete = null)
/**
 * delta defaults to 1, and navigateBack also treats a null delta as 1.
 */
open class NavigateBackOptions(open var delta: Number? = 1, open var success: ApiSuccess = null, open var fail: ((NavigateBackError) -> Unit)? = null, open var complete: ApiComplete = null)
open class SetNavigationBarTitleOptions(open var title: String, open var success: ApiSuccess = null, open var fail: ((SetNavigationBarTitleError) -> Unit)? = null, open var complete: ApiComplete = null)
/**
 * setNavigationBarColor accepts only "#ffffff" or "#000000" (any case) for frontColor, and any
 * colour Color.parseColor understands for backgroundColor.
 */
open class SetNavigationBarColorOptions(open var frontColor: String, open var backgroundColor: String, open var success: ApiSuccess = null, open var fail: ((SetNavigationBarColorError) -> Unit)? = null, open var complete: ApiComplete = null)
/**
 * pageScrollTo prefers scrollTop; with both fields null the call fails.
 */
open class PageScrollToOptions(open var scrollTop: Number? = null, open var selector: String? = null, open var success: ApiSuccess = null, open var fail: ((PageScrollToError) -> Unit)? = null, open var complete: ApiComplete = null)
open class StartPullDownRefreshOptions(open var success: ApiSuccess = null, open var fail: ((PullDownRefreshError) -> Unit)? = null, open var complete: ApiComplete = null)
/**
 * index is truncated to Int and checked against the tab list; a null text or icon field leaves
 * that value unchanged.
 */
open class SetTabBarItemOptions(open var index: Number, open var text: String? = null, open var iconPath: String? = null, open var selectedIconPath: String? = null, open var success: ApiSuccess = null, open var fail: ((SetTabBarError) -> Unit)? = null, open var complete: ApiComplete = null)
open class SetTabBarStyleOptions(open var color: String? = null, open var selectedColor: String? = null, open var backgroundColor: String? = null, open var borderStyle: String? = null, open var success: ApiSuccess = null, open var fail: ((SetTabBarError) -> Unit)? = null, open var complete: ApiComplete = null)
open class LoadFontFaceOptions(open var family: String, open var source: String, open var success: ApiSuccess = null, open var fail: ((LoadFontFaceError) -> Unit)? = null, open var complete: ApiComplete = null)

/**
 * SelectorQuery.exec fills all six fields from a DOMRect, so right equals left plus width and
 * bottom equals top plus height.
 */
open class NodeInfo(open var left: Number, open var top: Number, open var right: Number, open var bottom: Number, open var width: Number, open var height: Number) : UTSObject()

// The parser page reads entries 8 and 10 as window height and width.
open class GetWindowInfoResult(
    open var pixelRatio: Number, open var screenWidth: Number, open var screenHeight: Number, open var statusBarHeight: Number, open var windowTop: Number,
    open var windowBottom: Number, open var screenTop: Number, open var safeAreaInsets: Any, open var windowHeight: Number, open var safeArea: Any, open var windowWidth: Number
) : UTSObject()

/**
 * getAppBaseInfo fills this with the build's version code turned into a string.
 */
open class GetAppBaseInfoResult(open var appVersionCode: String) : UTSObject()
