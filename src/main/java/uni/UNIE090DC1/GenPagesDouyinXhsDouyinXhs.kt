package uni.UNIE090DC1

import com.google.gson.reflect.TypeToken
import io.dcloud.uniapp.extapi.createSelectorQuery
import io.dcloud.uniapp.extapi.createVideoContext
import io.dcloud.uniapp.extapi.downloadFile
import io.dcloud.uniapp.extapi.getStorage
import io.dcloud.uniapp.extapi.getWindowInfo as getSystemWindowInfo
import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.saveImageToPhotosAlbum
import io.dcloud.uniapp.extapi.saveVideoToPhotosAlbum
import io.dcloud.uniapp.extapi.setNavigationBarTitle
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.extapi.showActionSheet
import io.dcloud.uniapp.extapi.showLoading
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.framework.extapi.SetNavigationBarTitleOptions
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEvent
import io.dcloud.uniapp.runtime.UniSwiperTransitionEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.createCommentVNode
import io.dcloud.uniapp.vue.createElementVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions
import io.dcloud.uniapp.vue.padStyleMapOf
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared.normalizeClass
import io.dcloud.uniapp.vue.shared.normalizeStyle
import io.dcloud.uniapp.vue.toDisplayString
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.console
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.encodeURIComponent
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.replace
import io.dcloud.uts.times
import io.dcloud.uts.toFixed
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf

import java.lang.reflect.Type

import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadTask
import uts.sdk.modules.DCloudUniNetwork.NetworkManager
import uts.sdk.modules.DCloudUniNetwork.RequestNetworkListener
import uts.sdk.modules.DCloudUniNetwork.RequestOptions
import uts.sdk.modules.DCloudUniPrompt.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions
import uts.sdk.modules.DCloudUniVideo.VideoContext

