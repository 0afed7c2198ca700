// Stand-in for the Glide image loader, with only the members this project calls. It reads the image off the
// main thread (http(s)/file URL, file path or asset path) and sets it on the main looper; the view's tag holds
// the model, and a later load into the same view wins.
package com.bumptech.glide

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

object Glide {
    @JvmStatic
    fun with(context: Context) = RequestManager(context)
}

class RequestManager(private val context: Context) {
    fun load(model: String) = RequestBuilder(context, model)
}

class RequestBuilder(private val context: Context, private val model: String) {
    fun into(view: ImageView) {
        view.tag = model
        thread(isDaemon = true) {
            val bitmap = try {
                when {
                    model.contains("://") -> URL(model).openConnection().apply { connectTimeout = 10000; readTimeout = 10000 }.getInputStream()
                    File(model).isFile -> File(model).inputStream()
                    else -> context.assets.open(model.removePrefix("/"))
                }.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { if (view.tag == model && bitmap != null) view.setImageBitmap(bitmap) }
        }
    }
}
