package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.vue.VueComponent

interface VideoContext {
    fun play()
    fun pause()
    fun seek(position: Number)
    fun requestFullScreen(options: RequestFullScreenOptions? = null)
    fun exitFullScreen()
    fun stop()
    fun hide()
    fun show()
    fun sendDanmu(danmu: Danmu)
    fun playbackRate(rate: Number)
}

// Looks the video up on the page at each call: a video rendered later is found, a missing one ignored.
open class UniVideo(open var videoId: String, open var componentInstance: VueComponent) : VideoContext {
    private fun c() = (componentInstance.`$`.document?.getNativeElementById(videoId) as? UniElementImpl)?.component as? VideoComponent
    override fun play() { c()?.play() }
    override fun pause() { c()?.pause() }
    override fun seek(position: Number) { c()?.seek(position) }
    override fun requestFullScreen(options: RequestFullScreenOptions?) { c()?.requestFullScreen(options) }
    override fun exitFullScreen() { c()?.exitFullScreen() }
    override fun stop() { c()?.stop() }
    override fun hide() { c()?.hide() }
    override fun show() { c()?.show() }
    override fun sendDanmu(danmu: Danmu) { c()?.sendDanmu(danmu) }
    override fun playbackRate(rate: Number) { c()?.playbackRate(rate) }
}
