/*
 * Implements the "video" UI component by wrapping an IjkPlayerView inside a FrameLayout and
 * driving it from component attributes and method calls. NVLoad builds the two views, NVLoaded
 * initializes the player and attaches listeners, NVRecycler rebinds a reused view, and NVUnloaded
 * destroys the player. The `$init` method registers one watcher per attribute that pushes each new
 * value into the player, converting second-based times to milliseconds. Most public methods queue
 * their work on the main-thread handler; seek and playbackRate call the player directly on the
 * caller's thread.
 */
package uts.sdk.modules.DCloudUniVideo

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide

import io.dcloud.media.video.ijkplayer.media.IjkPlayerView
import io.dcloud.media.video.ijkplayer.option.EnumPlayStrategy
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uts.JSON
import io.dcloud.uts.compareTo
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.setTimeout
import io.dcloud.uts.component.UTSContainer

/**
 * One instance owns one player view; after close or NVUnloaded sets playerView to null, every `?.`
 * call on it silently does nothing.
 */
open class VideoComponent : UTSContainer<FrameLayout> {
	public constructor(proxy: PageProxy, componentData: IComponentData) : super(proxy, componentData)
	companion object {
		var name = "video"
		init {
			// Runs once, when the companion object is first initialized, binding the "video" tag
			// to this component class and to UniVideoElement.
			UniSDKEngine.registerUniComponent("video", VideoComponent::class.java, UniVideoElement::class.java)
		}
	}
	open var rootView : FrameLayout? = null
	open var playerView : IjkPlayerView? = null
	/**
	 * Shown again by NVRecycler when a reused view is restored; stop clears it.
	 */
	open var currentFrame : Bitmap? = null

	open var src : String = ""
	open var autoplay : Boolean = false
	open var loop : Boolean = false
	open var muted : Boolean = false
	/**
	 * Seconds; reload and the watcher multiply by 1000, so 5 becomes seekTo(5000).
	 */
	open var initialTime : Number = 0
	open var duration : Number = 0
	open var controls : Boolean = true
	open var danmuBtn : Boolean = false
	open var enableDanmu : Boolean = false
	open var pageGesture : Boolean = false
	/**
	 * Fallback for requestFullScreen when its options give no direction.
	 */
	open var direction : Number = -90
	open var showProgress : Boolean = true
	open var showFullscreenBtn : Boolean = true
	open var showPlayBtn : Boolean = true
	open var showCenterPlayBtn : Boolean = true
	open var showLoading : Boolean = true
	open var enableProgressGesture : Boolean = true
	open var objectFit : String = "contain"
	open var poster : String = ""
	open var showMuteBtn : Boolean = false
	open var title : String = ""
	open var enablePlayGesture : Boolean = false
	open var vslideGesture : Boolean = false
	open var vslideGestureInFullscreen : Boolean = true
	open var codec : String = "hardware"
	open var httpCache : Boolean = false
	open var playStrategy : Number = 0

