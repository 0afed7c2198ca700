// Stand-in for the material components' TextInputLayout, with only the members this project calls
// (all of them come from View).
package com.google.android.material.textfield

import android.content.Context
import android.widget.LinearLayout

open class TextInputLayout(context: Context) : LinearLayout(context)
