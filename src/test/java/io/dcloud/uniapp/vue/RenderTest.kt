/*
 * Renders the app's generated home and log page classes into a bare activity, then checks views,
 * layout, reactive patching and how handlers are called by arity. open works like the components
 * test's version but first makes the activity the top activity, then attaches the document and
 * drains the main looper. views walks the view tree depth-first, parent before children, so lists
 * it returns follow document order, and onScreen gives a view's y position in the window. Layout
 * checks compare those positions and sizes, while patch checks change vm fields, idle, and read
 * the views again.
 */
package io.dcloud.uniapp.vue

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.ui.component.UniImageView
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uni.UNIE090DC1.GenPagesIndexIndexClass
import uni.UNIE090DC1.GenPagesIndexJxLog
import uni.UNIE090DC1.GenPagesIndexJxLogClass
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RenderTest {
    private fun open(component: CreateVueComponent): UniNativeDocumentImpl {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UniActivityManager.setTopActivity(activity) // the home page's storage calls read the app's context
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // Every UniPage method on this proxy returns null.
        val page = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UniPage::class.java)) { _, _, _ -> null } as UniPage
        return UniNativeDocumentImpl(page, component, emptyMap()).also { it.attach(activity, container); idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adds the view and then its children recursively, so the first image or button in the result
     * is the first one in the document.
     */
    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    /**
     * getLocationInWindow writes x then y, so index 1 is the y position.
     */
    private fun onScreen(v: View): Int = IntArray(2).also { v.getLocationInWindow(it) }[1]

    @Test
    fun homePageRendersAndLaysOutTopToBottom() {
        val doc = open(GenPagesIndexIndexClass)
        val all = views(doc.rootComponent()!!.hostView!!)
        val images = all.filterIsInstance<UniImageView>()
        assertEquals(listOf("/static/img/cover.png", "/static/img/cover(1).png"), images.map { it.src })
        // The first image has actually been loaded into a drawable, not only given its src.
        assertTrue(images[0].drawable != null)
        val buttons = all.filterIsInstance<Button>()
        assertEquals(listOf("抖音", "小红书"), buttons.map { it.text.toString() })
        assertEquals(0xFFFFFFFF.toInt(), buttons[1].currentTextColor)
        // banner (margin 10, image 200 high) above the buttons, one button below the other
        assertTrue(onScreen(buttons[0]) >= onScreen(images[0]) + 200)
        // The 1 px allowance accepts buttons whose edges touch.
        assertTrue(onScreen(buttons[1]) > onScreen(buttons[0]) + buttons[0].height - 1)
        // The element's bounding rect height matches the 200 px image, within half a pixel.
        assertEquals(200.0, doc.querySelector(".img")!!.getBoundingClientRect().height, 0.5)
    }

    @Test
    fun dataChangesAndHandlersPatchInPlace() {
        val doc = open(GenPagesIndexJxLogClass)
        val vm = doc.vm as GenPagesIndexJxLog
        val button = views(doc.rootComponent()!!.hostView!!).filterIsInstance<Button>().single()
        // Assigning the reactive array schedules a re-render, which idle runs.
        vm.jxLogArr = utsArrayOf("https://v.douyin.com/a", "http://xhslink.com/b")
        idle()
        // Buttons are excluded because Button extends TextView.
        fun texts() = views(doc.rootComponent()!!.hostView!!).filter { it is TextView && it !is Button }.map { (it as TextView).text.toString() }
        assertEquals(listOf("https://v.douyin.com/a", "http://xhslink.com/b"), texts())
        // the close image's handler takes no event and splices the array in place; the page shows it
        views(doc.rootComponent()!!.hostView!!).filterIsInstance<UniImageView>()[0].performClick()
        // Read without idling, so the click's update is already visible.
        assertEquals(listOf("http://xhslink.com/b"), texts())
        vm.tips = "解析记录空空如也"; vm.btnDisabled = true
        idle()
        val again = views(doc.rootComponent()!!.hostView!!).filterIsInstance<Button>().single()
        // The same Button instance is still there: the data change patched it in place.
        assertSame(button, again)
        assertEquals("解析记录空空如也", again.text.toString())
        assertTrue(!again.isEnabled)
    }

    @Test
    fun handlersAreCalledByArity() {
        var got: Any? = "none"
        callFunction(fun() { got = null }, listOf("event"))
        assertEquals(null, got)
        callFunction(fun(e: String) { got = e }, listOf("event"))
        assertEquals("event", got)
        callFunction(fun(a: Any?, b: Any?) { got = listOf(a, b) }, listOf(1))
        assertEquals(listOf(1, null), got)
    }
}
