/*
 * Bridges string-typed player change notifications to component events of the same name. Each
 * known type except "error" parses its JSON message into the matching detail type and wraps it in
 * an event. "error" ignores the message and emits code 100001.
 */
package uts.sdk.modules.DCloudUniVideo

import android.widget.FrameLayout
import io.dcloud.media.video.ijkplayer.media.OnPlayerChangedListener
import io.dcloud.uts.JSON
import io.dcloud.uts.component.UTSContainer

class OnPlayerChangedListenerImpl(private var comp:UTSContainer<FrameLayout>): OnPlayerChangedListener{
  // Forwards player state changes as component events; msg carries the event detail as JSON
  override fun onChanged(type: String, msg: String) {
    // Types not listed here emit nothing.
    when (type){
      "error"->{
        comp.`$emit`("error",UniVideoErrorEventImpl(VideoErrorImpl(100001)))
      }
      "timeupdate"->{
        // The !! throws if parse yields null, so no event is emitted for that message; the other
        // branches behave the same way.
        var data=JSON.parse<UniVideoTimeUpdateEventDetail>(msg)!!
        comp.`$emit`("timeupdate",UniVideoTimeUpdateEventImpl(data))
      }
      "fullscreenchange"->{
        var data=JSON.parse<UniVideoFullScreenChangeEventDetail>(msg)!!
        comp.`$emit`("fullscreenchange",UniVideoFullScreenChangeEventImpl(data))
      }
      "fullscreenclick"->{
        var data=JSON.parse<UniVideoFullScreenClickEventDetail>(msg)!!
        comp.`$emit`("fullscreenclick",UniVideoFullScreenClickEventImpl(data))
      }
      "controlstoggle"->{
        var data=JSON.parse<UniVideoControlsToggleEventDetail>(msg)!!
        comp.`$emit`("controlstoggle",UniVideoControlsToggleEventImpl(data))
      }
    }
  }
}
