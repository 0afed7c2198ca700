/*
 * Sizes the tree top-down from a viewport, then a second walk turns relative frames into absolute
 * coordinates. For each element, layout picks stack, row or column for in-flow children and then
 * places the absolute ones. Leaves with no element children ask their component to measure. All
 * sizes come from the style map through length, so percentages resolve only when the parent passes
 * a known base.
 */
package io.dcloud.uniapp.dom

import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import kotlin.math.max
import kotlin.math.min

/**
 * A plain flex layout in css px. Each element gets its border box (fx, fy, fw, fh) relative to its
 * parent's border box. Direction defaults to column, items stretch across, flex-grow shares free
 * space, a scroll view without a height shrinks to the room left, absolute boxes sit on the padding box.
 */
internal object Layout {
    private fun UniElementImpl.s(k: String): Any? = style[k]
    // A scroll view's refresher child is its refresh header, out of the content's flow like an absolute box.
    private fun UniElementImpl.isAbs() = s("position") == "absolute" || s("position") == "fixed" || attributes["slot"] == "refresher"
    /**
     * Virtual nodes and display:none children take no part in sizing. position still visits the
     * hidden ones to zero their size.
     */
    private fun UniElementImpl.kids() = childNodes.filter { !it.isVirtualNode && it.s("display") != "none" }
    private fun UniElementImpl.grow() = (s("flexGrow") as? Number)?.toFloat() ?: 0f
    private fun UniElementImpl.isScroll() = this is UniScrollViewElementImpl
    private fun UniElementImpl.horizontalScroll() = this is UniScrollViewElementImpl && getScrollDirection() == "horizontal"
    private fun UniElementImpl.isRow() = horizontalScroll() || (s("flexDirection") as? String)?.startsWith("row") == true

    /**
     * Returns left, top, right, bottom in that order. Borders ignore percentages and count 0 when
     * that side's style is none. Padding and margin percentages use base, e.g. "10%" with base 300
     * gives 30.
     */
    private fun UniElementImpl.edge(kind: String, base: Float?): FloatArray = FloatArray(4) { i ->
        val side = arrayOf("Left", "Top", "Right", "Bottom")[i]
        if (kind == "border") { if (s("border${side}Style") == "none") 0f else length(s("border${side}Width"), null) ?: 0f }
        else length(s(kind + side), base) ?: 0f
    }

    /**
     * Min beats max: with minWidth 50, maxWidth 40 and w 100 the result is max(50, min(100, 40)) =
     * 50. Missing or unparsable limits fall back to 0 and Float.MAX_VALUE.
     */
    private fun UniElementImpl.clampW(w: Float, base: Float?) =
        max(length(s("minWidth"), base) ?: 0f, min(w, length(s("maxWidth"), base) ?: Float.MAX_VALUE))
    private fun UniElementImpl.clampH(h: Float, base: Float?) =
        max(length(s("minHeight"), base) ?: 0f, min(h, length(s("maxHeight"), base) ?: Float.MAX_VALUE))

    /**
     * The body is forced to exactly w by h, which also serve as its percentage bases. Its offset
     * is reset so absolute coordinates are relative to the viewport.
     */
    fun run(body: UniElementImpl, w: Float, h: Float) {
        body.fx = 0f; body.fy = 0f
        layout(body, w, h, w, h)
        position(body, 0f, 0f)
    }

    /**
     * Must run after layout, because offset and translate still move fx/fy after a child is
     * placed.
     */
    private fun position(el: UniElementImpl, x: Float, y: Float) {
        el.absX = x + el.fx; el.absY = y + el.fy
        for (c in el.childNodes) {
            if (c.isVirtualNode) continue
            if (c.s("display") == "none") { c.fw = 0f; c.fh = 0f }
            position(c, el.absX, el.absY)
        }
    }

    /**
     * Shrink-to-fit width. An explicit width wins. Otherwise in-flow children's widths plus
     * horizontal margins are summed for a row or maxed for a column, then padding and border are
     * added.
     */
    private fun intrinsicW(el: UniElementImpl, cw: Float?): Float {
        length(el.s("width"), cw)?.let { return el.clampW(it, cw) }
        val kids = el.kids()
        val pad = el.edge("padding", cw); val bor = el.edge("border", null)
        // A leaf measures against its base, or 100000 without one, and index 0 is its width. If
        // measure returns null, the leaf falls through to an empty child sum of 0 plus padding and
        // border.
        if (kids.isEmpty()) el.component?.measure(cw ?: 100000f, false)?.let { return el.clampW(it[0], cw) }
        val sizes = kids.filter { !it.isAbs() }.map { c -> val m = c.edge("margin", cw); intrinsicW(c, cw) + m[0] + m[2] }
        val content = if (el.isRow()) sizes.sum() else (sizes.maxOrNull() ?: 0f)
        return el.clampW(content + pad[0] + pad[2] + bor[0] + bor[2], cw)
    }

