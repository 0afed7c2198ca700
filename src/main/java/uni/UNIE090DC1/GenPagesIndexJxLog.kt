package uni.UNIE090DC1

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.getStorage
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.createElementVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions
import io.dcloud.uniapp.vue.padStyleMapOf
import io.dcloud.uniapp.vue.toDisplayString
import io.dcloud.uniapp.vue.shared.normalizeStyle
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.console
import io.dcloud.uts.encodeURIComponent
import io.dcloud.uts.numberEquals
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageSuccess

open class GenPagesIndexJxLog : Page {
  constructor(__ins: ComponentInternalInstance) : super(__ins) {
    onReady(fun() {
      getStorage(GetStorageOptions(key = "jxLog", success = fun(res: GetStorageSuccess) {
        jxLogArr = res.data as UTSArray<String>
        console.log("解析记录存储: " + jxLogArr, " at pages/index/jx-log.uvue:16")
        change()
      }, fail = fun(e: UniError) {
        console.log("获取存储失败" + e, " at pages/index/jx-log.uvue:20")
        setStorageSync("jxLog", utsArrayOf<String>())
      }))
    }, __ins)
  }
  override fun `$render`(): Any? {
    var _ctx = this
    val _cache = this.`$`.renderCache
    with (_ctx) {
      with (_cache) {
        return createElementVNode(Fragment, null, utsArrayOf(
          createElementVNode("button", utsMapOf("onClick" to cleanLog, "style" to normalizeStyle(utsMapOf("border-radius" to "0px", "border-width" to "1px", "background-color" to "rgba(0, 0, 0, 0)")), "disabled" to btnDisabled), toDisplayString(tips), 13, utsArrayOf(
            "onClick",
            "disabled"
          )),
          createElementVNode("scroll-view", utsMapOf("class" to "view", "show-scrollbar" to true), utsArrayOf(
            createElementVNode(Fragment, null, RenderHelpers.renderList(jxLogArr, fun(log, index, __index, _cached): VNode {
              return createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("flex-direction" to "row", "justify-content" to "center", "background-color" to "rgba(0,0,0,0)", "margin-bottom" to "5px", "border" to "1.2px solid rgb(106, 151, 255)", "border-radius" to "5px"))), utsArrayOf(
                createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("flex" to "1", "justify-content" to "center"))), utsArrayOf(
                  createElementVNode("scroll-view", utsMapOf("scroll-x" to "true", "show-scrollbar" to "false"), utsArrayOf(
                    createElementVNode("text", utsMapOf("onClick" to fun(){
                      selectClick(log)
                    }
                    , "style" to normalizeStyle(utsMapOf("white-space" to "nowrap", "width" to "200%", "padding" to "15px 0"))), toDisplayString(log), 13, utsArrayOf(
                      "onClick"
                    ))
                  ))
                ), 4),
                createElementVNode("view", utsMapOf("style" to normalizeStyle(utsMapOf("flex" to "0", "min-width" to "25px", "justify-content" to "center"))), utsArrayOf(
                  createElementVNode("image", utsMapOf("src" to "/static/img/close_fill.png", "class" to "del_btn", "onClick" to fun(){
                    delClick(index)
                  }
                  ), null, 8, utsArrayOf(
                    "onClick"
                  ))
                ), 4)
              ), 4)
            }
            ), 256)
          ))
        ), 64)
      }
    }
  }
  open var jxLogArr: UTSArray<String> by `$data`
  open var btnDisabled: Boolean by `$data`
  open var tips: String by `$data`
  open override fun data(): Map<String, Any?> {
    return utsMapOf("jxLogArr" to utsArrayOf<String>(), "btnDisabled" to false, "tips" to "清空解析记录")
  }
  open lateinit var change: () -> Unit
  open lateinit var selectClick: (log: String) -> Unit
  open lateinit var cleanLog: () -> Unit
  open lateinit var delClick: (index: Number) -> Unit
  open override fun `$initMethods`() {
    this.delClick = fun(index: Number){
      jxLogArr.splice(index, 1)
      setStorageSync("jxLog", jxLogArr)
      change()
    }
    ;
    // Opens the parser page, picking the platform title from the text of the record
    this.selectClick = fun(log: String){
      val regExp = UTSRegExp("(douyin)|(抖音)", "g");
      val regExp1 = UTSRegExp("(xhslink)|(xiaohongshu)|(小红书)", "g");
      if (regExp.test(log)) {
        navigateTo(NavigateToOptions(
          url = "/pages/douyin-xhs/douyin-xhs?title=抖音&content=" + encodeURIComponent(log)
        ))
      } else if (regExp1.test(log)) {
        navigateTo(NavigateToOptions(
          url = "/pages/douyin-xhs/douyin-xhs?title=小红书&content=" + encodeURIComponent(log)
        ))
      } else {
        navigateTo(NavigateToOptions(
          url = "/pages/douyin-xhs/douyin-xhs?title=快手&content=" + encodeURIComponent(log)
        ))
      }
    }
    ;
    this.cleanLog = fun(){
      showModal(ShowModalOptions(
        title = "提示",
        content = "确定清空所有记录？",
        success = fun(res){
          if (res.confirm) {
            jxLogArr = utsArrayOf()
            setStorageSync("jxLog", utsArrayOf<String>())
            change()
          }
        }
      ))
    }
    ;
    this.change = fun(){
      if (numberEquals(jxLogArr.length, 0)) {
        tips = "解析记录空空如也"
        btnDisabled = true
      }
    }
    ;
  }
  companion object {
    var inheritAttrs = true
    var components: Map<String, CreateVueComponent> = utsMapOf()
    var inject: Map<String, Map<String, Any?>> = utsMapOf()
    var emits: Map<String, Any?> = utsMapOf()
    var props: Map<String, Map<String, Any?>> = normalizePropsOptions(utsMapOf())
    var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
    val styles: Map<String, Map<String, Map<String, Any?>>>
      get() {
        return normalizeCssStyles(utsArrayOf(
          styles0
        ), utsArrayOf(
          GenApp.styles
        ))
      }
    val styles0: Map<String, Map<String, Map<String, Any?>>>
      get() {
        return utsMapOf(
          "view" to padStyleMapOf(utsMapOf("display" to "flex", "marginTop" to 0, "marginRight" to 5, "marginBottom" to 0, "marginLeft" to 10, "height" to "90%")),
          "btn" to padStyleMapOf(utsMapOf("textOverflow" to "ellipsis", "height" to 30, "position" to "relative", "borderRadius" to 0, "borderTopWidth" to 0, "borderRightWidth" to 0, "borderBottomWidth" to 1, "borderLeftWidth" to 0, "paddingTop" to 0, "paddingRight" to 0, "paddingBottom" to 0, "paddingLeft" to 0, "width" to "90%")),
          "del_btn" to padStyleMapOf(utsMapOf("height" to 25, "width" to 25)),
          "list" to padStyleMapOf(utsMapOf("position" to "relative", "height" to 50, "width" to "90%", "marginTop" to 5, "marginRight" to 0, "marginBottom" to 5, "marginLeft" to 0)),
          "list-text" to padStyleMapOf(utsMapOf("color" to "#232323", "backgroundColor" to "#eeeeee", "minWidth" to 380))
        )
      }
  }
}
