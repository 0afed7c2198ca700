// Stand-in for androidx.appcompat's AppCompatEditText, with only the members this project calls
// (all of them come from EditText).
package androidx.appcompat.widget

import android.content.Context
import android.widget.EditText

open class AppCompatEditText(context: Context) : EditText(context)
