/*
 * Runs HTTP requests and file downloads on daemon background threads, and hands every result back
 * to the main thread through onMain. Both paths go through connect, which rewrites the URL with
 * networkUrl, uses one timeout for connecting and reading, and copies the headers. They then go
 * through status, which turns HTTP codes of 400 and up into an IOException. failure turns any
 * exception into a code and a message. request decodes the body through RequestNetworkListener,
 * while downloadFile streams into the cache's uni-download folder and posts progress to the
 * callbacks on the DownloadTask it returns.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.appContext
import io.dcloud.uniapp.extapi.onMain
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import kotlin.concurrent.thread

open class RequestOptions<T>(
    open var url: String, open var data: Any? = null, open var header: UTSJSONObject? = null, open var method: String? = "GET", open var timeout: Number? = 60000,
    open var success: ((RequestSuccess<T>) -> Unit)? = null, open var fail: ((RequestFail) -> Unit)? = null
)
open class RequestSuccess<T>(open var data: T?, open var statusCode: Number, open var header: Any)
open class RequestFail(errCode: Number, errMsg: String) : UniError("uni-request", errCode, errMsg)

open class DownloadFileOptions(
    open var url: String, open var header: UTSJSONObject? = null, open var filePath: String? = null, open var timeout: Number? = 120000,
    open var success: ((DownloadFileSuccess) -> Unit)? = null, open var fail: ((DownloadFileFail) -> Unit)? = null
)
open class DownloadFileSuccess(open var tempFilePath: String, open var statusCode: Number)
open class DownloadFileFail(errCode: Number, errMsg: String) : UniError("uni-downloadFile", errCode, errMsg)
open class OnProgressDownloadResult(open var progress: Number, open var totalBytesWritten: Number, open var totalBytesExpectedToWrite: Number)

// The system property uni.network.baseUrl replaces an http(s) URL's scheme, host and port.
fun networkUrl(url: String): String {
    /**
     * With no property set, the URL is used as given. Trailing slashes are trimmed so the rest of
     * the URL joins cleanly.
     */
    val base = System.getProperty("uni.network.baseUrl")?.trimEnd('/') ?: return url
    return Regex("^https?://[^/?#]*").replace(url) { base }
}

private fun connect(url: String, header: UTSJSONObject?, timeout: Number?): URLConnection {
    return URL(networkUrl(url)).openConnection().apply {
        // A null timeout falls back to 60000 ms, and the read timeout copies whichever value is
        // used.
        connectTimeout = timeout?.toInt() ?: 60000
        readTimeout = connectTimeout
        // Header entries with null values are skipped, and the rest are sent as their toString
        // text.
        if (header != null) for (k in header) header[k]?.let { setRequestProperty(k, it.toString()) }
    }
}

private fun status(c: URLConnection) = ((c as? HttpURLConnection)?.responseCode ?: 200).also { if (it >= 400) throw IOException("statusCode $it") }

// 5 for a timeout, 600003 for no answer or an HTTP error.
private fun failure(name: String, e: Exception) = (if (e is SocketTimeoutException) 5 else 600003) to "$name:fail " + (e.message ?: e.javaClass.simpleName)

// The body as text for String, else JSON of [type] (null when it does not fit).
open class RequestNetworkListener<T>(open var options: RequestOptions<T>, open var type: Type, open var className: String) {
    // The cast to T is unchecked, so a className that disagrees with T only shows up where the
    // caller reads data.
    @Suppress("UNCHECKED_CAST")
    open fun onResponse(status: Int, headers: UTSJSONObject, body: String) =
        options.success?.invoke(RequestSuccess((if (className == "java.lang.String") body else JSON.parse(body, type)) as T?, status, headers))
    // NetworkManager calls this on the main thread with a code and message from failure.
    open fun onFail(code: Number, msg: String) = options.fail?.invoke(RequestFail(code, msg))
}

