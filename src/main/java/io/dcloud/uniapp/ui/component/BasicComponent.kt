/*
 * Gives components their native views. BasicComponent creates its host view once and replays
 * attributes, styles and events from its component data. It draws background, borders and corner
 * radius through one BoxDrawable and places its view from layout frames given in px. Style values
 * are kept in the style map even without a view, and border and padding changes recompute all four
 * sides from that map. BasicContainerComponent keeps an ordered child list, adds child views to
 * its ViewGroup in the same order, and supplies each child's layout params. Destroying a container
 * destroys its children first; destroy runs only once.
 */
package io.dcloud.uniapp.ui.component

import app.ui.element.setHoverAttr
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.element.ElementHolder
import app.ui.element.HoverController
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.length
import io.dcloud.uniapp.dom.parseColor
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniPointerEvent
import io.dcloud.uniapp.ui.view.UniView

/** Background colour, borders (left, top, right, bottom) and corner radius of a view. */
class BoxDrawable : Drawable() {
    /**
     * A colour of 0 (transparent) means no fill.
     */
    var color = 0
    var radius = 0f
    /**
     * widths and colors are indexed left, top, right, bottom, the same order as SIDES.
     */
    val widths = FloatArray(4)
    val colors = IntArray(4)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val b = RectF(bounds)
        paint.style = Paint.Style.FILL
        if (color != 0) { paint.color = color; canvas.drawRoundRect(b, radius, radius, paint) }
        val w = widths[0]
        // When all four sides share one positive width and colour, a single rounded stroke is
        // drawn. The rect is first inset by half the width so the stroke stays inside the bounds;
        // width 4 insets by 2.
        if (w > 0 && widths.all { it == w } && colors.all { it == colors[0] }) {
            paint.style = Paint.Style.STROKE; paint.strokeWidth = w; paint.color = colors[0]
            b.inset(w / 2, w / 2)
            canvas.drawRoundRect(b, radius, radius, paint)
        } else for (i in 0..3) if (widths[i] > 0) {
            paint.color = colors[i]
            canvas.drawRect(if (i == 2) b.right - widths[2] else b.left, if (i == 3) b.bottom - widths[3] else b.top,
                if (i == 0) b.left + widths[0] else b.right, if (i == 1) b.top + widths[1] else b.bottom, paint)
        }
    }

    /**
     * Gives the view a rounded outline, which clipToOutline uses to clip corners.
     */
    override fun getOutline(outline: Outline) = outline.setRoundRect(bounds, radius)
    /**
     * Alpha and colour filters are ignored; opacity is handled through the view's alpha instead.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/**
 * Suffixes for style keys such as "borderLeftWidth" and "paddingTop", in the same index order as
 * BoxDrawable's arrays.
 */
private val SIDES = arrayOf("Left", "Top", "Right", "Bottom")

/** The base of every component: view, attributes, style, events and frame from its element. */
abstract class BasicComponent(final override val proxy: PageProxy, final override val componentData: IComponentData) : IComponent {
    // Null before createView and after destroy; setters that need the view return early while it
    // is null.
    private var mHost: View? = null
    override val hostView: View? get() = mHost
    override var parent: IComponent? = null
    final override var isDestroyed = false
        private set
    final override val style: MutableMap<String, Any?> = LinkedHashMap()
    private val events = LinkedHashSet<String>()
    var hoverReceiveTouch = true
    var hoverController: HoverController? = null
    var isLayoutRTL = false
    var layoutWidth = 0
    final override var layoutHeight = 0
        private set
    protected val box = BoxDrawable()
    /** Leaves show padding and borders as view padding; containers place their children inside them. */
    protected open val paddedView get() = true
    // Read from the context on every use, never cached.
    protected val density get() = proxy.getContext().resources.displayMetrics.density

    override val id get() = componentData.id
    val attrs get() = componentData.attrsMap
    // Null unless the component data is an ElementHolder whose node is a UniElementImpl; the
    // absolute positions then fall back to 0.
    val element get() = (componentData as? ElementHolder)?.getNode() as? UniElementImpl
    override val absoluteX get() = element?.absX ?: 0f
    override val absoluteY get() = element?.absY ?: 0f