	/**
	 * The player is added as the root's only child at MATCH_PARENT, which NVRecycler relies on
	 * when it reads child 0.
	 */
	override fun NVLoad() : FrameLayout {
		rootView = FrameLayout(`$androidContext`!!)
		playerView = IjkPlayerView(`$androidContext`)
		rootView?.addView(playerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
		return rootView!!
	}

	/**
	 * init is called before any listener is set; each listener receives this component so
	 * callbacks can reach its state.
	 */
	override fun NVLoaded() {
		playerView?.init()
		playerView?.setPlayerRootView(`$el`)
		playerView?.setOnPlayerChangedListener(OnPlayerChangedListenerImpl(this))
		playerView?.setOnInfoListener(OnInfoListenerImpl(this, playerView!!))
		playerView?.setOnBufferingUpdateListener(OnBufferingUpdateListenerImpl(this))
		playerView?.setOnErrorListener(OnErrorListenerImpl(this))
		playerView?.setOnTextureRenderViewListener(OnTextureRenderViewListenerImpl(this, playerView!!))
	}
	/**
	 * Only destroys when `$el` exists; afterwards playerView is null, so later calls are no-ops.
	 */
	override fun NVUnloaded() {
		if (`$el` != null) {
			playerView?.onDestroy()
			playerView = null
		}
	}

	open var currentPos : Number = 0
	/**
	 * Reuses the player already inside the recycled `$el` rather than creating one, resets it and
	 * rebinds the listeners to this instance.
	 */
	override fun NVRecycler() {
		playerView = `$el`?.getChildAt(0) as IjkPlayerView
		// 重置播放器
		playerView?.reset()
		// 重置事件监听
		resetListener()
		if (currentPos > 0) {
			// After 100 ms, if a position was kept, hides the poster, paints the saved frame and
			// seeks to currentPos as stored.
			runDelayed({
				playerView?.hidePoster()
				playerView?.showLastFrame(currentFrame)
				playerView?.seekTo(currentPos as Int)
			}, 100)
		}
	}

	/**
	 * Bound to the main looper, so posted work runs on the UI thread after the current call
	 * returns, even when called from that thread.
	 */
	open var handler: Handler = Handler(Looper.getMainLooper())
	open fun runOnMain(runnable : () -> Unit) {
		handler.post(runnable)
	}
	open fun runDelayed(runnable : () -> Unit, delay : Long) {
		handler.postDelayed(runnable, delay)
	}
	open fun resetListener() {
		playerView?.setOnPlayerChangedListener(OnPlayerChangedListenerImpl(this))
		playerView?.setOnInfoListener(OnInfoListenerImpl(this, playerView!!))
		playerView?.setOnBufferingUpdateListener(OnBufferingUpdateListenerImpl(this))
		playerView?.setOnErrorListener(OnErrorListenerImpl(this))
		playerView?.setOnTextureRenderViewListener(OnTextureRenderViewListenerImpl(this, playerView!!))
	}
	// 视频播放/设置播放位置/退出全屏/停止播放/隐藏视频/显示视频/关闭视频/发送弹幕/设置播放速率
	open fun play() {
		runOnMain({
			playerView?.start()
		})
	}
	open fun pause() {
		runOnMain({
			playerView?.pause()
		})
	}
	/**
	 * Seconds to milliseconds: seek(3) calls seekTo(3000).
	 */
	open fun seek(pos : Number) {
		playerView?.seekTo((pos as Int) * 1000)
	}
	open fun requestFullScreen(options : RequestFullScreenOptions?) {
		runOnMain({
			// An explicit option wins; with null options the component's direction, -90 by
			// default, is used.
			val fullScreenDirection = options?.direction ?: direction
			playerView?.requestFullScreen(fullScreenDirection as Int)
			setCutoutMode(1)
		})
	}
	open fun exitFullScreen() {
		runOnMain({
			playerView?.exitFullScreen()
			setCutoutMode(0)
		})
	}
	open fun stop() {
		runOnMain({
			playerView?.stop()
			// Clearing the position and frame stops NVRecycler from restoring this playback.
			currentPos = 0
			currentFrame = null
		})
	}
	open fun hide() {
		runOnMain({
			// INVISIBLE, so the view keeps its layout space.
			`$el`?.setVisibility(View.INVISIBLE)
		})
	}
	open fun show() {
		runOnMain({
			`$el`?.setVisibility(View.VISIBLE)
		})
	}
	open fun close() {
		runOnMain({
			playerView?.stop()
			playerView?.onDestroy()
			// After this every other method becomes a no-op until a new player is bound.
			playerView = null
		})
	}
	open fun sendDanmu(danmu : Danmu) {
		runOnMain({
			// The danmu object is passed to the player as a JSON string.
			playerView?.sendDanmaku(JSON.stringify(danmu))
		})
	}
	open fun playbackRate(rate : Number) {
		playerView?.playbackRate(rate.toString())
	}

	// 重载
	open fun reload() {
		// Reapplies duration and initialTime in milliseconds, reapplies the player's own current
		// mute state, clears and re-enables danmaku per enableDanmu, and starts only when autoplay
		// is set.
		runOnMain({
			playerView?.setDuration((duration as Int) * 1000)
			playerView?.seekTo((initialTime as Int) * 1000)
			playerView?.setMutePlayer(playerView?.isMutePlayer() == true)
			playerView?.clearDanma()
			playerView?.enableDanmaku(enableDanmu)
			if (autoplay) {
				playerView?.start()
			}
		})
	}

	open fun getSrcPath(src : String) : String {
		// Strings starting with http, https, rtmp or rtsp schemes pass through unchanged; anything
		// else, such as a relative asset path, is resolved through UTSAndroid.getResourcePath.
		return if (src.startsWith("https://") || src.startsWith("http://") || src.startsWith("rtmp://") || src.startsWith("rtsp://")) {
			src
		} else {
			UTSAndroid.getResourcePath(src)
		}
	}

	override fun `$init`() {
		// src
		`$watch`("src", fun(newValue : String, oldValue : String) {
			val srcPath = getSrcPath(newValue)
			// A changed value switches the source and reloads; an unchanged one, as on first
			// assignment, only sets the path.
			if (newValue != oldValue) {
				playerView?.switchVideoPath(srcPath)
				reload()
			} else {
				playerView?.setVideoPath(srcPath)
			}
		 })	
		// 自动播放
		`$watch`("autoplay", fun(newValue : Boolean) {
			// Waits 100 ms and starts only if the player reports it is not playing, so an already
			// running video is not restarted.
			setTimeout({
				if (newValue && playerView?.isPlaying() == false) {
					playerView?.start()
				}
			}, 100)
		})
		// 开启循环
		`$watch`("loop", fun(newValue : Boolean) {
		})
		// 静音
		`$watch`("muted", fun(newValue : Boolean) {
			playerView?.setMutePlayer(newValue)
		})
		// 设置播放位置
		`$watch`("initialTime", fun(newValue : Number) {
			// Zero or negative values are ignored, leaving the position unchanged.
			if (newValue > 0)
				playerView?.seekTo((newValue as Int) * 1000)
		})
		// 指定视频时长
		`$watch`("duration", fun(newValue : Number) {
			if (newValue > 0)
				playerView?.setDuration((newValue as Int) * 1000)
		})
		// 显示播放控件
		`$watch`("controls", fun(newValue : Boolean) {
			playerView?.setControls(newValue)
		})
		// 弹幕列表
		`$watch`("danmuList", fun(newValue : UTSArray<Danmu>) {
			playerView?.setmDanmuList(JSON.stringify(newValue))
		})
		// 显示全屏弹幕按钮
		`$watch`("danmuBtn", fun(newValue : Boolean) {
			playerView?.enableDanmuBtn(newValue)
		})
		// 是否展示弹幕
		`$watch`("enableDanmu", fun(newValue : Boolean) {
			playerView?.enableDanmaku(newValue)
		})
		// 支持上下滑动改变音量
		`$watch`("pageGesture", fun(newValue : Boolean) {
			playerView?.setPageGesture(newValue)
		})
		// 设置全屏时视频的方向
		`$watch`("direction", fun(newValue : Number) {
			playerView?.setDirection(newValue as Int)
		})
		// 显示底部进度条
		`$watch`("showProgress", fun(newValue : Boolean) {
			playerView?.setProgressVisibility(newValue)
		})
		// 显示全屏按钮
		`$watch`("showFullscreenBtn", fun(newValue : Boolean) {
			playerView?.setFullscreenBntVisibility(newValue)
		})
		// 显示播放按钮
		`$watch`("showPlayBtn", fun(newValue : Boolean) {
			playerView?.setPlayBntVisibility(newValue)
		})
		// 显示居中播放按钮
		`$watch`("showCenterPlayBtn", fun(newValue : Boolean) {
			playerView?.setCenterPlayBntVisibility(newValue)
		})
		// 显示加载loading
		`$watch`("showLoading", fun(newValue : Boolean) {
			playerView?.setLoadingVisibility(newValue)
		})
		// 是否开启控制进度的手势
		`$watch`("enableProgressGesture", fun(newValue : Boolean) {
			playerView?.setIsEnableProgressGesture(newValue)
		})
		// 视频尺寸
		`$watch`("objectFit", fun(newValue : String) {
			playerView?.setScaleType(newValue)
		})
		// 视频封面
		`$watch`("poster", fun(newValue : String) {
			// An empty poster is skipped; otherwise Glide loads it into the player's thumbnail
			// view when that view exists.
			if (!TextUtils.isEmpty(newValue)) {
				val thumb : ImageView? = playerView?.mPlayerThumb
				if (thumb != null) {
					Glide.with(`$androidContext`!!).load(newValue).into(thumb)
				}
			}
		})
		// 显示静音按钮
		`$watch`("showMuteBtn", fun(newValue : Boolean) {
			playerView?.isMuteBtnShow(newValue)
		})
		// 视频标题
		`$watch`("title", fun(newValue : String) {
			if (!TextUtils.isEmpty(newValue)) {
				playerView?.setTitle(newValue)
			}
		})
		// 是否开启双击暂停/播放手势
		`$watch`("enablePlayGesture", fun(newValue : Boolean) {
			playerView?.setmIsDoubleTapEnable(newValue)
		})
		// 开启手势控制播放音量
		`$watch`("vslideGesture", fun(newValue : Boolean) {
			playerView?.setPageGesture(newValue)
		})
		// 全屏时开启手势控制播放音量
		`$watch`("vslideGestureInFullscreen", fun(newValue : Boolean) {
			playerView?.setIsFullScreenPageGesture(newValue)
		})
		// 解码方式
		`$watch`("codec", fun(newValue : String) {
			// Any value other than "hardware", for example "software", turns media codec off.
			playerView?.isUseMediaCodec(newValue == "hardware")
		})
		// 开启缓存
		`$watch`("httpCache", fun(newValue : Boolean) {
			playerView?.setViewHttpCacheOpen(newValue)
		})
		// 流畅度
		`$watch`("playStrategy", fun(newValue : Number) {
			// Matches the number against each strategy's flagVal; a value matching none falls back
			// to DEFAULT.
			val strategy = if (newValue == EnumPlayStrategy.PLAY_SMOOTH.flagVal) {
				EnumPlayStrategy.PLAY_SMOOTH
			} else if (newValue == EnumPlayStrategy.START_QUICK.flagVal) {
				EnumPlayStrategy.START_QUICK
			} else if (newValue == EnumPlayStrategy.M3U8_SMOOTH.flagVal) {
				EnumPlayStrategy.M3U8_SMOOTH
			} else if (newValue == EnumPlayStrategy.DEFAULT.flagVal) {
				EnumPlayStrategy.DEFAULT
			} else {
				EnumPlayStrategy.DEFAULT
			}
			playerView?.setFlowStrategy(strategy)
		})
		// 设置 HTTP 请求的 header
		`$watch`("header", fun(newValue : UTSJSONObject, oldValue: UTSJSONObject) {
			// The header object is passed as its string form; when it differs from the old one the
			// current src is reopened and reloaded so the new headers take effect.
			playerView?.setHeader(newValue.toString())
			if (newValue != oldValue) {
				playerView?.switchVideoPath(getSrcPath(src))
				reload()
			}
		})
	}
}
