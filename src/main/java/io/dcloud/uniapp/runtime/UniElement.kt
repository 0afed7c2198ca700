/*
 * Models the DOM elements the runtime renders. UniElementImpl holds tree links, attributes, style,
 * events and a laid-out frame, and forwards each attribute change to its bound component and
 * document. getBoundingClientRect starts from absX, absY, fw and fh and subtracts the offset of
 * every scrolling ancestor. takeSnapshot draws the element's view into a PNG in the cache
 * directory and reports through the options' callbacks. Node ids come from one counter shared by
 * all elements.
 */
package io.dcloud.uniapp.runtime

import android.graphics.Bitmap
import android.graphics.Canvas
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.dom.camelize
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.ScrollerComponent
import io.dcloud.uniapp.ui.component.Scrollable
import java.io.File

interface UniElement {
    fun getId(): String
    val tagName: String
    fun setAttribute(key: String, value: Any?)
    fun getBoundingClientRect(): DOMRect
    fun takeSnapshot(options: TakeSnapshotOptions)
}

interface IUniNativeElement : UniElement

interface UniDocument {
    fun getElementById(id: String): UniElement?
}

/**
 * right and bottom are computed on each read; left 10 with width 50 gives right 60.
 */
class DOMRect(val left: Double, val top: Double, val width: Double, val height: Double) {
    val right: Double get() = left + width
    val bottom: Double get() = top + height
}

class TakeSnapshotSuccess(val tempFilePath: String)
class TakeSnapshotFail(errMsg: String) : UniError("uni-snapshot", 1, errMsg)
class TakeSnapshotOptions(
    val type: String? = null,
    val format: String? = null,
    val success: ((TakeSnapshotSuccess) -> Unit)? = null,
    val fail: ((TakeSnapshotFail) -> Unit)? = null,
    val complete: ((Any) -> Unit)? = null
)

/**
 * Incremented before use, so the first element's nodeId is "__n1".
 */
private var nodeSeq = 0

open class UniElementImpl(override val tagName: String) : IUniNativeElement {
    val nodeId = "__n" + (++nodeSeq)
    var document: UniNativeDocumentImpl? = null
    var parentElement: UniElementImpl? = null
    val childNodes = ArrayList<UniElementImpl>()
    var component: IComponent? = null
    var key: Any? = null
    var classList: List<String> = emptyList()
    val attributes = LinkedHashMap<String, Any?>()
    val style = LinkedHashMap<String, Any?>()
    val events = LinkedHashMap<String, Any?>()
    /** The attributes as the last render gave them; [attributes] also follow the component (a scroll's position). */
    internal val props = HashMap<String, Any?>()
    var isDestroy = false
    var fx = 0f; var fy = 0f; var fw = 0f; var fh = 0f
    var absX = 0f; var absY = 0f
    internal var applied: IntArray? = null

    val isVirtualNode: Boolean get() = tagName.startsWith("#")
    fun getNodeTypeName(): String = tagName
    /**
     * An absent or empty id attribute falls back to nodeId; a non-string id goes through toString.
     */
    override fun getId(): String = attributes["id"]?.toString()?.takeIf { it.isNotEmpty() } ?: nodeId

    /**
     * Stores the value under the camelized key, pushes it to the component, then asks the document
     * for layout; each step is skipped when there is no component or document.
     */
    override fun setAttribute(key: String, value: Any?) {
        val k = camelize(key)
        attributes[k] = value
        component?.setAttrProperty(k, value)
        document?.requestLayout()
    }

    fun dispatchEvent(type: String, event: Any?) {
        document?.dispatch(this, type, event)
    }

    /**
     * Walks from the parent upward, so the element's own scroll is not counted. Every Scrollable
     * ancestor's offset is divided by density to match absX and absY. For example, absY 500 under
     * one scroller at 600 px with density 2 gives top 200.
     */
    override fun getBoundingClientRect(): DOMRect {
        var sx = 0f
        var sy = 0f
        var p = parentElement
        // Without a document, offsets are used undivided.
        val d = document?.density ?: 1f
        while (p != null) {
            (p.component as? Scrollable)?.let { sx += it.getScrollX() / d; sy += it.getScrollY() / d }
            p = p.parentElement
        }
        return DOMRect((absX - sx).toDouble(), (absY - sy).toDouble(), fw.toDouble(), fh.toDouble())
    }

    override fun takeSnapshot(options: TakeSnapshotOptions) {
        val comp = component
        // A ScrollerComponent is drawn through its real view; every other component through its
        // host view.
        val view = (comp as? ScrollerComponent)?.getRealView() ?: comp?.hostView
        val result: Any = try {
            // A missing or zero-sized view throws inside the try, so it is reported through fail.
            if (view == null || view.width <= 0 || view.height <= 0) throw IllegalStateException("element has no view to draw")
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            val file = File(view.context.cacheDir, "uni-snapshot-" + System.nanoTime() + ".png")
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A success callback that throws is caught by the same handler, which then also calls
            // fail.
            TakeSnapshotSuccess("file://" + file.absolutePath).also { options.success?.invoke(it) }
        } catch (e: Exception) {
            TakeSnapshotFail("takeSnapshot:fail " + e.message).also { options.fail?.invoke(it) }
        }
        // complete runs last in every case, with the same object that success or fail received.
        options.complete?.invoke(result)
    }

    override fun toString(): String = "<$tagName id=${getId()} class=${classList.joinToString(" ")}>"
}

open class UniScrollViewElementImpl(tagName: String) : UniElementImpl(tagName) {
    /**
     * An explicit direction string wins; otherwise the scrollX flag chooses between horizontal and
     * vertical.
     */
    fun getScrollDirection(): String {
        (attributes["direction"] as? String)?.let { return it }
        return if (io.dcloud.uniapp.ui.component.flag(attributes["scrollX"])) "horizontal" else "vertical"
    }

    /**
     * Checks direct children only; sticky elements deeper in the tree are not seen.
     */
    fun getShouldSticky(): Boolean = childNodes.any { it.tagName == "sticky-header" || it.tagName == "sticky-section" }
}
