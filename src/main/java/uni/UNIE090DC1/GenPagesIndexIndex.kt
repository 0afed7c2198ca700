package uni.UNIE090DC1

import android.content.Intent
import android.net.Uri
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.getAppBaseInfo as uni_getAppBaseInfo
import io.dcloud.uniapp.extapi.getStorage as uni_getStorage
import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.extapi.navigateTo as uni_navigateTo
import io.dcloud.uniapp.extapi.setStorageSync as uni_setStorageSync
import io.dcloud.uniapp.extapi.showModal as uni_showModal
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.createElementVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions
import io.dcloud.uniapp.vue.padStyleMapOf
import io.dcloud.uniapp.vue.shared.normalizeStyle
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import com.google.gson.reflect.TypeToken
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf
import uts.sdk.modules.DCloudUniNetwork.NetworkManager
import uts.sdk.modules.DCloudUniNetwork.RequestFail
import uts.sdk.modules.DCloudUniNetwork.RequestNetworkListener
import uts.sdk.modules.DCloudUniNetwork.RequestOptions
import uts.sdk.modules.DCloudUniNetwork.RequestSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalSuccess
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageSuccess

open class GenPagesIndexIndex(instance: ComponentInternalInstance) : Page(instance) {
   lateinit var navigateTo: (page: Number) -> Unit
   lateinit var storageInit: (key: String, data: Any) -> Unit
   lateinit var update: () -> Unit
   lateinit var showNotice: () -> Unit
   lateinit var openSchema: (url: String) -> Unit
    override fun `$initMethods`() {
        this.navigateTo = fun(page: Number) {
            val title = if (numberEquals(page, 0)) "抖音" else if (numberEquals(page, 1)) "小红书" else if (numberEquals(page, 2)) "快手" else ""
            uni_navigateTo(NavigateToOptions(url = "/pages/douyin-xhs/douyin-xhs?title=" + title))
        }
        // Reads a storage key and writes the default value when it cannot be read
        this.storageInit = fun (key: String, data: Any) {
            uni_getStorage(GetStorageOptions(key = key, success = fun(res: GetStorageSuccess){
                console.log("获取storage成功: ${key}", " at pages/index/index.uvue:38")
                console.log("${key}: ${res.data}", " at pages/index/index.uvue:39")
            }
            ,fail = { _: UniError ->
                console.log("获取storage失败: ${key} 已初始化为: ${data}", " at pages/index/index.uvue:42")
                uni_setStorageSync(key,data)
            }
            ))
        }
        this.update = fun() {
            this.version = parseInt(uni_getAppBaseInfo(null).appVersionCode ?: "0")
            val requestOptions : RequestOptions<UTSJSONObject> = RequestOptions<UTSJSONObject>(url="https://api.backend.example/dataStorage/version/656d85f09a790104bd5173f6",success = fun(res: RequestSuccess<UTSJSONObject>){
                val version_code: Number = res.data?.getNumber("version_code") ?: 0
                // Only prompt when the remote version is newer and was not ignored before
                if(version_code > this.version){
                    if(!numberEquals(version_code, uni_getStorageSync("updateIgnoreVersionCode") as Number)){
                        uni_showModal(ShowModalOptions(title="更新提示",content = res.data?.getString("content"),cancelText = "忽略此版本",confirmText = "前往下载",success = fun(res: ShowModalSuccess){
                            if (res.confirm == true) {
                                this.openSchema("https://ali.backend.example/static/%E6%97%A0%E6%B0%B4%E5%8D%B0%E8%A7%A3%E6%9E%90.apk")
                            } else {
                                uni_setStorageSync("updateIgnoreVersionCode",version_code)
                            }
                        }))
                        return
                    }
                }
                console.log("更新已忽略", " at pages/index/index.uvue:68")
            },fail = fun(e: RequestFail){
                console.log("e: " + e, " at pages/index/index.uvue:72")
            }
            )
            val type = object : TypeToken<UTSJSONObject>() {}.type
            val clzName = object : TypeToken<UTSJSONObject>() {}.rawType.name
            NetworkManager.getInstance().request(requestOptions, RequestNetworkListener<UTSJSONObject>(requestOptions, type, clzName))
        }
        this.showNotice = fun() {
            uni_getStorage(GetStorageOptions(key = "notice",success = fun(res: GetStorageSuccess){
                val notice = res.data as UTSJSONObject
                val isRead = notice.getBoolean("isRead")
                val content = notice.getString("content")
                val requestOptions : RequestOptions<UTSJSONObject> = RequestOptions<UTSJSONObject>(url="https://api.backend.example/dataStorage/notice/656d944e841d0562c8f85d90", success = fun(res: RequestSuccess<UTSJSONObject>){
                    val newContent = res.data?.getString("content")
                    // Skip the notice when it was already read or is still the initial placeholder
                    if(isRead == true && (content == newContent || newContent == "公告初始化")){
                        console.log("公告已忽略", " at pages/index/index.uvue:102")
                    }else{
                        uni_showModal(ShowModalOptions(title = "公告",content = newContent,showCancel = false, confirmText = "已读",success = fun(res: ShowModalSuccess){
                            if (res.confirm == true) {
                                uni_setStorageSync("notice",object : UTSJSONObject(){
                                    var isRead = true
                                    var content = newContent
                                })
                            }
                        }))
                    }
                })
                val type = object : TypeToken<UTSJSONObject>() {}.type
                val clzName = object : TypeToken<UTSJSONObject>() {}.rawType.name
                NetworkManager.getInstance().request(requestOptions, RequestNetworkListener<UTSJSONObject>(requestOptions, type, clzName))
            }))
        }
        this.openSchema = fun(url: String) {
            val activity = UTSAndroid.getUniActivity()!!
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.data = uri
            activity.startActivity(intent)
        }

    }
    var version: Number by `$data`
    override fun data(): Map<String, Any?> {
        return utsMapOf("version" to 0)
    }
    init {
        onLoad({ _: Map<String, String> ->
        }, instance)
        onReady(fun(){
            this.storageInit("jxLog",UTSArray<String>())
            this.storageInit("notice",object : UTSJSONObject(){
                var isRead = true
                var content = "公告初始化"
            })
            this.storageInit("updateIgnoreVersionCode",0)
            this.update()
            this.showNotice()
        }, instance)
    }
    override fun `$render`(): Any? {
        val _ctx = this
        val _cache = this.`$`.renderCache
        return createElementVNode("scroll-view", null, utsArrayOf(
            createElementVNode("view", utsMapOf("class" to "view swiper"), utsArrayOf(
                createElementVNode("swiper", utsMapOf("indicator-dots" to true, "autoplay" to true, "interval" to 5000, "indicator-color" to "#4b4b4b", "indicator-active-color" to "#fff", "circular" to true, "style" to normalizeStyle(utsMapOf("background-color" to "antiquewhite"))), utsArrayOf(
                    createElementVNode("swiper-item", null, utsArrayOf(
                        createElementVNode("image", utsMapOf("class" to "img", "src" to "/static/img/cover.png", "mode" to "aspectFill"))
                    )),
                    createElementVNode("swiper-item", null, utsArrayOf(
                        createElementVNode("image", utsMapOf("class" to "img", "src" to "/static/img/cover(1).png", "mode" to "aspectFill"))
                    ))
                ), 4)
            )),
            createElementVNode("view", utsMapOf("class" to "view"), utsArrayOf(
                createElementVNode("button", utsMapOf("class" to "btn", "style" to normalizeStyle(utsMapOf("background-color" to "#363636", "color" to "white")), "onClick" to fun(){_ctx.navigateTo(0)}), "抖音", 12, utsArrayOf(
                    "onClick"
                )),
                createElementVNode("button", utsMapOf("class" to "btn", "style" to normalizeStyle(utsMapOf("background-color" to "#f93232", "color" to "white")), "onClick" to fun(){_ctx.navigateTo(1)}), "小红书", 12, utsArrayOf(
                    "onClick"
                ))
            ))
        ))
    }
    companion object {
        var inheritAttrs = true
        var inject : Map<String, Map<String, Any?>> = utsMapOf()
        var emits : Map<String, Any?> = utsMapOf()
        var props = normalizePropsOptions(utsMapOf())

        var propsNeedCastKeys : UTSArray<String> = UTSArray()
        var components : Map<String, CreateVueComponent> = utsMapOf()
        val styles : Map<String, Map<String, Map<String, Any>>>
            get() {
                return normalizeCssStyles(utsArrayOf(
                    styles0
                ), utsArrayOf(
                    GenApp.styles
                ))
            }
        val styles0 : Map<String, Map<String, Map<String, Any>>>
            get() {
                return utsMapOf(
                    "view" to padStyleMapOf(utsMapOf("display" to "flex", "marginTop" to 0, "marginRight" to 10, "marginBottom" to 0, "marginLeft" to 10)),
                    "img" to padStyleMapOf(utsMapOf("height" to 200, "width" to "100%")),
                    "swiper" to padStyleMapOf(utsMapOf("borderRadius" to 10, "marginTop" to 10, "marginRight" to 10, "marginBottom" to 10, "marginLeft" to 10)),
                    "btn" to padStyleMapOf(utsMapOf("marginTop" to 5, "marginRight" to 0, "marginBottom" to 5, "marginLeft" to 0))
                )
            }
    }
}
