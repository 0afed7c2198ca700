/*
 * Declares the uni-video error subject and its code-to-message table, and a factory that builds a
 * UniVideo from a video id and component and returns it as its VideoContext.
 */
package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.utsArrayOf

val UniErrorSubject: String = "uni-video"

val UniErrors: Map<Number, String> = Map<Number, String>(
  utsArrayOf(
    utsArrayOf(100001, "network error"),
    utsArrayOf(200001, "internal error"),
    utsArrayOf(300001, "sdk error")
  )
)

val createVideoContext = fun(videoId: String, componentInstance: VueComponent): VideoContext {
  var vid = UniVideo(videoId, componentInstance)
  return vid;
};
