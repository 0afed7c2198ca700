/*
 * Declares the video module's error type, its option and detail objects, the events the component
 * emits, and its element wrapper. Each event class fixes its own event name, and each detailed
 * event carries its data in detail. The cutout helper extends VideoComponent and changes the
 * layout attributes of its activity's window.
 */
package uts.sdk.modules.DCloudUniVideo

import android.app.Activity
import android.os.Build
import api.compat.ApiCompat
import app.ui.element.ElementHolder
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.SourceError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniEvent

interface VideoError : IUniError

/**
 * The message comes from UniErrors by code, or is empty for a code that is not listed. cause
 * carries an optional source error.
 */
open class VideoErrorImpl(errCode: Number, cause: SourceError? = null) : UniError(UniErrorSubject, errCode, UniErrors[errCode] ?: ""), VideoError {
    init { this.cause = cause }
}

open class Danmu(open var text: String? = null, open var color: String? = null, open var time: Number? = null)
open class RequestFullScreenOptions(open var direction: Number? = null)

open class UniVideoTimeUpdateEventDetail(open var currentTime: Number = 0, open var duration: Number = 0)
open class UniVideoFullScreenChangeEventDetail(open var fullScreen: Boolean = false, open var direction: String = "")
open class UniVideoFullScreenClickEventDetail(open var screenX: Number = 0, open var screenY: Number = 0, open var screenWidth: Number = 0, open var screenHeight: Number = 0)
open class UniVideoControlsToggleEventDetail(open var show: Boolean = false)
open class UniVideoProgressEventDetail(open var buffered: Number = 0)

/**
 * An event without detail, named by the caller, as OnInfoListenerImpl does for play, pause, ended
 * and waiting.
 */
open class UniVideoEvent(type: String) : UniEvent(type)
open class UniVideoErrorEventImpl(open var detail: VideoError) : UniEvent("error")
open class UniVideoTimeUpdateEventImpl(open var detail: UniVideoTimeUpdateEventDetail) : UniEvent("timeupdate")
open class UniVideoFullScreenChangeEventImpl(open var detail: UniVideoFullScreenChangeEventDetail) : UniEvent("fullscreenchange")
open class UniVideoFullScreenClickEventImpl(open var detail: UniVideoFullScreenClickEventDetail) : UniEvent("fullscreenclick")
open class UniVideoControlsToggleEventImpl(open var detail: UniVideoControlsToggleEventDetail) : UniEvent("controlstoggle")
open class UniVideoProgressEventImpl(open var detail: UniVideoProgressEventDetail) : UniEvent("progress")

open class UniVideoElement(id: String, node: IUniNativeElement) : ElementHolder(id, node)

// Lets a full-screen video use the display cutout (1, short edges) or gives it back (0).
internal fun VideoComponent.setCutoutMode(mode: Int) {
    /**
     * Does nothing when the component's context is not an Activity.
     */
    val window = (`$androidContext` as? Activity)?.window ?: return
    /**
     * Display cutout attributes exist from API 28 on, so older devices stop here.
     */
    if (Build.VERSION.SDK_INT < 28) return
    /**
     * The attributes object is changed and then assigned back, because the window applies new
     * layout attributes only through the setter.
     */
    window.attributes = window.attributes.also { ApiCompat.setLayoutInDisplayCutoutMode(it, mode) }
}