    /**
     * w is the border-box width already decided by the caller. fixedH, when given, overrides the
     * style height. cw and ch are the parent's percentage bases.
     */
    private fun layout(el: UniElementImpl, w: Float, fixedH: Float?, cw: Float?, ch: Float?) {
        el.fw = max(0f, w)
        val pad = el.edge("padding", cw); val bor = el.edge("border", null)
        // A percentage height with no ch gives null, so the height then comes from content.
        val h = fixedH ?: length(el.s("height"), ch)?.let { el.clampH(it, ch) }
        val kids = el.kids()
        // Leaves measure at their final width and take index 1 as the height. A leaf whose
        // component returns null is treated as an empty container.
        val leaf = if (kids.isEmpty()) el.component?.measure(el.fw, true) else null
        if (leaf != null) { el.fh = max(0f, h ?: el.clampH(leaf[1], ch)); return }
        val iw = max(0f, el.fw - pad[0] - pad[2] - bor[0] - bor[2])
        val ih = h?.let { max(0f, it - pad[1] - pad[3] - bor[1] - bor[3]) }
        val ox = pad[0] + bor[0]; val oy = pad[1] + bor[1]
        val flow = kids.filter { !it.isAbs() }
        // Scroll-view columns get no definite height, so children keep their natural height and
        // nothing grows. ih is still passed as the percentage base.
        val contentH = when {
            el.tagName == "swiper" -> stack(flow, iw, ih, ox, oy)
            el.isRow() -> row(el, flow, iw, ih, ox, oy, el.horizontalScroll())
            else -> column(el, flow, iw, if (el.isScroll()) null else ih, ih, ox, oy)
        }
        el.fh = max(0f, h ?: el.clampH(contentH + pad[1] + pad[3] + bor[1] + bor[3], ch))
        // Absolute children use the padding box, which excludes only the borders.
        val pw = el.fw - bor[0] - bor[2]; val ph = el.fh - bor[1] - bor[3]
        for (c in kids.filter { it.isAbs() }) {
            val m = c.edge("margin", pw)
            val l = length(c.s("left"), pw); val r = length(c.s("right"), pw)
            val t = length(c.s("top"), ph); val b = length(c.s("bottom"), ph)
            // A style width wins. Then left plus right stretches, e.g. pw 300, left 10, right 20,
            // no margins gives 270. Otherwise the child shrinks to fit.
            val cwid = length(c.s("width"), pw) ?: if (l != null && r != null) pw - l - r - m[0] - m[2] else intrinsicW(c, pw)
            val chgt = length(c.s("height"), ph) ?: if (t != null && b != null) ph - t - b - m[1] - m[3] else null
            layout(c, c.clampW(cwid, pw), chgt, pw, ph)
            // Left beats right. With right 20, pw 300 and width 100, x is bor[0] + m[0] + 180.
            // With neither, the child sits at the padding edge.
            c.fx = bor[0] + m[0] + (l ?: r?.let { pw - it - c.fw - m[0] - m[2] } ?: pad[0])
            c.fy = bor[1] + m[1] + (t ?: b?.let { ph - it - c.fh - m[1] - m[3] } ?: pad[1])
            translate(c)
        }
    }

    /**
     * Relative shift after placement. Left wins over right, and right moves left by its value. A
     * percentage top or bottom is ignored when ih is null.
     */
    private fun offset(c: UniElementImpl, iw: Float, ih: Float?) {
        c.fx += length(c.s("left"), iw) ?: length(c.s("right"), iw)?.let { -it } ?: 0f
        c.fy += length(c.s("top"), ih) ?: length(c.s("bottom"), ih)?.let { -it } ?: 0f
        translate(c)
    }

