package bootstrap

import android.app.Application

import container.GlobalContainer
import event.EngineLifecycleEventReporter
import io.dcloud.uniapp.util.LogUtils

/** Keeps the application for the engine; once per process it logs the lifecycle events. */
object EngineBootstrap {
    var application: Application? = null
        private set

    fun start(app: Application) {
        if (application == null) EngineLifecycleEventReporter.addListener { LogUtils.d("UniEngine", it.name) }
        application = app
        GlobalContainer.getInstance().put(Application::class.java, app)
    }
}
