/*
 * Maps page elements onto stock Android widgets: a container view, plain text, a button, an image
 * and a single-line input. Each component builds its widget in initComponentView, handles its own
 * keys in setAttrProperty and passes any other key to the base class. textStyle is a shared
 * handler for text style keys that falls back to TextStyles.apply. All image components share one
 * LRU cache, a daemon thread pool and a main-thread handler, and loaded results come back through
 * show, which drops a bitmap whose src no longer matches the view. The input uses its setting flag
 * to keep its own text writes from sending input events.
 */
package io.dcloud.uniapp.ui.component

import io.dcloud.uniapp.ui.view.TextStyles
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.LruCache
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.length
import io.dcloud.uniapp.dom.parseColor
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniInputConfirmEvent
import io.dcloud.uniapp.runtime.UniInputConfirmEventDetail
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniInputEventDetail
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.toDisplayString
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import uts.sdk.modules.DCloudUniNetwork.networkUrl

/**
 * A container component whose host view is a UniView; the sticky-header, tabs and list-item
 * components extend it.
 */
open class ViewComponent(proxy: PageProxy, componentData: IComponentData) : BasicContainerComponent<UniView>(proxy, componentData) {
    override fun initComponentView(context: Context): UniView = UniView(context)
}

/**
 * Reads a boolean attribute: it needs isTrue(v), and the string "false" always counts as off,
 * whatever isTrue says of it.
 */
internal fun flag(v: Any?) = isTrue(v) && v != "false"

/** Text styles of text, button and input views. */
internal fun textStyle(tv: TextView, key: String, value: Any?): Boolean {
    // Buttons and edit texts centre their text vertically and other text views keep it at the top;
    // textAlign ORs this vertical part into every horizontal choice.
    val vGravity = if (tv is Button || tv is EditText) Gravity.CENTER_VERTICAL else Gravity.TOP
    // Handled keys return true, and any other key returns TextStyles.apply's result. Color falls
    // back to black when parseColor gives null, and fontSize falls back to 16dp. fontWeight is
    // bold for "bold" or for a number of 600 or more: "700" is bold, while "500" or an unparsable
    // value, read as 400, is normal.
    when (key) {
        "color" -> tv.setTextColor(parseColor(value) ?: Color.BLACK)
        "fontSize" -> tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, length(value, null) ?: 16f)
        "fontWeight" -> tv.setTypeface(null, if (value == "bold" || (value.toString().toIntOrNull() ?: 400) >= 600) Typeface.BOLD else Typeface.NORMAL)
        "textAlign" -> tv.gravity = vGravity or when (value) { "center" -> Gravity.CENTER_HORIZONTAL; "right" -> Gravity.END; else -> Gravity.START }
        "whiteSpace" -> tv.isSingleLine = value == "nowrap"
        "textOverflow" -> tv.ellipsize = if (value == "ellipsis") TextUtils.TruncateAt.END else null
        else -> return TextStyles.apply(tv, key, value)
    }
    return true
}

/**
 * Common setup for text-like views: no font padding, black text, and the component's box drawable
 * as the background.
 */
internal fun TextView.plain(box: BoxDrawable) {
    includeFontPadding = false
    setTextColor(Color.BLACK)
    background = box
}

open class TextComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    override fun initComponentView(context: Context): TextView = TextView(context).apply { plain(box) }

    /**
     * After each new value, lineHeight from the current style is applied again to the text view.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean = when (key) {
        "value" -> { (hostView as TextView).let { it.text = toDisplayString(value); TextStyles.apply(it, "lineHeight", style["lineHeight"]) }; true }
        "selectable" -> { (hostView as TextView).setTextIsSelectable(flag(value)); true }
        else -> super.setAttrProperty(key, value)
    }
}

/** A button: text, colours, `disabled`; without a height it is one line of 2.56em. */
open class ButtonComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    /**
     * Removes the platform button defaults (all-caps, minimum sizes, the press animation and
     * padding), so size and look come only from styles.
     */
    override fun initComponentView(context: Context): Button = Button(context).apply {
        plain(box)
        isAllCaps = false
        minHeight = 0; minimumHeight = 0; minWidth = 0; minimumWidth = 0
        stateListAnimator = null
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        val b = hostView as Button
        when (key) {
            "value" -> b.text = toDisplayString(value)
            "disabled" -> { b.isEnabled = !flag(value); b.alpha = if (b.isEnabled) 1f else 0.5f }
            else -> return super.setAttrProperty(key, value)
        }
        return true
    }

    /**
     * Raises the base height to at least fontSize × 2.5556 plus the vertical padding, converted
     * from px to dp. With no fontSize (18 is used) and no padding the floor is 46.0. A taller base
     * height is kept, and a null base result stays null.
     */
    override fun measure(width: Float, exact: Boolean): FloatArray? = super.measure(width, exact)?.also {
        val v = hostView!!
        it[1] = maxOf(it[1], (length(style["fontSize"], null) ?: 18f) * 2.5556f + (v.paddingTop + v.paddingBottom) / density)
    }
}

/**
 * Holds the src the view currently wants and the bitmap it shows; ImageComponent reads them to
 * drop stale loads and to measure.
 */
class UniImageView(context: Context) : ImageView(context) {
    var src: String = ""
    var bitmap: Bitmap? = null
}

