package io.dcloud.uniapp.dom

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.element.ComponentFactory
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.vue.COMMENT
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.reportError
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.normalizeClass
import io.dcloud.uniapp.vue.shared.normalizeStyle
import io.dcloud.uniapp.vue.toDisplayString

interface IUniNativeDocument : UniDocument {
    fun getNativeElementById(id: String): IUniNativeElement?
}

private val BUBBLING = setOf("click", "longpress", "touchstart", "touchmove", "touchend")

/**
 * A page's document: creates the page component, renders its VNodes into elements and components,
 * patches them in place after data changes and handlers, and lays them out in the page's container.
 */
class UniNativeDocumentImpl(val page: UniPage, val component: CreateVueComponent, val query: Map<String, String>) : IUniNativeDocument {
    var vm: VueComponent? = null
    var proxy: PageProxy? = null
    var body: UniElementImpl? = null
    var container: FrameLayout? = null
    private var styles: Map<String, Any?> = emptyMap()
    private val handler = Handler(Looper.getMainLooper())
    private var renderPosted = false
    private var layoutPosted = false
    private var rendering = false
    private var ready = false
    private var shown = false
    private var destroyed = false
    private var size = 0L
    private val relayout = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> if (sizeOf(v) != size) requestLayout() }
    val density get() = container?.resources?.displayMetrics?.density ?: 1f

    private fun sizeOf(v: View) = (v.width.toLong() shl 32) or v.height.toLong()

    /** Puts the page into [container]; the first time creates the component (onLoad) and renders; then onShow, and onReady once, posted. */
    fun attach(activity: Activity, container: FrameLayout) {
        this.container?.removeOnLayoutChangeListener(relayout)
        this.container = container
        if (vm == null) {
            val px = PageProxy(this, activity)
            proxy = px
            styles = component.options().styles
            val b = UniElementImpl("page")
            b.document = this
            body = b
            b.component = ComponentFactory.createComponent(px, b)?.also { it.createView() }
            val v = component.create(this)
            vm = v
            v.`$`.callHook("onLoad", io.dcloud.uts.Map<String, String>().apply { putAll(query) })
            render()
        }
        val host = body!!.component!!.hostView!!
        (host.parent as? ViewGroup)?.removeView(host)
        container.addView(host, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        container.addOnLayoutChangeListener(relayout)
        layout()
        show()
        if (!ready) {
            ready = true
            handler.post { if (!destroyed) { layout(); vm?.`$`?.callHook("onReady") } }
        }
    }

    fun show() {
        if (shown || destroyed || vm == null) return
        shown = true
        vm!!.`$`.callHook("onShow")
        proxy?.frameViewShown()
    }

    fun hide() {
        if (!shown || destroyed) return
        shown = false
        vm?.`$`?.callHook("onHide")
    }

    fun destroy() {
        if (destroyed) return
        hide()
        vm?.`$`?.callHook("onUnload")
        destroyed = true
        container?.removeOnLayoutChangeListener(relayout)
        body?.let { drop(it) }
    }

    fun rootComponent(): IComponent? = body?.component

    fun requestRender() {
        if (renderPosted || destroyed || body == null) return
        renderPosted = true
        handler.post { renderPosted = false; render() }
    }

    fun requestLayout() {
        if (layoutPosted || destroyed) return
        layoutPosted = true
        handler.post { layoutPosted = false; layout() }
    }

    fun render() {
        val v = vm ?: return
        if (destroyed) return
        if (rendering) return requestRender()
        rendering = true
        try {
            v.`$refs`.clear()
            patchChildren(body!!, v.`$render`())
        } finally {
            rendering = false
        }
        layout()
    }

    /** Lays the page out in its container's size (the screen's until the container has one). */
    fun layout() {
        val b = body ?: return
        val c = container ?: return
        size = sizeOf(c)
        val dm = c.resources.displayMetrics
        Layout.run(b, (if (c.width > 0) c.width else dm.widthPixels) / density, (if (c.height > 0) c.height else dm.heightPixels) / density)
        apply(b)
    }

    private fun apply(el: UniElementImpl) {
        val d = density
        for (c in el.childNodes) {
            val comp = c.component ?: continue
            val x = Math.round(c.fx * d)
            val y = Math.round(c.fy * d)
            val f = intArrayOf(x, y, Math.round((c.fx + c.fw) * d) - x, Math.round((c.fy + c.fh) * d) - y)
            if (!f.contentEquals(c.applied)) {
                c.applied = f
                comp.updateComponentLayout(f[0], f[1], f[2], f[3])
            }
            apply(c)
        }
    }

    /** Runs the handlers of [type] from [target] up (bubbling events), then renders again. */
    fun dispatch(target: UniElementImpl, type: String, event: Any?) {
        var e: UniElementImpl? = target
        var ran = false
        (event as? UniEvent)?.target = target
        while (e != null && !e.isDestroy) {
            e.events[type]?.let {
                (event as? UniEvent)?.currentTarget = e
                ran = true
                try { callFunction(it, listOf(event)) } catch (t: Throwable) { reportError("$type handler", t) }
            }
            if (type !in BUBBLING || (event as? UniEvent)?.bubbles == false) break
            e = e.parentElement
        }
        if (ran) render()
    }

    private fun flatten(src: Any?, out: MutableList<VNode>) {
        when (src) {
            null -> {}
            is VNode -> if (src.type == Fragment) flatten(src.children, out) else out.add(src)
            is List<*> -> src.forEach { flatten(it, out) }
            else -> out.add(VNode("text", null, toDisplayString(src)))
        }
    }

    /** Matches the VNodes to the children by position: the same tag and key are patched in place, others replaced. */
    private fun patchChildren(parent: UniElementImpl, children: Any?) {
        val list = ArrayList<VNode>()
        flatten(children, list)
        list.forEachIndexed { i, v ->
            val old = parent.childNodes.getOrNull(i)
            if (old != null && old.tagName == v.type && old.key == v.key) {
                setProps(old, v)
                if (v.children !is String) patchChildren(old, v.children)
            } else {
                if (old != null) remove(old)
                mount(parent, v, i)
            }
        }
        while (parent.childNodes.size > list.size) remove(parent.childNodes.last())
    }

    private fun mount(parent: UniElementImpl, v: VNode, index: Int) {
        val tag = v.type.toString()
        val el = if (tag == "scroll-view" || tag == "list-view") UniScrollViewElementImpl(tag) else UniElementImpl(tag)
        el.document = this
        el.parentElement = parent
        parent.childNodes.add(index, el)
        setProps(el, v)
        ComponentFactory.createComponent(proxy!!, el)?.let { comp ->
            el.component = comp
            comp.createView()
            val anchor = parent.childNodes.drop(index + 1).firstOrNull { it.component != null }?.component
            (parent.component as? BasicContainerComponent<*>)?.addChildComponent(comp, anchor)
        }
        if (v.children !is String) patchChildren(el, v.children)
    }

    private fun remove(el: UniElementImpl) {
        el.parentElement!!.childNodes.remove(el)
        el.component?.let { (el.parentElement!!.component as? BasicContainerComponent<*>)?.removeChildComponent(it) }
        drop(el)
    }

    private fun drop(el: UniElementImpl) {
        el.component?.destroy()
        el.isDestroy = true
        el.childNodes.forEach { drop(it) }
    }

    /** Id, classes, attributes, style and handlers from the VNode; the component hears what changed. */
    private fun setProps(el: UniElementImpl, v: VNode) {
        val attrs = LinkedHashMap<String, Any?>()
        val evs = LinkedHashMap<String, Any?>()
        var inline: Map<String, Any?>? = null
        v.props?.forEach { (k, value) ->
            when {
                k == "class" -> el.classList = normalizeClass(value).split(' ').filter { it.isNotEmpty() }
                k == "style" -> inline = normalizeStyle(value)
                k == "ref" -> vm?.`$refs`?.put(value.toString(), el)
                k == "key" -> {}
                k.length > 2 && k.startsWith("on") && k[2].isUpperCase() -> evs[k.substring(2).lowercase()] = value
                else -> attrs[camelize(k)] = value
            }
        }
        if (v.props?.containsKey("class") != true) el.classList = emptyList()
        if (v.children is String && el.tagName != COMMENT) attrs["value"] = v.children
        el.key = v.key
        val comp = el.component
        for ((k, value) in attrs) if (k !in el.props || el.props[k] != value) { el.attributes[k] = value; comp?.setAttrProperty(k, value) }
        for (k in el.props.keys - attrs.keys) { el.attributes.remove(k); comp?.setAttrProperty(k, null) }
        el.props.clear()
        el.props.putAll(attrs)
        val st = LinkedHashMap<String, Any?>()
        TAG_DEFAULTS[el.tagName]?.forEach { (k, s) -> putStyle(st, k, s) }
        if (el.classList.isNotEmpty()) for ((name, states) in styles) {
            if (name in el.classList) ((states as? Map<*, *>)?.get("") as? Map<*, *>)?.forEach { (k, s) -> putStyle(st, k.toString(), s) }
        }
        inline?.forEach { (k, s) -> putStyle(st, k, s) }
        for ((k, s) in st) if (!el.style.containsKey(k) || el.style[k] != s) { el.style[k] = s; comp?.setStyleProperty(k, s) }
        for (k in el.style.keys - st.keys) { el.style.remove(k); comp?.setStyleProperty(k, null) }
        for (k in evs.keys - el.events.keys) comp?.addEvent(k)
        for (k in el.events.keys - evs.keys) comp?.removeEvent(k)
        el.events.clear()
        el.events.putAll(evs)
    }

    fun createHostViewRecursive(parentId: String, childId: String) {
        (getNativeElementById(childId) as? UniElementImpl)?.component?.takeIf { !it.hasHostView() }?.createView()
        requestLayout()
    }

    private fun find(match: (UniElementImpl) -> Boolean): UniElementImpl? {
        fun walk(e: UniElementImpl): UniElementImpl? {
            for (c in e.childNodes) { if (!c.isVirtualNode && match(c)) return c; walk(c)?.let { return it } }
            return null
        }
        return body?.let { walk(it) }
    }

    override fun getNativeElementById(id: String): IUniNativeElement? = find { it.getId() == id || it.nodeId == id }
    override fun getElementById(id: String): UniElement? = getNativeElementById(id)

    /** The first element matching ".class", "#id" or a tag name. */
    fun querySelector(selector: String): UniElementImpl? = find {
        when (selector[0]) {
            '.' -> selector.drop(1) in it.classList
            '#' -> it.attributes["id"]?.toString() == selector.drop(1)
            else -> it.tagName == selector
        }
    }
}
