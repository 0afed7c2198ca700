package uni.UNIE090DC1

import android.content.Intent
import android.net.Uri
import io.dcloud.uniapp.extapi.getAppBaseInfo as uni_getAppBaseInfo
import io.dcloud.uniapp.extapi.hideLoading as uni_hideLoading
import io.dcloud.uniapp.extapi.navigateTo as uni_navigateTo
import io.dcloud.uniapp.extapi.showLoading as uni_showLoading
import io.dcloud.uniapp.extapi.showModal as uni_showModal
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.createElementVNode as _createElementVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions as _nP
import io.dcloud.uniapp.vue.padStyleMapOf as _pS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.parseInt
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsArrayOf as _uA
import io.dcloud.uts.utsMapOf
import io.dcloud.uts.utsMapOf as _uM
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import uts.sdk.modules.DCloudUniNetwork.NetworkManager
import uts.sdk.modules.DCloudUniNetwork.RequestFail
import uts.sdk.modules.DCloudUniNetwork.RequestNetworkListener
import uts.sdk.modules.DCloudUniNetwork.RequestOptions
import uts.sdk.modules.DCloudUniNetwork.RequestSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

open class GenPagesIndexMy : Page {
    constructor(instance: ComponentInternalInstance) : super(instance) {
        onReady(fun(){
        }
        , instance)
    }
    override fun `$render`(): Any? {
        with(this) {
            val _cache = this.`$`.renderCache
            return _createElementVNode("scroll-view", null, _uA(
                _createElementVNode("view", _uM("class" to "view swiper"), _uA(
                    _createElementVNode("swiper", _uM("indicator-dots" to true, "autoplay" to true, "interval" to 5000, "indicator-color" to "#4b4b4b", "indicator-active-color" to "#fff", "circular" to true), _uA(
                        _createElementVNode("swiper-item", null, _uA(
                            _createElementVNode("image", _uM("class" to "img", "src" to "/static/img/cover.png", "mode" to "aspectFill"))
                        )),
                        _createElementVNode("swiper-item", null, _uA(
                            _createElementVNode("image", _uM("class" to "img", "src" to "/static/img/cover(1).png", "mode" to "aspectFill"))
                        ))
                    ))
                )),
                _createElementVNode("view", null, _uA(
                    _createElementVNode("button", _uM("class" to "btn", "onClick" to jxLogClick), "解析记录", 8, _uA(
                        "onClick"
                    )),
                    _createElementVNode("button", _uM("class" to "btn", "onClick" to update), "检查更新", 8, _uA(
                        "onClick"
                    )),
                    _createElementVNode("button", _uM("class" to "btn", "onClick" to aboutUs), "关于", 8, _uA(
                        "onClick"
                    ))
                ))
            ))
        }
    }
    open var version: Number by `$data`
    override fun data(): Map<String, Any?> {
        return utsMapOf("version" to 0)
    }
    override fun `$initMethods`() {
        this.aboutUs = fun(){
            uni_showModal(ShowModalOptions(title = "关于", content = "APP仅供个人使用，请勿用于商业用途或将无水印作品二次上传，目前小红书视频无法去水印(图集正常)，使用过程中如遇到其他问题可反馈。\n\n版本: V1.0.3\n作者: 示例作者\n联系QQ: 10000000\n个人博客: app-maker.example", showCancel = false))
        }
        ;
        this.jxLogClick = fun(){
            uni_navigateTo(NavigateToOptions(url = "/pages/index/jx-log"))
        }
        ;
        this.update = fun(){
            uni_showLoading(ShowLoadingOptions(title = "正在检查更新"))
            this.version = parseInt(uni_getAppBaseInfo(null).appVersionCode ?: "0")
            val options = RequestOptions<UTSJSONObject>(url = "https://api.app-maker.example/dataStorage/version/656d85f09a790104bd5173f6", timeout = 10000, success = fun(res: RequestSuccess<UTSJSONObject>){
                uni_hideLoading()
                val data = res.data
                // A newer remote version code offers the download
                if ((data?.getNumber("version_code") ?: 0).compareTo(this.version) > 0) {
                    uni_showModal(ShowModalOptions(title = "更新提示", confirmText = "前往下载", content = data?.getString("content"), success = fun(res: ShowModalSuccess){
                        if (res.confirm) {
                            openSchema("https://ali.app-maker.example/static/%E6%97%A0%E6%B0%B4%E5%8D%B0%E8%A7%A3%E6%9E%90.apk")
                        }
                    }
                    ))
                } else {
                    uni_showToast(ShowToastOptions(title = "当前已是最新版本", position = "bottom"))
                }
            }
            , fail = fun(e: RequestFail){
                uni_hideLoading()
                uni_showToast(ShowToastOptions(title = "检查失败，请稍后重试", position = "bottom"))
                console.log("e: " + e, " at pages/index/my.uvue:62")
            }
            )
            // The listener needs the generic response type and its class name
            val type: Type = object : TypeToken<UTSJSONObject>() {}.type
            val name: String = object : TypeToken<UTSJSONObject>() {}.rawType.name
            NetworkManager.getInstance().request(options, RequestNetworkListener<UTSJSONObject>(options, type, name))
        }
        ;
        this.openSchema = fun(schema: String){
            val activity = UTSAndroid.getUniActivity()!!
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(schema)).apply {
                setData(Uri.parse(schema))
            })
        }
        ;
    }
    open lateinit var aboutUs: () -> Unit
    open lateinit var jxLogClick: () -> Unit
    open lateinit var update: () -> Unit
    open lateinit var openSchema: (schema: String) -> Unit
    companion object {
        val styles: Map<String, Map<String, Map<String, Any>>>
            get() {
                return normalizeCssStyles(utsArrayOf(
                    styles0
                ), utsArrayOf(
                    GenApp.styles
                ))
            }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return utsMapOf("view" to _pS(utsMapOf("display" to "flex", "marginTop" to 0, "marginRight" to 10, "marginBottom" to 0, "marginLeft" to 10)), "swiper" to _pS(utsMapOf("borderRadius" to 10, "marginTop" to 10, "marginRight" to 10, "marginBottom" to 10, "marginLeft" to 10)), "btn" to _pS(utsMapOf("position" to "relative", "borderRadius" to 0, "backgroundColor" to "rgba(0,0,0,0)", "borderTopWidth" to 0, "borderRightWidth" to 0, "borderBottomWidth" to 1, "borderLeftWidth" to 0, "paddingTop" to 3, "paddingRight" to 0, "paddingBottom" to 3, "paddingLeft" to 0)), "img" to _pS(utsMapOf("height" to 200, "width" to "100%")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = utsMapOf()
        var emits: Map<String, Any> = utsMapOf()
        var props = _nP(utsMapOf())
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
        var components: Map<String, CreateVueComponent> = utsMapOf()
    }
}
