package io.dcloud.uniapp.vue

import app.engine.Router
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.framework.baseApp
import io.dcloud.uniapp.framework.get__uniConfig
import io.dcloud.uniapp.runtime.UniApp
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import kotlin.reflect.KProperty

fun reportError(where: String, t: Throwable) {
    System.err.println("[vue] error in $where: $t")
    android.util.Log.e("vue", "error in $where", t)
}

class ComponentInternalInstance {
    val renderCache = ArrayList<Any?>()
    var document: UniNativeDocumentImpl? = null
    private val hooks = HashMap<String, MutableList<Function<*>>>()

    fun addHook(name: String, hook: Function<*>) {
        hooks.getOrPut(name) { ArrayList() }.add(hook)
    }

    /** Calls the hooks of [name] by their arity; an error is reported and the others still run. */
    fun callHook(name: String, vararg args: Any?) {
        hooks[name]?.toList()?.forEach {
            try { callFunction(it, args.toList()) } catch (t: Throwable) { reportError("$name hook", t) }
        }
    }
}

/** Backs the `by $data` properties; each write schedules a re-render of the page. */
class VueData(private val changed: () -> Unit) : LinkedHashMap<String, Any?>() {
    override fun put(key: String, value: Any?): Any? = super.put(key, value).also { changed() }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T = get(property.name) as T

    operator fun <T> setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        put(property.name, value)
    }
}

open class VueComponent(instance: ComponentInternalInstance) {
    val `$`: ComponentInternalInstance = instance
    val `$data` = VueData { `$`.document?.requestRender() }
    val `$refs`: MutableMap<String, Any?> = LinkedHashMap()

    open fun data(): Map<String, Any?> = emptyMap()
    open fun `$initMethods`() {}
    open fun `$render`(): Any? = null
}

class VueComponentOptions(
    val name: String = "",
    val inheritAttrs: Boolean = true,
    val inject: Map<String, Any?> = emptyMap(),
    val props: Map<String, Any?> = emptyMap(),
    val propsNeedCastKeys: List<String> = emptyList(),
    val emits: Map<String, Any?> = emptyMap(),
    val components: Map<String, Any?> = emptyMap(),
    val styles: Map<String, Any?> = emptyMap()
)

open class CreateVueComponent(
    val componentClass: Class<*>,
    val options: () -> VueComponentOptions,
    val factory: (ComponentInternalInstance) -> VueComponent
) {
    /** A new instance with its data and methods set up. */
    fun create(document: UniNativeDocumentImpl? = null): VueComponent {
        val instance = ComponentInternalInstance()
        instance.document = document
        return factory(instance).also {
            it.`$data`.putAll(it.data())
            it.`$initMethods`()
        }
    }
}

class CreateVueAppComponent(
    componentClass: Class<*>,
    options: () -> VueComponentOptions,
    factory: (ComponentInternalInstance) -> VueComponent
) : CreateVueComponent(componentClass, options, factory)

class VueApp(val component: CreateVueComponent) {
    /** When the config is ready: the root component, its launch and show hooks, then the entry page. */
    fun mount(app: UniApp) {
        get__uniConfig().onReady {
            val root = component.create()
            baseApp = root
            root.`$`.callHook("onLaunch", UTSJSONObject())
            root.`$`.callHook("onAppShow", UTSJSONObject())
            Router.launch()
        }
    }
}

fun createSSRApp(component: CreateVueComponent): VueApp = VueApp(component)

abstract class UTSReactiveObject : UTSObject() {
    abstract fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject
}
