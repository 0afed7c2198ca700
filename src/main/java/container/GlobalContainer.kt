package container

/** Objects the engine shares while an app runs, by type; `close` drops them. */
class GlobalContainer private constructor() {
    private val items = HashMap<Class<*>, Any>()

    fun <T : Any> put(type: Class<T>, value: T) {
        items[type] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(type: Class<T>) = items[type] as T?

    fun close() = items.clear()

    companion object {
        private val instance = GlobalContainer()

        @JvmStatic
        fun getInstance() = instance
    }
}
