package uts.sdk.modules.DCloudUniVideo

import io.dcloud.media.video.ijkplayer.media.IjkPlayerView
import io.dcloud.media.video.ijkplayer.media.OnTextureRenderViewListener

// Keeps the position (ms) and, when not playing, the frame for NVRecycler's restore.
class OnTextureRenderViewListenerImpl(private var comp: VideoComponent, private var playerView: IjkPlayerView) : OnTextureRenderViewListener {
    override fun onTextureUpdated(player: IjkPlayerView) {
        comp.currentPos = playerView.getCurrentPosition().toInt()
        if (!playerView.isPlaying()) comp.currentFrame = playerView.getCurrentFrame()
    }
}