open class GenPagesDouyinXhsDouyinXhs : Page {
    constructor(__instance: ComponentInternalInstance) : super(__instance) {
        onLoad(fun(options: OnLoadOptions) {
            this.pageTitle = (options["title"] as String)
            setNavigationBarTitle(SetNavigationBarTitleOptions(title = this.pageTitle))
            this.content = options["content"] ?: ""
            this.reset()
        }, __instance)
        onReady(fun() {
            this.myView = this.`$refs`["bar"] as UniElement
            this.swiper = this.`$refs`["swiper"] as UniElement
            this.videoContext = createVideoContext("video", this) as VideoContext
            this.getWindowInfo()
            console.log(this.windowInfos, " at pages/douyin-xhs/douyin-xhs.uvue:89")
            this.windowHeight = parseInt(this.windowInfos[8]["value"] as String)
            this.windowWidth = parseInt(this.windowInfos[10]["value"] as String)
            this.getNodeInfo(".bar")
            val top = this.nodeInfoList[0]["top"] as Number
            this.videoHeight = (parseInt(this.windowInfos[8]["value"] as String) - top - 80).toString() + "px"
            this.getNodeInfo(".uni-input")
            console.log(this.nodeInfoList, " at pages/douyin-xhs/douyin-xhs.uvue:96")
            this.closeIconLeft = (this.nodeInfoList[0]["right"] as Number - 40).toString() + "px"
            console.log(this.closeIconLeft, " at pages/douyin-xhs/douyin-xhs.uvue:98")
            getStorage(GetStorageOptions(key = "jxLog", success = fun(res){
                this.jxLogArr = (res.data as UTSArray<String>?) ?: UTSArray<String>()
            }
            , fail = fun(err){}
            ))
        }, __instance)
    }
    override fun `$render`(): Any? {
        val _ctx = this
        val _cache = this.`$`.renderCache
        return createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("display" to "flex")), "id" to "bodyEl"), utsArrayOf(
            createElementVNode("view", utsMapOf("class" to "view"), utsArrayOf(
                createElementVNode("input", utsMapOf("class" to "uni-input", "confirm-type" to "go", "modelValue" to _ctx.content, "onInput" to fun(event: UniInputEvent){
                    _ctx.content = event.detail.value
                }
                , "placeholder" to "粘贴" + _ctx.pageTitle + "分享口令/链接", "onConfirm" to _ctx.sendReq), null, 40, utsArrayOf(
                    "modelValue",
                    "onInput",
                    "placeholder",
                    "onConfirm"
                )),
                if (isTrue(_ctx.content.length)) {
                    createElementVNode("image", utsMapOf("key" to 0, "class" to "close-icon", "style" to normalizeStyle(utsMapOf("left" to _ctx.closeIconLeft)), "src" to "/static/img/close_fill.png", "onClick" to fun(){
                        _ctx.content = ""
                    }
                    ), null, 12, utsArrayOf(
                        "onClick"
                    ))
                } else {
                    createCommentVNode("v-if", true)
                }
                ,
                createElementVNode("button", utsMapOf("onClick" to _ctx.sendReq), "解析", 8, utsArrayOf(
                    "onClick"
                ))
            )),
            createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("flex-direction" to "row", "margin" to "0 10px"))), utsArrayOf(
                createElementVNode("button", utsMapOf("class" to normalizeClass(utsMapOf("bar_btn" to true, "bar_btn_select" to numberEquals(_ctx.currentVal, 0))), "onClick" to fun(){
                    _ctx.currentVal = 0
                }
                ), "视频/图集", 10, utsArrayOf(
                    "onClick"
                )),
                createElementVNode("button", utsMapOf("class" to normalizeClass(utsMapOf("bar_btn" to true, "bar_btn_select" to numberEquals(_ctx.currentVal, 1))), "onClick" to fun(){
                    _ctx.currentVal = 1
                }
                ), "文案信息", 10, utsArrayOf(
                    "onClick"
                ))
            ), 4),
            createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("margin" to "0 10px"))), utsArrayOf(
                createElementVNode("view", utsMapOf("class" to "bar", "style" to normalizeStyle(utsMapOf("left" to _ctx.barLeft)), "ref" to "bar"), null, 4)
            ), 4),
            createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("margin-bottom" to "-30px"))), utsArrayOf(
                createElementVNode("swiper", utsMapOf("current" to _ctx.currentVal, "ref" to "swiper", "class" to "swiper", "onTransition" to _ctx.swiperTransition, "onAnimationfinish" to _ctx.swiperAnimationfinish), utsArrayOf(
                    createElementVNode("swiper-item", null, utsArrayOf(
                        if (isTrue(_ctx.isVideo)) {
                            createElementVNode("view", utsMapOf("key" to 0, "class" to "view", "style" to normalizeStyle(utsMapOf("backgroundColor" to "blue", "height" to _ctx.videoHeight, "borderRadius" to "10px"))), utsArrayOf(
                                createElementVNode("video", utsMapOf("class" to "video", "show-progress" to "true", "show-fullscreen-btn" to "true", "controls" to "true", "src" to _ctx.videoSrc, "poster" to _ctx.cover), null, 8, utsArrayOf(
                                    "src",
                                    "poster"
                                ))
                            ), 4)
                        } else {
                            createCommentVNode("v-if", true)
                        }
                        ,
                        if (isTrue(_ctx.isVideo)) {
                            createElementVNode("button", utsMapOf("key" to 1, "class" to "download_btn", "style" to normalizeStyle(utsMapOf("backgroundColor" to _ctx.download_btn_color)), "onClick" to _ctx.saveVideo), "下载" + toDisplayString(_ctx.downloadProgress), 13, utsArrayOf(
                                "onClick"
                            ))
                        } else {
                            createCommentVNode("v-if", true)
                        }
                        ,
                        createElementVNode("scroll-view", utsMapOf("show-scrollbar" to "true", "id" to "snapshot-content", "style" to normalizeStyle(utsMapOf("height" to (_ctx.windowHeight - 130)))), utsArrayOf(
                            createElementVNode(Fragment, null, RenderHelpers.renderList(_ctx.imgs, fun(img, index, __index, _cached): Any {
                                return createElementVNode("view", utsMapOf("class" to "view", "style" to normalizeStyle(utsMapOf("padding" to "5px 0", "margin" to "0 10px")), "key" to index), utsArrayOf(
                                    createElementVNode("image", utsMapOf("src" to img, "class" to "img", "mode" to "widthFix", "onLongpress" to fun(){
                                        _ctx.saveImg(img)
                                    }
                                    , "style" to normalizeStyle(utsMapOf("backgroundColor" to _ctx.imgBgColors[index]))), null, 44, utsArrayOf("src", "onLongpress"))
                                ), 4)
                            }
                            ), 128)
                        ), 4)
                    )),
                    createElementVNode("swiper-item", null, utsArrayOf(
                        createElementVNode("scroll-view", utsMapOf("style" to normalizeStyle(utsMapOf("margin" to "5px 10px")), "show-scrollbar" to true), utsArrayOf(
                            createElementVNode("image", utsMapOf("src" to _ctx.cover, "class" to "cover", "mode" to "aspectFill", "onLongpress" to fun(){
                                _ctx.saveCover(_ctx.cover)
                            }
                            ), null, 40, utsArrayOf("src", "onLongpress")),
                            createElementVNode("text", utsMapOf("class" to "workInfo", "selectable" to "true"), "作者: @" + toDisplayString(_ctx.author), 1),
                            createElementVNode("text", utsMapOf("class" to "workInfo", "selectable" to "true"), "文案: " + toDisplayString(_ctx.describe), 1)
                        ), 4)
                    ))
                ), 40, utsArrayOf(
                    "current",
                    "onTransition",
                    "onAnimationfinish"
                ))
            ), 4)
        ), 4)
    }
    open var content: String by `$data`
    open var textContent: String by `$data`
    open var myView: UniElement? by `$data`
    open var swiper: UniElement? by `$data`
    open var currentVal: Number by `$data`
    open var imgs: UTSArray<String> by `$data`
    open var imgBgColors: UTSArray<String> by `$data`
    open var videoContext: VideoContext? by `$data`
    open var nodeInfoList: UTSArray<NodeInfoType> by `$data`
    open var windowInfos: UTSArray<windowInfoItem> by `$data`
    open var videoHeight: String by `$data`
    open var isVideo: Boolean by `$data`
    open var videoSrc: String by `$data`
    open var cover: String by `$data`
    open var author: String by `$data`
    open var UID: String by `$data`
    open var describe: String by `$data`
    open var downloadTask: DownloadTask? by `$data`
    open var downloadProgress: String by `$data`
    open var barLeft: String by `$data`
    open var windowWidth: Number by `$data`
    open var windowHeight: Number by `$data`
    open var pageTitle: String by `$data`
    open var requestPathPar: String by `$data`
    open var isXhs: Boolean by `$data`
    open var closeIconLeft: String by `$data`
    open var jxLogArr: UTSArray<String> by `$data`
    open var download_btn_colors: UTSArray<String> by `$data`
    open var download_btn_color: String by `$data`
    override fun data(): Map<String, Any?> {
        return utsMapOf("content" to "", "textContent" to "", "myView" to null as UniElement?, "swiper" to null as UniElement?, "currentVal" to 0, "imgs" to utsArrayOf(
            "static/img/cover.png"
        ), "imgBgColors" to utsArrayOf(
            "#D4E4F5",
            "#FCE9E7",
            "#E6E2F3",
            "#F7EFD0",
            "#E5F3F1"
        ), "videoContext" to null as VideoContext?, "nodeInfoList" to UTSArray<NodeInfoType>(), "windowInfos" to UTSArray<windowInfoItem>(), "videoHeight" to "0px", "isVideo" to false, "videoSrc" to "static/video2.mp4", "cover" to "static/img/cover.png", "author" to "示例作者", "UID" to "", "describe" to "", "downloadTask" to null as DownloadTask?, "downloadProgress" to "", "barLeft" to "0px", "windowWidth" to 0, "windowHeight" to 0, "pageTitle" to "抖音/小红书解析", "requestPathPar" to "", "isXhs" to false, "closeIconLeft" to "", "jxLogArr" to UTSArray<String>(), "download_btn_colors" to utsArrayOf(
            "rgb(29, 27, 27)",
            "#f93232",
            "#f37f03"
        ), "download_btn_color" to "")
    }
    override fun `$initMethods`() {
        this.sendReq = fun() {
            val urlReg = UTSRegExp("http[s]?:\\/\\/(?:[a-zA-Z]|[0-9]|[\$-_@.&+]|[!*\\\\(\\\\),]|(?:%[0-9a-fA-F][0-9a-fA-F]))+", "")
            val isMatch = urlReg.test(this.content)
            if (isMatch) {
                var noLog = true
                this.jxLogArr.forEach(fun(item){
                    if (item == this.content) {
                        noLog = false
                    }
                }
                )
                if (noLog) {
                    this.jxLogArr.push(this.content)
                    setStorageSync("jxLog", this.jxLogArr)
                }
                val url = (urlReg.exec(this.content) ?: UTSArray<String?>()) as UTSArray<String?>
                console.log(url[0], " at pages/douyin-xhs/douyin-xhs.uvue:128")
                showLoading(ShowLoadingOptions(title = "正在解析……"))
                this.downloadProgress = ""
                this.imgs = UTSArray()
                this.isVideo = false
                val options = RequestOptions<UTSJSONObject>(url = "https://api.parser.example/" + this.requestPathPar + "?url=" + encodeURIComponent(url[0] as String), header = object : UTSJSONObject() {
                    var `Content-Type` = "application/json"
                }, timeout = 20000, success = fun(res){
                    hideLoading()
                    val data = res.data
                    if (data != null) {
                        if (data["type"] == 0) {
                            this.videoSrc = data["videoUrl"] as String
                            this.isVideo = true
                        } else {
                            this.isVideo = false
                            this.imgs = data["images"] as UTSArray<String>
                        }
                        this.cover = data["cover"] as String
                        this.author = data["author"] as String
                        this.describe = data["describe"] as String
                        this.UID = data["UID"] as String
                    }
                }
                , fail = fun(err){
                    hideLoading()
                    showToast(ShowToastOptions(title = err.errMsg, position = "bottom"))
                }
                )
                // resolve the response type and its class name for the network listener
                val responseType: Type = object : TypeToken<UTSJSONObject>() {}.type
                val responseName = object : TypeToken<UTSJSONObject>() {}.rawType.name
                NetworkManager.getInstance().request(options, RequestNetworkListener(options, responseType, responseName))
            } else {
                showToast(ShowToastOptions(title = "分享口令/链接粘贴不正确", position = "bottom"))
            }
        }
        this.down = fun(url: String, isImg: Boolean) {
            showLoading(ShowLoadingOptions(title = "下载中……"))
            downloadFile(DownloadFileOptions(url = url, success = fun(res){
                hideLoading()
                if (isImg) {
                    saveImageToPhotosAlbum(SaveImageToPhotosAlbumOptions(filePath = res.tempFilePath, success = fun(saved){
                        showToast(ShowToastOptions(title = "下载成功", position = "bottom"))
                    }
                    , fail = fun(err){
                        showToast(ShowToastOptions(title = "下载失败", position = "bottom"))
                    }
                    ))
                } else {
                    saveVideoToPhotosAlbum(SaveVideoToPhotosAlbumOptions(filePath = res.tempFilePath, success = fun(saved){
                        showToast(ShowToastOptions(title = "下载成功", position = "bottom"))
                    }
                    , fail = fun(err){
                        showToast(ShowToastOptions(title = "下载失败", position = "bottom"))
                    }
                    ))
                }
            }
            , fail = fun(err){
                hideLoading()
                showToast(ShowToastOptions(title = "下载失败", position = "bottom"))
            }
            ))
        }
        this.saveImg = fun(url: String) {
            var that = this
            showActionSheet(ShowActionSheetOptions(itemList = utsArrayOf("保存到相册", "保存为长图", "一键保存整个图集"), success = fun(res){
                if (numberEquals(res.tapIndex, 0)) {
                    this.down(url, true)
                } else if (numberEquals(res.tapIndex, 1)) {
                    DouyinXhsImageActionSheetHandler(this, url)(res)
                } else if (numberEquals(res.tapIndex, 2)) {
                    that.imgs.forEach(fun(item){
                        that.down(item, true)
                    }
                    )
                }
            }
            ))
        }
        this.saveVideo = fun() {
            showLoading(ShowLoadingOptions(title = "视频保存中……"))
            this.downloadTask = downloadFile(DownloadFileOptions(url = this.videoSrc, filePath = (if (this.pageTitle == "抖音") {
                "douyin"
            } else {
                "xhs"
            }) + "jx" + Date().getTime().toString() + ".mp4", success = fun(res){
                hideLoading()
                saveVideoToPhotosAlbum(SaveVideoToPhotosAlbumOptions(filePath = res.tempFilePath, success = fun(saved){
                    showToast(ShowToastOptions(title = "下载成功", position = "bottom"))
                }
                , fail = fun(err){
                    showToast(ShowToastOptions(title = "下载失败", position = "bottom"))
                }
                ))
            }
            , fail = fun(err){
                hideLoading()
                showToast(ShowToastOptions(title = "视频下载失败", position = "bottom"))
            }
            ))
            this.downloadTask?.onProgressUpdate(fun(res){
                if (res.totalBytesExpectedToWrite > 0) {
                    val total = res.totalBytesExpectedToWrite
                    val download = res.totalBytesWritten
                    val progress = download / total
                    this.downloadProgress = " " + (progress * 100).toFixed(0) + "%"
                }
            }
            )
        }
        this.saveCover = fun(url: String) {
            showActionSheet(ShowActionSheetOptions(itemList = utsArrayOf("保存封面"), success = fun(res){
                if (numberEquals(res.tapIndex, 0)) {
                    this.down(url, true)
                }
            }
            ))
        }
        this.getNodeInfo = fun(elm: String) {
            val query = createSelectorQuery()
            query.select(elm).boundingClientRect().exec(NodeInfoQuery(this))
        }
        this.getWindowInfo = fun() {
            val data = getSystemWindowInfo()
            this.windowInfos = UTSArray()
            for(key in data){
                var value = data[key]
                if (value != null) {
                    value = if (UTSAndroid.`typeof`(value) == "object") {
                        JSON.stringify(value)
                    } else {
                        value
                    }
                    val obj = windowInfoItem(name = key, value = "" + value)
                    this.windowInfos.push(obj)
                }
            }
        }
        this.swiperTransition = fun(event: UniSwiperTransitionEvent) {
            val dx = event.detail.dx
            this.barLeft = if (dx > 0) {
                (dx / 2 - 10).toString() + "px"
            } else {
                (this.windowWidth / 2 - Math.abs(dx) / 2).toString() + "px"
            }
        }
        this.swiperAnimationfinish = fun(event: UniSwiperAnimationFinishEvent) {
            this.currentVal = event.detail.current
            this.barLeft = if (numberEquals(event.detail.current, 0)) {
                "0px"
            } else {
                (this.windowWidth / 2 - 10).toString() + "px"
            }
        }
        this.reset = fun() {
            this.describe = this.pageTitle + "无水印解析，视频/图集一键下载\n\n（视频归属于平台以及作者，APP不存储任何短视频与图片，请勿将作品二次上传，由此引起的任何责任与本人无关）"
            if (this.pageTitle == "抖音") {
                this.cover = "static/img/cover.png"
                this.imgs = utsArrayOf(
                    "static/img/cover.png"
                )
                this.requestPathPar = "douyin"
                this.download_btn_color = this.download_btn_colors[0]
            } else if (this.pageTitle == "小红书") {
                this.cover = "static/img/cover(1).png"
                this.imgs = utsArrayOf(
                    "static/img/cover(1).png"
                )
                this.requestPathPar = "xhs"
                this.download_btn_color = this.download_btn_colors[1]
            } else if (this.pageTitle == "快手") {
                this.describe = this.describe.replace("视频/图集", "视频")
                this.cover = "static/img/cover(2).png"
                this.imgs = utsArrayOf(
                    "static/img/cover(2).png"
                )
                this.requestPathPar = "ks"
                this.download_btn_color = this.download_btn_colors[2]
            }
        }
    }
    open lateinit var sendReq: () -> Unit
    open lateinit var down: (url: String, isImg: Boolean) -> Unit
    open lateinit var saveImg: (url: String) -> Unit
    open lateinit var saveVideo: () -> Unit
    open lateinit var saveCover: (url: String) -> Unit
    open lateinit var getNodeInfo: (elm: String) -> Unit
    open lateinit var getWindowInfo: () -> Unit
    open lateinit var swiperTransition: (event: UniSwiperTransitionEvent) -> Unit
    open lateinit var swiperAnimationfinish: (event: UniSwiperAnimationFinishEvent) -> Unit
    open lateinit var reset: () -> Unit
    companion object {
        val styles: Map<String, Map<String, Map<String, Any>>>
            get() {
                return normalizeCssStyles(utsArrayOf(styles0), utsArrayOf(GenApp.styles))
            }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return utsMapOf("view" to padStyleMapOf(utsMapOf("flexDirection" to "row", "marginTop" to 10, "marginRight" to 10, "marginBottom" to 10, "marginLeft" to 10)), "uni-input" to padStyleMapOf(utsMapOf("fontSize" to 15, "paddingTop" to 10, "paddingRight" to 30, "paddingBottom" to 10, "paddingLeft" to 10, "backgroundColor" to "#f8f8f8", "width" to "80%", "borderRadius" to 5, "borderWidth" to 1, "borderStyle" to "solid", "borderColor" to "#b9b9b9")), "swiper" to padStyleMapOf(utsMapOf("paddingBottom" to 280)), "bar" to padStyleMapOf(utsMapOf("position" to "relative", "height" to 4, "backgroundColor" to "rgb(67,118,252)", "width" to "50%", "top" to 0, "transitionDuration" to "0.5s")), "bar_btn" to padStyleMapOf(utsMapOf("width" to "50%", "marginTop" to 0, "marginRight" to 0, "marginBottom" to 0, "marginLeft" to 0, "paddingTop" to 0, "paddingRight" to 0, "paddingBottom" to 0, "paddingLeft" to 0, "borderWidth" to 0, "borderStyle" to "none", "borderColor" to "#000000", "color" to "#9c9c9c", "backgroundColor" to "rgba(0,0,0,0)")), "bar_btn_select" to padStyleMapOf(utsMapOf("color" to "#2d2d2d")), "img" to padStyleMapOf(utsMapOf("width" to "100%", "height" to "100%", "backgroundColor" to "rgb(76,217,255)", "borderRadius" to 5)), "video" to padStyleMapOf(utsMapOf("width" to "100%", "height" to "100%")), "download_btn" to padStyleMapOf(utsMapOf("position" to "relative", "marginTop" to 0, "marginRight" to 10, "marginBottom" to 10, "marginLeft" to 10, "backgroundColor" to "rgb(29,27,27)", "color" to "#ffffff", "borderRadius" to 10, "top" to -5)), "download_btn_xhs" to padStyleMapOf(utsMapOf("backgroundColor" to "#f93232")), "workInfo" to padStyleMapOf(utsMapOf("marginTop" to 5, "marginRight" to 10, "marginBottom" to 5, "marginLeft" to 10)), "cover" to padStyleMapOf(utsMapOf("position" to "relative", "width" to "100%", "maxWidth" to 450, "marginBottom" to 10, "backgroundColor" to "#E6E2F3", "left" to "50%", "transform" to "translateX(-50%)", "borderRadius" to 5)), "close-icon" to padStyleMapOf(utsMapOf("position" to "absolute", "top" to 11, "height" to 25, "width" to 25, "backgroundColor" to "#f8f8f8")), "@TRANSITION" to utsMapOf("bar" to utsMapOf("duration" to "0.5s")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = utsMapOf()
        var emits: Map<String, Any?> = utsMapOf()
        var props = normalizePropsOptions(utsMapOf<String, Map<String, Any?>>())
        var propsNeedCastKeys = UTSArray<String>()
        var components: Map<String, CreateVueComponent> = utsMapOf()
    }
}
