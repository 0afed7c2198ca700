// Stand-in for the video player library's IjkPlayerView, with only the members this project calls.
// It decodes nothing: it keeps the state the video component sets, reads the source off the main thread
// to see that it opens, advances a clock while playing and tells its listeners.
package io.dcloud.media.video.ijkplayer.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.JsonParser
import io.dcloud.media.video.ijkplayer.option.EnumPlayStrategy
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class IjkPlayerView(context: Context?) : FrameLayout(context!!), IMediaPlayer {
    val mPlayerThumb = ImageView(context)
    val settings = HashMap<String, Any?>()
    val danmaku = ArrayList<String>()
    var source: String? = null; private set
    var playing = false; private set
    var position = 0L; private set
    /**
     * Set only through setDuration, whereas a real player takes the duration from the media it
     * opens. While it is 0, the clock never ends playback.
     */
    var durationMs = 0L; private set
    var rate = 1f; private set
    var muted = false; private set
    var fullScreen = false; private set
    var playerRoot: FrameLayout? = null; private set
    private val main = Handler(Looper.getMainLooper())
    private var generation = 0
    private var prepared = false
    private var pendingStart = false
    private var rendered = false
    private var changed: OnPlayerChangedListener? = null
    private var info: IMediaPlayer.OnInfoListener? = null
    private var buffering: IMediaPlayer.OnBufferingUpdateListener? = null
    private var error: IMediaPlayer.OnErrorListener? = null
    private var texture: OnTextureRenderViewListener? = null
    private val tick = object : Runnable {
        override fun run() {
            position += (TICK * rate).toLong()
            val ended = durationMs in 1..position
            if (ended) {
                position = durationMs
                playing = false
            } else main.postDelayed(this, TICK)
            frameChanged()
            if (ended) info?.onInfo(this@IjkPlayerView, IMediaPlayer.MEDIA_INFO_COMPLETED, position.toInt())
        }
    }

    fun init() {
        if (childCount == 0) {
            addView(View(context).apply { setBackgroundColor(Color.BLACK) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(mPlayerThumb, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setPlayerRootView(root: FrameLayout?) { playerRoot = root }
    fun setOnPlayerChangedListener(l: OnPlayerChangedListener?) { changed = l }
    fun setOnInfoListener(l: IMediaPlayer.OnInfoListener?) { info = l }
    fun setOnBufferingUpdateListener(l: IMediaPlayer.OnBufferingUpdateListener?) { buffering = l }
    fun setOnErrorListener(l: IMediaPlayer.OnErrorListener?) { error = l }
    fun setOnTextureRenderViewListener(l: OnTextureRenderViewListener?) { texture = l }
    override fun getCurrentPosition() = position
    override fun isPlaying() = playing

    fun setVideoPath(path: String) = switchVideoPath(path)
    fun switchVideoPath(path: String) {
        source = path
        reset()
    }

    /** Stops and opens the source again. */
    fun reset() {
        halt()
        position = 0
        rendered = false
        prepared = false
        mPlayerThumb.visibility = VISIBLE
        val gen = ++generation
        val path = source?.takeIf { it.isNotEmpty() } ?: return
        info?.onInfo(this, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        Thread {
            val size = try { open(path).use { it.readBytes().size } } catch (e: Exception) { 0 }
            main.post {
                if (gen != generation) return@post
                if (size == 0 && Regex("^(https?|rtmp|rtsp)://").containsMatchIn(path)) changed?.onChanged("error", "{}")
                else if (size == 0) raiseError(1, -1004)
                else {
                    prepared = true
                    buffering?.onBufferingUpdate(this, 100)
                    if (pendingStart) start()
                }
            }
        }.apply { isDaemon = true }.start()
    }

    private fun open(path: String): InputStream = when {
        path.startsWith("http") -> (URL(path).openConnection() as HttpURLConnection).run {
            connectTimeout = 10000
            readTimeout = 10000
            (settings["header"] as String?)?.let { h -> JsonParser.parseString(h).asJsonObject.entrySet().forEach { setRequestProperty(it.key, it.value.asString) } }
            if (responseCode >= 400) throw IOException("HTTP $responseCode")
            inputStream
        }
        path.startsWith("file:///android_asset/") -> context.assets.open(path.substring(22))
        path.contains("://") -> URL(path).openStream()
        File(path).isFile -> File(path).inputStream()
        else -> context.assets.open(path.removePrefix("/"))
    }

    /** Reports an error as a decoder would; playback stops. */
    fun raiseError(what: Int, extra: Int) {
        halt()
        error?.onError(this, what, extra)
    }

    private fun halt() {
        main.removeCallbacks(tick)
        playing = false
        pendingStart = false
    }

    fun start() {
        pendingStart = !prepared
        if (!prepared || playing) return
        if (durationMs in 1..position) position = 0
        playing = true
        mPlayerThumb.visibility = GONE
        if (!rendered) info?.onInfo(this, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        rendered = true
        info?.onInfo(this, IMediaPlayer.MEDIA_INFO_STARTED, position.toInt())
        main.postDelayed(tick, TICK)
    }

    fun pause() {
        val was = playing
        halt()
        if (was) info?.onInfo(this, IMediaPlayer.MEDIA_INFO_PAUSED, position.toInt())
    }

    fun stop() {
        pause()
        position = 0
        rendered = false
        mPlayerThumb.visibility = VISIBLE
        frameChanged()
    }

    fun onDestroy() {
        generation++
        halt()
        changed = null; info = null; buffering = null; error = null; texture = null
    }

    fun seekTo(ms: Int) = onMain {
        position = ms.toLong().coerceAtLeast(0).let { if (durationMs > 0) it.coerceAtMost(durationMs) else it }
        frameChanged()
    }

    private fun frameChanged() {
        changed?.onChanged("timeupdate", "{\"currentTime\":${position / 1000.0},\"duration\":${durationMs / 1000.0}}")
        texture?.onTextureUpdated(this)
    }

    private fun onMain(r: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) r() else main.post(r)
    }

    fun requestFullScreen(direction: Int) {
        fullScreen = true
        settings["direction"] = direction
        changed?.onChanged("fullscreenchange", "{\"fullScreen\":true,\"direction\":\"${if (direction == 0) "vertical" else "horizontal"}\"}")
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        changed?.onChanged("fullscreenchange", "{\"fullScreen\":false,\"direction\":\"vertical\"}")
    }

    /**
     * Draws this view, meaning the black background or the thumbnail, rather than a decoded video
     * frame.
     */
    fun getCurrentFrame(): Bitmap? = if (width <= 0 || height <= 0) null
        else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    fun hidePoster() { mPlayerThumb.visibility = GONE }
    fun showLastFrame(frame: Bitmap?) {
        frame ?: return
        mPlayerThumb.setImageBitmap(frame)
        mPlayerThumb.visibility = VISIBLE
    }

    fun playbackRate(value: String) = onMain { rate = value.toFloatOrNull()?.takeIf { it > 0 } ?: 1f }
    fun setDuration(ms: Int) { durationMs = ms.toLong() }
    fun setMutePlayer(mute: Boolean) { muted = mute }
    fun isMutePlayer() = muted
    fun sendDanmaku(json: String) { danmaku.add(json) }
    fun clearDanma() = danmaku.clear()
    fun setmDanmuList(json: String) {
        danmaku.clear()
        JsonParser.parseString(json).asJsonArray.forEach { danmaku.add(it.toString()) }
    }

    fun enableDanmaku(v: Boolean) { settings["enableDanmu"] = v }
    fun setControls(v: Boolean) { settings["controls"] = v }
    fun enableDanmuBtn(v: Boolean) { settings["danmuBtn"] = v }
    fun setPageGesture(v: Boolean) { settings["pageGesture"] = v }
    fun setDirection(v: Int) { settings["direction"] = v }
    fun setProgressVisibility(v: Boolean) { settings["showProgress"] = v }
    fun setFullscreenBntVisibility(v: Boolean) { settings["showFullscreenBtn"] = v }
    fun setPlayBntVisibility(v: Boolean) { settings["showPlayBtn"] = v }
    fun setCenterPlayBntVisibility(v: Boolean) { settings["showCenterPlayBtn"] = v }
    fun setLoadingVisibility(v: Boolean) { settings["showLoading"] = v }
    fun setIsEnableProgressGesture(v: Boolean) { settings["enableProgressGesture"] = v }
    fun setScaleType(v: String) { settings["objectFit"] = v }
    fun isMuteBtnShow(v: Boolean) { settings["showMuteBtn"] = v }
    fun setTitle(v: String) { settings["title"] = v }
    fun setmIsDoubleTapEnable(v: Boolean) { settings["enablePlayGesture"] = v }
    fun setIsFullScreenPageGesture(v: Boolean) { settings["vslideGestureInFullscreen"] = v }
    fun isUseMediaCodec(v: Boolean) { settings["mediaCodec"] = v }
    fun setViewHttpCacheOpen(v: Boolean) { settings["httpCache"] = v }
    fun setFlowStrategy(v: EnumPlayStrategy) { settings["playStrategy"] = v }
    fun setHeader(v: String) { settings["header"] = v }

    companion object {
        const val TICK = 250L
    }
}