    abstract fun initComponentView(context: Context): View

    fun getComponentById(id: String): IComponent? = (proxy.document.getNativeElementById(id) as? UniElementImpl)?.component

    override fun hasHostView() = mHost != null

    // A second call does nothing. bindData runs only after the view exists, so every setter it
    // triggers can reach the view.
    override fun createView() {
        if (mHost != null) return
        mHost = initComponentView(proxy.getContext())
        bindData()
    }

    override fun bindData() {
        // Iterates copies, so a setter that changes the source maps does not disturb the replay.
        componentData.attrsMap.toList().forEach { (k, v) -> setAttrProperty(k, v) }
        componentData.styles.toList().forEach { (k, v) -> setStyleProperty(k, v) }
        componentData.eventNames.toList().forEach { addEvent(it) }
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean = setHoverAttr(key, value)

    // Converts a length to px with rounding, treating a missing or unreadable value as 0; 1.5 at
    // density 2 gives 3.
    private fun px(v: Any?) = Math.round((length(v, null) ?: 0f) * density)

    override fun setStyleProperty(key: String?, value: Any?): Boolean {
        if (key == null) return false
        // The value is stored before the view check, so a border or padding key set early is still
        // counted by later recomputes; null removes the key.
        if (value == null) style.remove(key) else style[key] = value
        val v = mHost ?: return false
        // A TextView first offers the key to textStyle; when that handles it, the box is left
        // untouched.
        if (v is TextView && textStyle(v, key, value)) return true
        when {
            // An unparsable colour becomes 0, which turns the fill off.
            key == "backgroundColor" -> box.color = parseColor(value) ?: 0
            key.endsWith("Radius") -> { box.radius = px(value).toFloat(); v.clipToOutline = box.radius > 0 }
            // Any border or padding key recomputes all four sides from the style map, so key order
            // does not matter. A side whose style is "none" gets width 0, and a missing colour
            // draws black.
            key.startsWith("border") || key.startsWith("padding") -> {
                for (i in 0..3) {
                    box.widths[i] = if (style["border${SIDES[i]}Style"] == "none") 0f else px(style["border${SIDES[i]}Width"]).toFloat()
                    box.colors[i] = parseColor(style["border${SIDES[i]}Color"]) ?: Color.BLACK
                }
                // Leaves pad their content by padding plus border width; paddingLeft 10 with
                // borderLeftWidth 1 at density 2 gives 22 px. Containers skip this.
                if (paddedView) {
                    val p = IntArray(4) { px(style["padding" + SIDES[it]]) + box.widths[it].toInt() }
                    setHostPadding(p[0], p[1], p[2], p[3], 0, 0, 0, 0)
                }
            }
            // opacity is parsed as a length, and a null result leaves the view fully opaque.
            key == "opacity" -> v.alpha = length(value, null) ?: 1f
            // Only "none" hides the view; any other display value shows it.
            key == "display" -> v.visibility = if (value == "none") View.GONE else View.VISIBLE
            else -> return false
        }
        // The identity check installs the box as background only once, then each change just
        // invalidates it.
        if (v.background !== box) v.background = box
        box.invalidateSelf()
        return true
    }

    // Each offset adds to its padding; the base class always passes zero offsets.
    open fun setHostPadding(leftPadding: Int, topPadding: Int, rightPadding: Int, bottomPadding: Int, leftOffset: Int, topOffset: Int, rightOffset: Int, bottomOffset: Int) {
        mHost?.setPadding(leftPadding + leftOffset, topPadding + topOffset, rightPadding + rightOffset, bottomPadding + bottomOffset)
    }

    // The name is recorded even without a view. Only click and longpress get native listeners:
    // click is ignored on disabled views, and longpress reports the event as consumed.
    override fun addEvent(type: String) {
        events.add(type)
        val v = mHost ?: return
        if (type == "click") v.setOnClickListener { if (it.isEnabled) sendEvent(type, UniPointerEvent(type)) }
        if (type == "longpress") v.setOnLongClickListener { sendEvent(type, UniPointerEvent(type)); true }
    }

    override fun removeEvent(type: String) {
        events.remove(type)
        val v = mHost ?: return
        // Removing a listener also clears the clickable flag the listener setter had turned on.
        if (type == "click") { v.setOnClickListener(null); v.isClickable = false }
        if (type == "longpress") { v.setOnLongClickListener(null); v.isLongClickable = false }
    }

    override fun containsEvent(type: String) = type in events

    override fun sendEvent(type: String, event: Any?) {
        // Events from a destroyed component are dropped.
        if (!isDestroyed) componentData.dispatchEvent(type, event)
    }

    /** The frame in px, relative to the parent's view, through the parent's layout params. */
    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        // Sizes are kept even without a view; layoutHeight can only be written here.
        this.layoutWidth = layoutWidth; this.layoutHeight = layoutHeight
        val v = mHost ?: return
        val p = parent
        // A container parent builds the child's params; otherwise FrameLayout params use the
        // margins as the x and y offsets.
        v.layoutParams = if (p is BasicContainerComponent<*>) p.getChildLayoutParams(this, v, x, y, layoutWidth, layoutHeight)
        else FrameLayout.LayoutParams(layoutWidth, layoutHeight).apply { leftMargin = x; topMargin = y }
    }

