/*
 * Relays each buffering update from the player to the component as a "progress" event, passing the
 * integer argument into the event detail unchanged.
 */
package uts.sdk.modules.DCloudUniVideo

import android.widget.FrameLayout
import io.dcloud.uts.component.UTSContainer
import tv.danmaku.ijk.media.player.IMediaPlayer

class OnBufferingUpdateListenerImpl (private var comp: UTSContainer<FrameLayout>) : IMediaPlayer.OnBufferingUpdateListener{
  override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, i: Int) {
    comp.`$emit`("progress",UniVideoProgressEventImpl(UniVideoProgressEventDetail(i)))
  }
}