/** `static/...` paths from the assets, files, and http(s) URLs loaded off the main thread; `mode`. */
open class ImageComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    /**
     * Shared by every image component: an LRU of up to 24 bitmaps keyed by src, daemon threads for
     * network loads and a handler that posts their results to the main thread.
     */
    companion object {
        private val cache = LruCache<String, Bitmap>(24)
        private val loader = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        private val main = Handler(Looper.getMainLooper())
    }

    /**
     * The last mode attribute; "widthFix" changes measure and asks for a relayout when an image
     * arrives.
     */
    private var mode = ""
    private val view get() = hostView as UniImageView

    override fun initComponentView(context: Context): UniImageView = UniImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY; background = box }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "src" -> load(value?.toString() ?: "")
            "mode" -> {
                mode = value?.toString() ?: ""
                // Unknown modes, "widthFix" among them, keep FIT_XY.
                view.scaleType = when (mode) {
                    "aspectFit" -> ImageView.ScaleType.FIT_CENTER
                    "aspectFill" -> ImageView.ScaleType.CENTER_CROP
                    "center" -> ImageView.ScaleType.CENTER
                    else -> ImageView.ScaleType.FIT_XY
                }
            }
            else -> return super.setAttrProperty(key, value)
        }
        return true
    }

    /**
     * Runs on the main thread. It returns early when the host view is gone or now wants a
     * different src, which drops a load that a later one replaced. Only non-null bitmaps are
     * cached. widthFix requests layout because its height depends on the bitmap, and load or error
     * is sent only when that event is listened to.
     */
    private fun show(src: String, b: Bitmap?) {
        val v = hostView as? UniImageView ?: return
        if (v.src != src) return
        v.bitmap = b
        v.setImageBitmap(b)
        if (b != null) cache.put(src, b)
        if (mode == "widthFix") element?.document?.requestLayout()
        val type = if (b != null) "load" else "error"
        if (containsEvent(type)) sendEvent(type, UniEvent(type))
    }

    /**
     * The same src again does nothing. Any other src first clears the old image, so a stale
     * picture never shows while the new one loads. An empty src leaves the view blank with no
     * event, and a cache hit shows at once.
     */
    private fun load(src: String) {
        val v = view
        if (src == v.src) return
        v.src = src
        v.bitmap = null
        v.setImageDrawable(null)
        if (src.isEmpty()) return
        cache.get(src)?.let { return show(src, it) }
        // Any src starting with "http" goes through networkUrl and is fetched on the pool; a
        // failed fetch or undecodable data gives null and so an error event.
        if (src.startsWith("http")) {
            loader.execute {
                val b = try { URL(networkUrl(src)).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
                main.post { show(src, b) }
            }
            return
        }
        val path = src.removePrefix("file://")
        show(src, try {
            if (File(path).isFile) BitmapFactory.decodeFile(path) else v.context.assets.open(path.trimStart('/')).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) { null })
    }

    /**
     * widthFix with a loaded bitmap takes the full width and scales the height: width 300 with a
     * 200×100 bitmap gives 150. Otherwise the height is 240, and the width is the given one when
     * exact, else capped at 320.
     */
    override fun measure(width: Float, exact: Boolean): FloatArray {
        val b = view.bitmap
        return if (mode == "widthFix" && b != null && b.width > 0) floatArrayOf(width, width * b.height / b.width)
        else floatArrayOf(if (exact) width else minOf(width, 320f), 240f)
    }
}

/** A one-line input: `modelValue`, `placeholder`, `confirm-type`; sends input and confirm. */
open class InputComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    /**
     * True only while setAttrProperty writes the text, so afterTextChanged does not report that
     * write as user input.
     */
    private var setting = false

    override fun initComponentView(context: Context): AppCompatEditText = AppCompatEditText(context).apply {
        plain(box)
        setPadding(0, 0, 0, 0)
        isSingleLine = true
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        gravity = Gravity.CENTER_VERTICAL
        // Each text change made outside setAttrProperty sends input with the whole current text.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!setting) sendEvent("input", UniInputEvent("input", UniInputEventDetail(s.toString())))
            }
        })
        // The IME action button, where the event is null, or a key-down sends confirm with the
        // current text; key-ups send nothing. The listener returns true, so the action counts as
        // handled.
        setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) sendEvent("confirm", UniInputConfirmEvent("confirm", UniInputConfirmEventDetail(text.toString())))
            true
        }
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        val v = hostView as EditText
        when (key) {
            "modelValue", "value" -> {
                // Null becomes empty text. The text is replaced only when it differs, so sending
                // the same model value again leaves the caret alone; after a replace, the caret
                // goes to the end.
                val t = value?.toString() ?: ""
                if (v.text.toString() != t) {
                    setting = true
                    v.setText(t)
                    v.setSelection(t.length)
                    setting = false
                }
            }
            "placeholder" -> v.hint = value?.toString() ?: ""
            "confirmType" -> v.imeOptions = when (value) {
                "go" -> EditorInfo.IME_ACTION_GO; "search" -> EditorInfo.IME_ACTION_SEARCH; "send" -> EditorInfo.IME_ACTION_SEND
                "next" -> EditorInfo.IME_ACTION_NEXT; else -> EditorInfo.IME_ACTION_DONE
            }
            else -> return super.setAttrProperty(key, value)
        }
        return true
    }
}