    /**
     * Only translate, translateX and translateY are read, and each match adds to the frame.
     * Percentages use the element's own size, so translate(0, 50%) on a 40-high box moves it down
     * 20.
     */
    private fun translate(c: UniElementImpl) {
        val t = c.s("transform") as? String ?: return
        Regex("translate([XY]?)\\(([^)]*)\\)").findAll(t).forEach { m ->
            val a = m.groupValues[2].split(',').map { it.trim() }
            when (m.groupValues[1]) {
                "X" -> c.fx += length(a[0], c.fw) ?: 0f
                "Y" -> c.fy += length(a[0], c.fh) ?: 0f
                else -> { c.fx += length(a[0], c.fw) ?: 0f; c.fy += length(a.getOrNull(1), c.fh) ?: 0f }
            }
        }
    }

    /**
     * An alignSelf other than auto overrides the parent's alignItems. The default is stretch.
     */
    private fun align(el: UniElementImpl, c: UniElementImpl) = (c.s("alignSelf") as? String)?.takeIf { it != "auto" } ?: (el.s("alignItems") as? String) ?: "stretch"

    /**
     * Returns the leading offset and the extra gap between items. Free space 90 across 4 items
     * with space-between gives a gap of 30. No free space, or an unhandled value, gives 0 and 0.
     */
    private fun justify(el: UniElementImpl, free: Float, n: Int): Pair<Float, Float> = if (free <= 0f) 0f to 0f else when (el.s("justifyContent")) {
        "center" -> free / 2 to 0f
        "flex-end" -> free to 0f
        "space-between" -> 0f to if (n > 1) free / (n - 1) else 0f
        else -> 0f to 0f
    }

    /**
     * Stretch and flex-start land at the start margin. Center with room 100, size 40 and margins
     * 10 and 0 gives start + 10 + 25.
     */
    private fun cross(mode: String, start: Float, room: Float, size: Float, m0: Float, m1: Float) = when (mode) {
        "center" -> start + m0 + (room - size - m0 - m1) / 2
        "flex-end" -> start + room - size - m1
        else -> start + m0
    }

    /**
     * Every swiper child sits at the inner origin with full inner width. With no definite height
     * the box takes the tallest child, and shorter children are laid out again to that height.
     */
    private fun stack(flow: List<UniElementImpl>, iw: Float, ih: Float?, ox: Float, oy: Float): Float {
        for (c in flow) { val m = c.edge("margin", iw); layout(c, iw - m[0] - m[2], ih?.let { it - m[1] - m[3] }, iw, ih) }
        val hh = ih ?: (flow.maxOfOrNull { val m = it.edge("margin", iw); it.fh + m[1] + m[3] } ?: 0f)
        for (c in flow) {
            val m = c.edge("margin", iw)
            if (ih == null && c.fh + m[1] + m[3] < hh) layout(c, c.fw, hh - m[1] - m[3], iw, hh)
            c.fx = ox + m[0]; c.fy = oy + m[1]
        }
        return hh
    }

    /**
     * ih is the height that free space is measured against: null for scroll views and auto
     * heights. pctH is only the percentage base handed down.
     */
    private fun column(el: UniElementImpl, flow: List<UniElementImpl>, iw: Float, ih: Float?, pctH: Float?, ox: Float, oy: Float): Float {
        val base = FloatArray(flow.size)
        flow.forEachIndexed { i, c ->
            val m = c.edge("margin", iw)
            val room = iw - m[0] - m[2]
            // A stretched child fills the room between its margins. Other alignments shrink to fit
            // but never exceed the room.
            val cwid = length(c.s("width"), iw) ?: if (align(el, c) == "stretch") room else min(intrinsicW(c, iw), room)
            layout(c, c.clampW(cwid, iw), null, iw, pctH)
            // A growing child with a flex basis of 0 starts from zero only when there is a
            // definite height to share. Otherwise its content height counts.
            base[i] = if (c.grow() > 0 && length(c.s("flexBasis"), null) == 0f && ih != null) 0f else c.fh
        }
        // Recomputed on each call because grow and shrink change base.
        fun used() = flow.indices.sumOf { i -> val m = flow[i].edge("margin", iw); (base[i] + m[1] + m[3]).toDouble() }.toFloat()
        if (ih != null) {
            val free = ih - used()
            val g = flow.sumOf { it.grow().toDouble() }.toFloat()
            // Free space 120 with grows 1 and 2 adds 40 and 80. Each growing child is laid out
            // again at its new height.
            if (free > 0 && g > 0) flow.forEachIndexed { i, c -> if (c.grow() > 0) { base[i] += free * c.grow() / g; layout(c, c.fw, base[i], iw, ih) } }
            else if (free < 0) {
                // Overflow is taken only from scroll views without a style height, in order. An
                // overflow of 50 empties a first one that is 30 high and takes the remaining 20
                // from the next.
                var over = -free
                flow.forEachIndexed { i, c ->
                    if (over > 0 && c.isScroll() && length(c.s("height"), ih) == null) {
                        val cut = min(over, base[i]); base[i] -= cut; over -= cut; layout(c, c.fw, base[i], iw, ih)
                    }
                }
            }
        }
        // The returned content height is the final sum, without any justify offset.
        val total = used()
        val (start, gap) = if (ih != null) justify(el, ih - total, flow.size) else 0f to 0f
        var y = oy + start
        for (c in flow) {
            val m = c.edge("margin", iw)
            c.fy = y + m[1]
            c.fx = cross(align(el, c), ox, iw, c.fw, m[0], m[2])
            y += c.fh + m[1] + m[3] + gap
            offset(c, iw, ih)
        }
        return total
    }

