// Stand-in for the video player library's EnumPlayStrategy, with only the members this project calls.
package io.dcloud.media.video.ijkplayer.option

enum class EnumPlayStrategy(val flagVal: Int) {
    DEFAULT(0), PLAY_SMOOTH(1), M3U8_SMOOTH(2), START_QUICK(3)
}
