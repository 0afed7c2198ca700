package io.dcloud.uniapp.ui.component

import android.content.Context
import android.text.InputType
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import io.dcloud.uniapp.appframe.PageProxy

/** A multi-line input: the input's attributes and its input and confirm events. */
class TextareaComponent(proxy: PageProxy, componentData: IComponentData) : InputComponent(proxy, componentData) {
    /** Leaving single-line mode resets the text, which is no input of the user's. */
    private var ready = false

    override fun initComponentView(context: Context): AppCompatEditText = super.initComponentView(context).apply {
        isSingleLine = false
        setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        gravity = Gravity.TOP or Gravity.START
        ready = true
    }

    override fun sendEvent(type: String, event: Any?) {
        if (ready) super.sendEvent(type, event)
    }
}