    /**
     * unbounded is set for horizontal scroll views. It skips grow, shrink and justify, so children
     * keep their widths and may run past iw.
     */
    private fun row(el: UniElementImpl, flow: List<UniElementImpl>, iw: Float, ih: Float?, ox: Float, oy: Float, unbounded: Boolean): Float {
        val ws = FloatArray(flow.size) { i ->
            val c = flow[i]
            // A growing child with a basis of 0 starts from zero. Otherwise it takes its style
            // width or shrink-to-fit width.
            length(c.s("width"), iw) ?: if (c.grow() > 0 && length(c.s("flexBasis"), null) == 0f) 0f else intrinsicW(c, iw)
        }
        val margins = flow.map { it.edge("margin", iw) }
        val free = iw - ws.sum() - margins.sumOf { (it[0] + it[2]).toDouble() }.toFloat()
        if (!unbounded) {
            val g = flow.sumOf { it.grow().toDouble() }.toFloat()
            if (free > 0 && g > 0) flow.forEachIndexed { i, c -> ws[i] += free * c.grow() / g }
            else if (free < 0) {
                // Shrink is weighted by width times flexShrink (default 1). Widths 100 and 300
                // overflowing by 40 become 90 and 270, floored at 0.
                val shr = flow.indices.map { (flow[it].s("flexShrink") as? Number)?.toFloat() ?: 1f }
                val weight = flow.indices.sumOf { (ws[it] * shr[it]).toDouble() }.toFloat()
                if (weight > 0) for (i in flow.indices) ws[i] = max(0f, ws[i] + free * ws[i] * shr[i] / weight)
            }
        }
        flow.forEachIndexed { i, c ->
            val m = margins[i]
            // A style height wins. Otherwise stretch fills a known row height minus margins, else
            // the child takes its natural height.
            val hh = length(c.s("height"), ih) ?: if (ih != null && align(el, c) == "stretch") ih - m[1] - m[3] else null
            layout(c, c.clampW(ws[i], iw), hh, iw, ih)
        }
        // Without a definite height, the line is the tallest child including its vertical margins.
        val line = ih ?: (flow.indices.maxOfOrNull { flow[it].fh + margins[it][1] + margins[it][3] } ?: 0f)
        if (ih == null) flow.forEachIndexed { i, c ->
            val m = margins[i]
            // Second pass: auto-height stretched children grow to the line found above.
            if (length(c.s("height"), null) == null && align(el, c) == "stretch" && c.fh + m[1] + m[3] < line) layout(c, c.fw, line - m[1] - m[3], iw, line)
        }
        // Measured from the final widths, so clamping by min and max width is reflected in
        // justification.
        val total = flow.indices.sumOf { (flow[it].fw + margins[it][0] + margins[it][2]).toDouble() }.toFloat()
        val (start, gap) = if (unbounded) 0f to 0f else justify(el, iw - total, flow.size)
        var x = ox + start
        flow.forEachIndexed { i, c ->
            val m = margins[i]
            c.fx = x + m[0]
            c.fy = cross(align(el, c), oy, line, c.fh, m[1], m[3])
            x += c.fw + m[0] + m[2] + gap
            offset(c, iw, ih)
        }
        return line
    }
}
