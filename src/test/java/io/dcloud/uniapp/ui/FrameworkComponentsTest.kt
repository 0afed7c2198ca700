/*
 * Renders small hand-built vnode trees into real Android views under Robolectric and checks the
 * built-in components: list-view, textarea, text, web-view, registered custom tags, rich-text,
 * scroll-view events, nested scrolling, page-scroll events, the refresher and hover-class. open
 * creates a bare Activity, a UniPage proxy that answers every call with null, and a TestVm whose
 * render is the test's own lambda, then attaches the document and advances the looper 200 ms.
 * Since the lambda closes over local vars, a test changes those vars and calls doc.render() to
 * patch the views already on screen. Handlers made by on() append to the events list, which each
 * test checks or clears.
 */
package io.dcloud.uniapp.ui

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.event.PageEventHelper
import app.ui.element.ComponentRegistry
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageScrollEvent
import io.dcloud.uniapp.ui.component.*
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartScrollerView
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import io.dcloud.uniapp.vue.*
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.utsMapOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.span.FixedLineHeightSpan
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * A VueComponent whose render just calls the given lambda, so a test can supply a vnode tree
 * without a compiled template.
 */
class TestVm(i: ComponentInternalInstance, private val r: () -> Any?) : VueComponent(i) {
    override fun `$render`(): Any? = r()
}

/**
 * An empty ViewComponent subclass, used only to check that ComponentRegistry picks the registered
 * class for its tag.
 */
class MyTagComponent(proxy: PageProxy, data: IComponentData) : ViewComponent(proxy, data)

