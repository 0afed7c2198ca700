/*
 * Wraps a NodeInfoType: reads always come from the wrapped object, and writes reach it unless the
 * wrapper is read-only.
 */
package uni.UNIE090DC1

/** Reads and writes go through to the wrapped NodeInfoType. */
class NodeInfoTypeReactiveObject(
    val __v_raw: NodeInfoType,
    val __v_isReadonly: Boolean,
    val __v_isShallow: Boolean,
    val __v_skip: Boolean
) : NodeInfoType() {
    /**
     * When read-only, a write is dropped without error and the wrapped value stays as it was.
     */
    override var left: Number? get() = __v_raw.left; set(v) { if (!__v_isReadonly) __v_raw.left = v }
    override var top: Number? get() = __v_raw.top; set(v) { if (!__v_isReadonly) __v_raw.top = v }
    override var right: Number? get() = __v_raw.right; set(v) { if (!__v_isReadonly) __v_raw.right = v }
    override var bottom: Number? get() = __v_raw.bottom; set(v) { if (!__v_isReadonly) __v_raw.bottom = v }
    override var width: Number? get() = __v_raw.width; set(v) { if (!__v_isReadonly) __v_raw.width = v }
    override var height: Number? get() = __v_raw.height; set(v) { if (!__v_isReadonly) __v_raw.height = v }
    /**
     * Keyed reads also go to the wrapped object's fields.
     */
    override operator fun get(key: String): Any? = __v_raw[key]
}
