// Stand-in for the video player library's listener interfaces, with only the members this project calls.
package io.dcloud.media.video.ijkplayer.media

/** `type` is "timeupdate", "fullscreenchange", "fullscreenclick", "controlstoggle" or "error"; `msg` is the detail as JSON. */
interface OnPlayerChangedListener {
    fun onChanged(type: String, msg: String)
}

/** Called whenever the shown frame changes (a play tick, a seek, a stop), so the owner can keep the frame and position. */
interface OnTextureRenderViewListener {
    fun onTextureUpdated(player: IjkPlayerView)
}
