// Stand-in for the material components' BaseTransientBottomBar, with only the members this project
// calls: its SnackbarBaseLayout, a FrameLayout.
package com.google.android.material.snackbar

import android.content.Context
import android.widget.FrameLayout

abstract class BaseTransientBottomBar {
    open class SnackbarBaseLayout(context: Context) : FrameLayout(context)
}
