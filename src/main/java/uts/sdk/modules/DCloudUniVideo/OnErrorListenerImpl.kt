/*
 * Turns player errors into component "error" events and returns true, so the player treats each
 * error as handled.
 */
package uts.sdk.modules.DCloudUniVideo

import android.widget.FrameLayout
import io.dcloud.uniapp.SourceError
import io.dcloud.uts.component.UTSContainer
import io.dcloud.uts.plus
import tv.danmaku.ijk.media.player.IMediaPlayer

class OnErrorListenerImpl (private var comp: UTSContainer<FrameLayout>) : IMediaPlayer.OnErrorListener {
  override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
    // A what of 1 becomes code 200001. Any other value becomes 300001 with cause text what-extra,
    // so what 100 and extra 3 give "100-3".
    if (what == 1) {
      comp.`$emit`(
        "error",
        UniVideoErrorEventImpl(VideoErrorImpl(200001))
      )
    } else {
      comp.`$emit`(
        "error",
        UniVideoErrorEventImpl(
          VideoErrorImpl(300001, SourceError((what as Number) + "-" + extra))
        )
      )
    }
    return true
  }
}