    override fun setHoverClassStatus(active: Boolean) {
        // An empty-string hover value removes that style key instead of setting it.
        hoverController?.getHoverStyle(active)?.forEach { (k, v) -> setStyleProperty(k, if (v == "") null else v) }
    }

    override fun measure(width: Float, exact: Boolean): FloatArray? {
        val v = mHost ?: return null
        val d = density
        // The width is converted to px. The raw height spec 0 means unspecified, so the view picks
        // its own height. The result returns in css units; a measured 200 px at density 2 gives
        // 100.
        v.measure(View.MeasureSpec.makeMeasureSpec(Math.round(width * d), if (exact) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST), 0)
        return floatArrayOf(v.measuredWidth / d, v.measuredHeight / d)
    }

    override fun destroy() {
        // Makes destroy idempotent, so the view is detached and the hover controller released only
        // once.
        if (isDestroyed) return
        isDestroyed = true
        hoverController?.release()
        mHost?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mHost = null
    }
}

/** A component whose view holds its children's views, each at its frame. */
abstract class BasicContainerComponent<T : ViewGroup>(proxy: PageProxy, componentData: IComponentData) : BasicComponent(proxy, componentData) {
    /**
     * Kept in the same order as the child views in the host.
     */
    val children = ArrayList<IComponent>()
    @Suppress("UNCHECKED_CAST")
    override val hostView: T? get() = super.hostView as T?
    override val paddedView get() = false

    abstract override fun initComponentView(context: Context): T

    /**
     * Containers do not measure themselves through their views, so measure always returns null.
     */
    override fun measure(width: Float, exact: Boolean): FloatArray? = null

    /** Inserts [child] before [anchor], or at the end. */
    open fun addChildComponent(child: IComponent, anchor: IComponent?) {
        // A null or unknown anchor appends; the child's parent link is set before its view is
        // added.
        val i = children.indexOf(anchor).takeIf { it >= 0 } ?: children.size
        children.add(i, child)
        child.parent = this
        // A child without a view yet goes into the list only.
        child.hostView?.let { addSubView(it, i) }
    }

    open fun addSubView(child: View, index: Int) {
        val host = hostView ?: return
        (child.parent as? ViewGroup)?.removeView(child)
        // Clamps the index, since children without views leave the host with fewer views than list
        // entries; index 5 with 3 views appends.
        host.addView(child, minOf(index, host.childCount))
    }

    open fun removeChildComponent(child: IComponent) {
        children.remove(child)
        child.hostView?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    /**
     * Places the child with UniView's params, using its frame size and its x and y position.
     */
    open fun getChildLayoutParams(child: IComponent, childView: View, x: Int, y: Int, layoutWidth: Int, layoutHeight: Int): ViewGroup.LayoutParams =
        UniView.LayoutParams(layoutWidth, layoutHeight, x, y)

    override fun destroy() {
        // Iterates a copy of the list, clears the list, and only then destroys the container's own
        // view.
        children.toList().forEach { it.destroy() }
        children.clear()
        super.destroy()
    }
}
