/*
 * Turns ijkplayer info codes into the video component's play, pause, ended and waiting events, and
 * hides the poster once the first frame renders.
 */
package uts.sdk.modules.DCloudUniVideo

import android.widget.FrameLayout
import io.dcloud.media.video.ijkplayer.media.IjkPlayerView
import io.dcloud.uts.component.UTSContainer
import tv.danmaku.ijk.media.player.IMediaPlayer

class OnInfoListenerImpl(private var comp: UTSContainer<FrameLayout>, private var playerView: IjkPlayerView) : IMediaPlayer.OnInfoListener {
    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        // Rendering start has no event of its own, so it only hides the poster and then leaves
        // through the else branch.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) playerView.hidePoster()
        val type = when (what) {
            IMediaPlayer.MEDIA_INFO_STARTED -> "play"
            IMediaPlayer.MEDIA_INFO_PAUSED -> "pause"
            IMediaPlayer.MEDIA_INFO_COMPLETED -> "ended"
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> "waiting"
            else -> return true
        }
        comp.`$emit`(type, UniVideoEvent(type))
        // Every info code gets true, marking it as handled.
        return true
    }
}