@RunWith(RobolectricTestRunner::class)
class FrameworkComponentsTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private val events = ArrayList<String>()
    /**
     * Returns a handler that records the name, followed by scrollTop when the event is a
     * UniPageScrollEvent, e.g. "scroll150"; a number printed as a double gives "scroll150.0",
     * which pageScrollAndReachBottomFireUntilRemoved strips.
     */
    private fun on(name: String) = fun(e: Any?) { events.add(name + (if (e is UniPageScrollEvent) e.scrollTop else "")) }
    /**
     * A single String child is passed as is, as the element's text; any other children, including
     * a list from items, are passed as a list.
     */
    private fun el(tag: String, props: Map<String, Any?>?, vararg children: Any?) = createElementVNode(tag, props, if (children.size == 1 && children[0] is String) children[0] else children.toList())
    /**
     * Advances the paused main looper by ms, running posted and delayed work such as hover timers
     * and refresher animations.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(styles: Map<String, Any?> = emptyMap(), render: () -> Any?): UniNativeDocumentImpl {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // Every UniPage method on this proxy returns null, giving the document a page without
        // starting the app.
        val page = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UniPage::class.java)) { _, _, _ -> null } as UniPage
        val c = CreateVueComponent(TestVm::class.java, { VueComponentOptions(styles = styles) }, { TestVm(it, render) })
        // Layout and posted work need the 200 ms idle before any view is looked up.
        return UniNativeDocumentImpl(page, c, emptyMap()).also { it.attach(activity, container); idle(200) }
    }

    /**
     * Finds a component by element id; the !! throws if the id or its component is missing.
     */
    private fun comp(doc: UniNativeDocumentImpl, id: String) = doc.querySelector("#$id")!!.component!!

    /**
     * Sends one gesture at x = 50 through the given y values, one event every 16 ms with the
     * looper advanced after each; for 90, 60, 30, 0, 0 the finger drags up 90 px and lifts where
     * it stopped.
     */
    private fun touch(v: View, vararg ys: Float) {
        val t = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y ->
            val action = if (i == 0) 0 else if (i == ys.size - 1) 1 else 2 // down, up, move
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, 50f, y, 0))
            idle(16)
        }
    }

    /**
     * Builds n views 50 px high with ids i0, i1 and so on; ten of them make 500 px of content,
     * which in a 100 px scroll view allows a scrollY of at most 400.
     */
    private fun items(n: Int) = (0 until n).map { el("view", utsMapOf("id" to "i$it", "style" to utsMapOf("height" to "50px")), el("text", null, "item $it")) }

    @Test
    fun tagsRenderTheirContent() {
        // Registration has to come before rendering so "my-tag" resolves to MyTagComponent.
        ComponentRegistry.register("my-tag", MyTagComponent::class.java)
        val doc = open {
            el("scroll-view", null,
                el("list-view", utsMapOf("id" to "list", "style" to utsMapOf("height" to "60px")),
                    (0 until 3).map { el("list-item", null, el("text", null, "row $it")) }),
                el("textarea", utsMapOf("id" to "ta", "modelValue" to "a\nb", "onInput" to on("input"), "style" to utsMapOf("lineHeight" to "30px", "caretColor" to "#ff0000"))),
                el("text", utsMapOf("id" to "t", "style" to utsMapOf("lineHeight" to "40px")), "lined"),
                el("web-view", utsMapOf("id" to "web", "src" to "https://example.com/x")),
                el("tabs", utsMapOf("id" to "tabs"), el("text", null, "tab")),
                el("sticky-header", utsMapOf("id" to "sticky"), el("text", null, "head")),
                el("my-tag", utsMapOf("id" to "mine"), el("text", null, "custom")),
                el("no-such-tag", utsMapOf("id" to "other"), el("text", null, "fallback")))
        }
        val list = comp(doc, "list").hostView as UniRecyclerView
        assertEquals(3, list.childCount)
        assertEquals("row 2", ((list.getChildAt(2) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString())
        val ta = comp(doc, "ta").hostView as AppCompatEditText
        assertEquals("a\nb", ta.text.toString())
        // The 30 px line height is scaled by display density, with 1 px of tolerance for rounding.
        assertEquals(30 * ta.resources.displayMetrics.density, ta.lineHeight.toFloat(), 1f)
        assertNotNull(ta.textCursorDrawable)
        // Setting the text from code also fires onInput.
        ta.setText("typed")
        assertEquals(listOf("input"), events)
        val t = comp(doc, "t").hostView as TextView
        // A text element's line height is carried by exactly one FixedLineHeightSpan on its text,
        // not by the TextView's own line spacing.
        val span = (t.text as Spanned).getSpans(0, t.text.length, FixedLineHeightSpan::class.java).single()
        assertEquals(40 * t.resources.displayMetrics.density, span.lineHeight.toFloat(), 1f)
        // The Robolectric shadow records the last URL the WebView was asked to load.
        assertEquals("https://example.com/x", shadowOf(comp(doc, "web").hostView as WebView).lastLoadedUrl)
        assertTrue(comp(doc, "tabs") is TabComponent && comp(doc, "sticky") is StickyHeaderComponent)
        assertTrue(comp(doc, "mine") is MyTagComponent)
        // An unregistered tag falls back to a plain ViewComponent; the exact class is compared, so
        // a subclass would fail.
        assertEquals(ViewComponent::class.java, comp(doc, "other").javaClass)
    }

    @Test
    fun richTextFromNodes() {
        // A p node with an inline color and two children: a text node containing the literal
        // characters "<b>" and an img node with width and height attributes.
        val nodes = JSON.parse<UTSArray<Any?>>("""[{"name":"p","attrs":{"style":"color:#ff0000"},"children":[{"text":"Hello <b>"},
            {"name":"img","attrs":{"src":"/static/img/cover.png","width":"40","height":"20"}}]}]""")
        val doc = open { el("view", null, el("rich-text", utsMapOf("id" to "rt", "nodes" to nodes, "style" to utsMapOf("lineHeight" to "30px")))) }
        val text = (comp(doc, "rt").hostView as TextView).text as Spanned
        assertEquals(30, text.getSpans(0, text.length, FixedLineHeightSpan::class.java).single().lineHeight)
        // The "<b>" in a text node stays literal text and is not parsed as markup.
        assertTrue(text.toString().startsWith("Hello <b>"))
        // The p node's color style becomes a single ForegroundColorSpan covering its first
        // characters.
        assertEquals(0xFFFF0000.toInt(), text.getSpans(0, 3, ForegroundColorSpan::class.java).single().foregroundColor)
        // The img node's width and height attributes, 40 and 20, become the drawable's bounds.
        assertEquals(Rect(0, 0, 40, 20), text.getSpans(0, text.length, ImageSpan::class.java).single().drawable.bounds)
    }

    @Test
    fun scrollEventsAndScrollIntoView() {
        // The render lambda reads into, so changing it and calling doc.render() updates
        // scroll-into-view.
        var into = ""
        val doc = open {
            el("view", null, el("scroll-view", utsMapOf("id" to "sv", "style" to utsMapOf("height" to "100px"), "lower-threshold" to 20, "scroll-into-view" to into,
                "onScroll" to on("scroll"), "onScrolltolower" to on("lower"), "onScrolltoupper" to on("upper"), "onScrollend" to on("end")), items(10)))
        }
        val sv = (comp(doc, "sv") as ScrollerComponent).getInnerView()!!
        // A scroll made from code produces only the end event, no scroll event.
        sv.scrollTo(0, 60)
        idle(200)
        assertEquals(listOf("end"), events)
        events.clear()
        touch(sv, 90f, 60f, 30f, 0f, 0f)
        idle(200)
        // distinct is used because scroll fires once for each move of the drag.
        assertEquals(listOf("scroll", "end"), events.distinct())
        events.clear()
        // 400 is the maximum offset (500 px of items in a 100 px view), within the lower-threshold
        // of 20, so lower fires; returning to 0 fires upper. Both are checked with no idle
        // between.
        sv.scrollTo(0, 400)
        sv.scrollTo(0, 0)
        assertEquals(listOf("lower", "upper"), events)
        into = "i7"
        doc.render()
        idle(200)
        // With 50 px items, i7 starts 350 px down, below the 400 px maximum, so the view can
        // scroll to exactly its top.
        assertEquals(doc.querySelector("#i7")!!.component!!.hostView!!.top, sv.scrollY)
    }

    @Test
    fun aBoundScrollTopAppliesOnlyWhenItChanges() {
        var top = 0
        val doc = open { el("view", null, el("scroll-view", utsMapOf("id" to "sv", "style" to utsMapOf("height" to "100px"), "scroll-top" to top), items(10))) }
        val sv = (comp(doc, "sv") as ScrollerComponent).getInnerView()!!
        sv.scrollTo(0, 120)
        // Re-rendering with top still 0 leaves the 120 offset made from code alone, since the
        // bound value did not change.
        doc.render()
        assertEquals(120, sv.scrollY)
        top = 50
        // Once the bound value changes to 50, the next render applies it.
        doc.render()
        assertEquals(50, sv.scrollY)
    }

    @Test
    fun aDragPastTheEndScrollsTheNestedScrollChild() {
        val doc = open {
            // nested-scroll-child names the inner scroll view by id; the outer content is the 100
            // px inner view plus three 50 px items, 250 px in all, so the outer view stops at 150.
            el("scroll-view", utsMapOf("id" to "outer", "style" to utsMapOf("height" to "100px"), "nested-scroll-child" to "inner"),
                el("scroll-view", utsMapOf("id" to "inner", "style" to utsMapOf("height" to "100px")), items(5)), items(3))
        }
        val outer = (comp(doc, "outer") as ScrollerComponent).getInnerView()!!
        val inner = (comp(doc, "inner") as ScrollerComponent).getInnerView()!!
        outer.scrollTo(0, 150)
        // The outer view is already at 150, so the 90 px upward drag can only move the inner view,
        // whose five items allow up to 150.
        touch(outer, 90f, 60f, 30f, 0f, 0f)
        assertEquals(150, outer.scrollY)
        assertTrue(inner.scrollY > 50)
    }

    @Test
    fun pageScrollAndReachBottomFireUntilRemoved() {
        val doc = open { el("scroll-view", utsMapOf("style" to utsMapOf("height" to "100px")), items(10)) }
        val scroller = ScrollerView.of(doc.rootComponent())!!
        // The helper takes its scroll events from the root scroller of the document.
        val helper = PageEventHelper("p1", true).apply { setScrollView(scroller) }
        // A listener that removes itself while firing leaves the ones after it called.
        lateinit var once: UniCallbackWrapper
        once = helper.addEventListener("onPageScroll", fun(_: Any?) { helper.removeEventListener(once) })
        val scroll = helper.addEventListener("onPageScroll", on("scroll"))
        helper.addEventListener("onReachBottom", on("bottom"))
        val sv = scroller.getScrollerView()
        sv.scrollTo(0, 150)
        // 1000 is beyond the content, so the expected event below uses the actual clamped scrollY;
        // reaching the bottom fires onReachBottom.
        sv.scrollTo(0, 1000)
        // Only three entries are expected: the self-removing listener records nothing, and the
        // scroll and bottom events follow in order.
        assertEquals(listOf("scroll150", "scroll" + sv.scrollY, "bottom"), events.map { it.removeSuffix(".0") })
        helper.removeEventListener(scroll)
        sv.scrollTo(0, 10)
        // With the scroll listener removed, scrolling back up to 10 adds nothing, and
        // onReachBottom does not fire away from the bottom.
        assertEquals(3, events.size)
    }

    @Test
    fun refresherTriggersAndResets() {
        // The render lambda reads triggered, and the refresh handler sets it true, so each
        // doc.render() passes the current state back in.
        var triggered = false
        val doc = open {
            el("scroll-view", utsMapOf("id" to "sv", "refresher-enabled" to true, "refresher-triggered" to triggered,
                "onRefresherrefresh" to fun() { events.add("refresh"); triggered = true }, "onRefresherrestore" to on("restore")), items(3))
        }
        val host = comp(doc, "sv").hostView as BounceSmartScrollerView
        // The first child of the host view is the refresh header, hidden until a pull.
        val header = host.getChildAt(0)
        assertEquals(View.GONE, header.visibility)
        // Pulls down 120 px, from y 10 to 130, and lifts, which starts a refresh and fires
        // onRefresherrefresh once.
        touch(host, 10f, 30f, 80f, 130f, 130f)
        assertTrue(host.isRefreshing)
        assertEquals(View.VISIBLE, header.visibility)
        assertEquals(listOf("refresh"), events)
        triggered = false
        doc.render()
        // After refresher-triggered goes false, 600 ms of looper time lets the header close, hide
        // and fire onRefresherrestore.
        idle(600)
        assertFalse(host.isRefreshing)
        assertEquals(View.GONE, header.visibility)
        assertEquals(listOf("refresh", "restore"), events)
        triggered = true
        doc.render()
        assertEquals(View.VISIBLE, header.visibility)
        // Setting refresher-triggered true from code shows the header again and fires
        // onRefresherrefresh once more.
        assertEquals("refresh", events.last())
    }

    @Test
    fun aCustomRefresherIsOnlyTheHeader() {
        val doc = open {
            // With the default style off, the child marked slot "refresher" is used as the header.
            el("scroll-view", utsMapOf("refresher-enabled" to true, "refresher-default-style" to "none"),
                el("view", utsMapOf("id" to "r", "slot" to "refresher", "style" to utsMapOf("height" to "40px"))), items(2))
        }
        // The first item reports 0 for fy: the 40 px refresher view is placed in the
        // CustomRefreshHeader shown below, not in the content.
        assertEquals(0f, doc.querySelector("#i0")!!.fy)
        assertTrue(comp(doc, "r").hostView!!.parent is CustomRefreshHeader)
    }

    @Test
    fun hoverClassAppliesAndRestores() {
        // The box class uses backgroundColor and the pressed class uses background-color, yet both
        // are read back through the backgroundColor key below.
        val styles = utsMapOf("box" to padStyleMapOf(utsMapOf("backgroundColor" to "#ffffff")), "pressed" to padStyleMapOf(utsMapOf("background-color" to "#ff0000")))
        val tags = listOf("view", "text", "button", "image", "input")
        val doc = open(styles) {
            // Pressed styling starts 20 ms after touch-down and stays 70 ms after touch-up.
            el("view", null, tags.map { el(it, utsMapOf("id" to it, "class" to "box", "hover-class" to "pressed", "hover-start-time" to 20, "hover-stay-time" to 70)) })
        }
        for (tag in tags) {
            val c = comp(doc, tag)
            val t = SystemClock.uptimeMillis()
            // Trace: down at 0 ms, 30 ms idle passes the 20 ms start delay so pressed applies; up,
            // then 30 ms idle is within the 70 ms stay; 100 ms more ends it and the box color
            // returns.
            c.hostView!!.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            idle(30)
            assertEquals("#ff0000", c.style!!["backgroundColor"])
            c.hostView!!.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1f, 1f, 0))
            idle(30)
            assertEquals("#ff0000", c.style!!["backgroundColor"])
            idle(100)
            assertEquals("#ffffff", c.style!!["backgroundColor"])
        }
    }
}
