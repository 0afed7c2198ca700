/*
 * Broadcasts lifecycle events to listeners in registration order. It iterates over a copy, so a
 * listener added during a report is first called on the next report.
 */
package event

object EngineLifecycleEventReporter {
    enum class AppLifecycleEvent { onAppResume, onAppPause, onAppBackPressed, onAppDestroy }

    private val listeners = ArrayList<(AppLifecycleEvent) -> Unit>()

    fun addListener(listener: (AppLifecycleEvent) -> Unit) = listeners.add(listener)

    fun report(event: AppLifecycleEvent) = listeners.toList().forEach { it(event) }
}
