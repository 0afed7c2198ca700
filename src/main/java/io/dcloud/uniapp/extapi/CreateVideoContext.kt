/*
 * Forwards a video id and component to the DCloudUniVideo module, which creates and returns the
 * video context.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.vue.VueComponent
import uts.sdk.modules.DCloudUniVideo.VideoContext

fun createVideoContext(videoId: String, component: VueComponent): VideoContext =
    uts.sdk.modules.DCloudUniVideo.createVideoContext(videoId, component)
