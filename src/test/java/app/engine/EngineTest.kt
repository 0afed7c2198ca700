package app.engine

import android.app.AlertDialog
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.TestApp
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.activity.AppLaunchActivity
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.KeyEventData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uni.UNIE090DC1.firstBackTime

@RunWith(RobolectricTestRunner::class)
class EngineTest {
    private val host get() = UniAppManager.getCurrentApp() as AppEngineHost
    private fun top() = host.getPageManager()?.getTopPage() as UniNativePageImpl?
    private fun tab(text: String) = TestApp.views().filterIsInstance<TextView>().first { it.text.toString() == text && it.isClickable }

    private fun start() {
        TestApp.launch()
        assertTrue(TestApp.settle(5000) { TestApp.top() is PageActivity && top()?.getPageUrl() == "/pages/index/index" })
    }

    @After
    fun end() {
        TestApp.close()
        APKConfig.DEBUG = false
    }

    @Test
    fun launchShowsHomeTabWithTitleAndTabBar() {
        start()
        val home = top()
        assertEquals("抖音小红书无水印解析工具", TestApp.top()!!.title.toString())
        assertTrue(tab("首页").isSelected)
        assertFalse(tab("我的").isSelected)
        TestApp.tap("我的")
        assertEquals("/pages/index/my", top()!!.getPageUrl())
        assertTrue(tab("我的").isSelected)
        TestApp.tap("首页")
        assertSame(home, top())
        assertTrue(tab("首页").isSelected)
    }

    @Test
    fun backClosesPageAndRunsOnUnload() {
        start()
        Router.open("/pages/index/jx-log", "navigateTo") {}
        assertTrue(TestApp.settle(3000) { top()?.getPageUrl() == "/pages/index/jx-log" && TestApp.top()!!.title.toString() == "解析记录" })
        var unloaded = false
        (top()!!.document as UniNativeDocumentImpl).vm!!.`$`.addHook("onUnload", fun() { unloaded = true })
        TestApp.back()
        assertTrue(unloaded)
        assertEquals("/pages/index/index", top()!!.getPageUrl())
        assertEquals("抖音小红书无水印解析工具", TestApp.top()!!.title.toString())
        var err: String? = null
        Router.back(1) { err = it }
        assertNotNull(err)
    }

    @Test
    fun backOnLastPageAsksThenQuitsWithinTwoSeconds() {
        start()
        firstBackTime = 0
        TestApp.back()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertTrue(firstBackTime.toLong() > 0)
        assertFalse(TestApp.finished())
        // A press after more than 2 s starts over.
        ShadowToast.reset()
        firstBackTime = System.currentTimeMillis() - 2500
        TestApp.back()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(TestApp.finished())
        TestApp.back()
        assertTrue(TestApp.finished())
        assertNull(UniAppManager.getCurrentApp()?.getPageManager())
    }

    @Test
    fun keysAreTakenOnlyByAConsumingHandler() {
        start()
        assertFalse(host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP))
        host.addEventListener("onKeyDown") { (it as KeyEventData).preventDefault() }
        var seen = 0
        host.addEventListener("onKeyUp") { seen = (it as KeyEventData).keyCode }
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(host.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, seen)
    }

    @Test
    fun closePageReachesThePageCloseCallback() {
        start()
        var closed: Pair<String, String>? = null
        host.getPageManager()!!.setPageCloseCallback { id, url -> closed = id to url }
        host.closePage("42", "/pages/index/jx-log")
        assertNull(closed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("42" to "/pages/index/jx-log", closed)
    }

    private fun loadWithoutApp(debug: Boolean): Pair<AppEngineHost, AppLaunchActivity> {
        APKConfig.DEBUG = debug
        val activity = Robolectric.buildActivity(AppLaunchActivity::class.java).get()
        val h = AppEngineHost(RuntimeEnvironment.getApplication())
        h.initApp(activity, "__UNI__FAKE0001")
        assertSame(h, UniAppManager.getCurrentApp())
        assertFalse(h.isActivate())
        return h to activity
    }

    @Test
    fun loadErrorShowsDialogOnlyInDebug() {
        ShadowDialog.reset()
        val (quiet, _) = loadWithoutApp(false)
        assertNull(ShadowDialog.getLatestDialog())
        quiet.destroy()
        val (h, activity) = loadWithoutApp(true)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("应用资源加载失败，请重新安装应用", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        h.destroy()
    }
}
