// Stand-in for the ijkplayer library's IMediaPlayer, with only the members this project calls.
package tv.danmaku.ijk.media.player

interface IMediaPlayer {
    fun getCurrentPosition(): Long
    fun isPlaying(): Boolean

    interface OnErrorListener {
        fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean
    }

    interface OnBufferingUpdateListener {
        fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, i: Int)
    }

    interface OnInfoListener {
        fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean
    }

    companion object {
        const val MEDIA_INFO_VIDEO_RENDERING_START = 3
        const val MEDIA_INFO_BUFFERING_START = 701
        // The stand-in's own codes: started, paused, ended.
        const val MEDIA_INFO_STARTED = 10100
        const val MEDIA_INFO_PAUSED = 10101
        const val MEDIA_INFO_COMPLETED = 10102
    }
}
