/*
 * Exercises the framework's async APIs from a launched test app: router calls, page scrolling, bar
 * and tab-bar styling, interceptors, the global event bus and font loading. Each async call goes
 * through result, which gives the API a callback that stores its argument and then lets
 * TestApp.settle pump until a value arrives or three seconds pass. Assertions then check either
 * the type of what reached success, fail or complete, or the visible state of the top activity.
 * The @After hook closes the app after every test.
 */
package io.dcloud.uniapp.extapi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import app.TestApp
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.framework.extapi.*
import io.dcloud.uniapp.ui.view.scroller.ScrollerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FrameworkApiTest {
    @After fun close() = TestApp.close()

    /** Starts a call with a callback and waits for what it receives. */
    private fun result(call: ((Any) -> Unit) -> Unit): Any? {
        var r: Any? = null
        call { r = it }
        // The settle outcome is ignored: if no callback fires within 3000 ms, r stays null and is
        // returned as is, which interceptorsRunAroundACall relies on.
        TestApp.settle(3000) { r != null }
        return r
    }

    private fun title() = TestApp.top()!!.title.toString()

    @Test fun routerCallsSucceedOrFailWithTheirErrorTypes() {
        TestApp.launch()
        assertTrue(result { navigateTo(NavigateToOptions("/pages/none", fail = it)) } is NavigateToErrorImpl)
        // /pages/index/my is reached through the tab bar in EngineTest, and navigateTo rejects it
        // here just as it rejects an unknown path.
        assertTrue(result { navigateTo(NavigateToOptions("/pages/index/my", fail = it)) } is NavigateToErrorImpl)
        assertEquals("navigateTo:fail url is empty", (result { navigateTo(NavigateToOptions("", fail = it)) } as NavigateToErrorImpl).errMsg)
        // jx-log is a page opened with navigateTo, so switchTab to it fails with its own error
        // type.
        assertTrue(result { switchTab(SwitchTabOptions("/pages/index/jx-log", fail = it)) } is SwitchTabErrorImpl)
        assertTrue(result { redirectTo(RedirectToOptions("/pages/none", fail = it)) } is RedirectToErrorImpl)
        assertTrue(result { reLaunch(ReLaunchOptions("/pages/none", fail = it)) } is ReLaunchErrorImpl)
        // Only this successful navigateTo leaves jx-log on top, so the following title check and
        // navigateBack depend on it.
        assertEquals("navigateTo:ok", (result { navigateTo(NavigateToOptions("/pages/index/jx-log", success = it)) } as AsyncApiSuccessResult).errMsg)
        assertEquals("解析记录", title())
        assertEquals("navigateBack:ok", (result { navigateBack(NavigateBackOptions(success = it)) } as AsyncApiSuccessResult).errMsg)
        assertEquals("抖音小红书无水印解析工具", title())
        assertTrue(result { startPullDownRefresh(StartPullDownRefreshOptions(fail = it)) } is PullDownRefreshErrorImpl)
    }

    /**
     * The small screen qualifier gives the home page a short window, leaving room for the root
     * scroll view to move to 100.
     */
    @Test @Config(qualifiers = "w320dp-h300dp")
    fun pageScrollToScrollsTheTemplatesRootScrollView() {
        TestApp.launch()
        val sv = ScrollerView.of(topDocument()!!.rootComponent())!!.getScrollerView()
        assertTrue(result { pageScrollTo(PageScrollToOptions(scrollTop = 100, success = it)) } is AsyncApiSuccessResult)
        assertEquals(100, sv.scrollY)
        result { pageScrollTo(PageScrollToOptions(selector = ".swiper", success = it)) }
        // Scrolling by selector lands at 10, the position the .swiper element has inside the root
        // scroll view.
        assertEquals(10, sv.scrollY)
        TestApp.tap("抖音")
        // The tap opens another page on top, and the same call made there fails with
        // PageScrollToErrorImpl.
        assertTrue(result { pageScrollTo(PageScrollToOptions(scrollTop = 0, fail = it)) } is PageScrollToErrorImpl)
    }

    @Test fun barColorsAndTabBarBorderFollowTheirCalls() {
        val home = TestApp.launch()
        // Reads the color of the second child under the content root's first child, which
        // setTabBarStyle's borderStyle changes.
        fun border() = (((home.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1).background as ColorDrawable).color)
        assertEquals(Color.BLACK, border())
        result { setTabBarStyle(SetTabBarStyleOptions(borderStyle = "white", success = it)) }
        assertEquals(Color.WHITE, border())
        // The border goes back to black before the tap opens another page.
        result { setTabBarStyle(SetTabBarStyleOptions(borderStyle = "black", success = it)) }
        TestApp.tap("抖音")
        // The first argument becomes the title's foreground color and the second the status bar
        // color, as the asserts below show.
        result { setNavigationBarColor(SetNavigationBarColorOptions("#ffffff", "#ff0000", success = it)) }
        result { setNavigationBarTitle(SetNavigationBarTitleOptions("红", success = it)) }
        val page = TestApp.top()!!
        assertEquals(Color.RED, page.window.statusBarColor)
        assertEquals(Color.WHITE, (page.title as Spanned).getSpans(0, 1, ForegroundColorSpan::class.java).single().foregroundColor)
        // The home activity keeps its own status bar color, so the bar calls affect only the page
        // on top.
        assertEquals(Color.parseColor("#F8F8F8"), home.window.statusBarColor)
    }

    @Test fun interceptorsRunAroundACall() {
        TestApp.launch()
        val log = mutableListOf<String>()
        // invoke receives the options before the call runs; success, fail and complete receive the
        // call's result.
        val hooks = Interceptor(invoke = { o: NavigateToOptions -> log.add("invoke " + o.url) }, success = { _: Any -> log.add("success") },
            fail = { _: Any -> log.add("fail") }, complete = { _: Any -> log.add("complete") })
        addInterceptor("navigateTo", hooks)
        result { navigateTo(NavigateToOptions("/pages/none", complete = it)) }
        result { navigateTo(NavigateToOptions("/pages/index/jx-log", complete = it)) }
        removeInterceptor("navigateTo", hooks)
        result { navigateTo(NavigateToOptions("/pages/none", complete = it)) }
        // The third navigateTo, made after removal, adds nothing, so the log holds only the first
        // two calls.
        assertEquals(listOf("invoke /pages/none", "fail", "complete", "invoke /pages/index/jx-log", "success", "complete"), log)
        // An invoke hook that returns false stops the call, so no callback fires and result comes
        // back null after its timeout.
        addInterceptor("navigateBack", Interceptor(invoke = { _: Any -> false }))
        assertNull(result { navigateBack(NavigateBackOptions(complete = it)) })
        removeInterceptor("navigateBack")
        // The blocked navigateBack leaves jx-log, opened by the second navigateTo, on top.
        assertEquals("解析记录", title())
    }

    @Test fun onceListenersRunOnce() {
        val got = mutableListOf<String>()
        val on = { a: Any -> got.add("on $a") }
        // The event bus works without launching the app.
        `$on`("e", on)
        `$once`("e", { a: Any -> got.add("once $a") })
        `$emit`("e", 1)
        `$emit`("e", 2)
        `$off`("e", on)
        `$emit`("e", 3)
        // The once listener is dropped after its first run, and $off removes on, so emit 3 reaches
        // nobody.
        assertEquals(listOf("on 1", "once 1", "on 2"), got)
    }

    @Test fun loadFontFaceAddsTheFontToTheApp() {
        TestApp.launch()
        // Copies a font from the host machine into a temp file, so the test needs DejaVuSans.ttf
        // at that path.
        val font = File.createTempFile("font", ".ttf").also { File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").copyTo(it, true) }
        // The source is given in CSS url('...') form, with the temp file's absolute path.
        assertTrue(result { loadFontFace(LoadFontFaceOptions("dejavu", "url('${font.path}')", success = it)) } is AsyncApiSuccessResult)
        assertNotNull(UniAppManager.getCurrentApp()!!.getFonts()["dejavu"])
        // A source path that does not exist ends in fail with LoadFontFaceErrorImpl.
        assertTrue(result { loadFontFace(LoadFontFaceOptions("none", "url('/no/such.ttf')", fail = it)) } is LoadFontFaceErrorImpl)
    }
}
