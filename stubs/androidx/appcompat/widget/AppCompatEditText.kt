// Stand-in for androidx.appcompat's AppCompatEditText, with only the members this project calls
// (all of them come from EditText).
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

open class AppCompatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    EditText(context, attrs, defStyleAttr)