open class NetworkManager {
    /**
     * Each call starts its own daemon thread and returns that Thread at once. The listener runs
     * later on the main thread.
     */
    open fun <T> request(options: RequestOptions<T>, listener: RequestNetworkListener<T>) = thread(isDaemon = true) {
        try {
            val c = connect(options.url, options.header, options.timeout) as HttpURLConnection
            // A null method defaults to GET, and lowercase names are uppercased, so post becomes
            // POST.
            c.requestMethod = options.method?.uppercase() ?: "GET"
            // data is sent only for methods other than GET. A String is sent as is and anything
            // else as JSON, both encoded as UTF-8.
            options.data?.takeIf { c.requestMethod != "GET" }?.let { d ->
                c.doOutput = true
                c.outputStream.use { it.write((d as? String ?: JSON.stringify(d)).toByteArray()) }
            }
            val code = status(c)
            // The whole body is read into memory and decoded as UTF-8, whatever the Content-Type
            // says.
            val body = c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            // Repeated headers are joined with commas. The null key, which holds the status line,
            // is dropped.
            val headers = UTSJSONObject().apply { c.headerFields.forEach { (k, v) -> if (k != null) this[k] = v.joinToString(",") } }
            onMain { listener.onResponse(code, headers, body) }
        } catch (e: Exception) {
            // Errors from connecting, writing, status or reading all end up here, including the
            // codes of 400 and up that status throws.
            val (code, msg) = failure("request", e)
            onMain { listener.onFail(code, msg) }
        }
    }

    companion object {
        /**
         * One shared instance; it holds no state.
         */
        private val instance = NetworkManager()
        fun getInstance() = instance
    }
}

open class DownloadTask {
    /**
     * Listeners are read on the main thread whenever progress is posted, so one added after the
     * download starts only sees later updates.
     */
    internal val listeners = UTSArray<(OnProgressDownloadResult) -> Unit>()
    open fun onProgressUpdate(callback: (OnProgressDownloadResult) -> Unit) { listeners.push(callback) }
}

// Into a temp file, or under the filePath name given; http(s) or file:// URLs.
fun downloadFile(options: DownloadFileOptions): DownloadTask {
    val task = DownloadTask()
    // The cache folder is resolved on the calling thread, before the worker starts.
    val dir = File(appContext().cacheDir, "uni-download")
    thread(isDaemon = true) {
        try {
            val c = connect(options.url, options.header, options.timeout)
            val code = status(c)
            // Without filePath, the name is a nanoTime prefix plus the last segment of the URL
            // path, so /v/a.mp4 becomes <nanos>_a.mp4. A given filePath is still placed under
            // uni-download, and any subfolders are created.
            val file = File(dir, options.filePath ?: (System.nanoTime().toString() + "_" + URL(options.url).path.substringAfterLast('/')))
            file.parentFile!!.mkdirs()
            // This is -1 when the server sends no length.
            val total = c.contentLengthLong
            var written = 0L
            var shown = -1L
            c.getInputStream().use { input ->
                file.outputStream().use { out ->
                    val buf = ByteArray(16384)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        written += n
                        // Progress is a whole percent, so 5000 of 20000 bytes gives 25. With an
                        // unknown length it stays -1, which equals the starting shown value, so no
                        // update is ever posted.
                        val percent = if (total > 0) written * 100 / total else -1
                        // An update is posted only when the whole percent changes, so at most 101
                        // updates reach the main thread however small the chunks are.
                        if (percent != shown) {
                            shown = percent
                            val r = OnProgressDownloadResult(percent, written, total)
                            // r is a new object for each update, so each posted callback sees the
                            // values of its own chunk.
                            onMain { for (l in task.listeners) l(r) }
                        }
                    }
                }
            }
            // success is posted after all progress posts, so on the main looper it runs after
            // them.
            onMain { options.success?.invoke(DownloadFileSuccess(file.absolutePath, code)) }
        } catch (e: Exception) {
            val (code, msg) = failure("downloadFile", e)
            onMain { options.fail?.invoke(DownloadFileFail(code, msg)) }
        }
    }
    // The task is returned before any data arrives, so callers can register progress listeners
    // straight away.
    return task
}
