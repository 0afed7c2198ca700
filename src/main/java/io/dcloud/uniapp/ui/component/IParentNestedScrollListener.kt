/*
 * Callbacks a parent receives for a child's nested scroll: whether it joins, the pre-scroll deltas
 * with a two-int callback, and the stop.
 */
package io.dcloud.uniapp.ui.component

import android.view.View

interface IParentNestedScrollListener {
    fun onStartNestedScroll(child: View, target: View, type: Int, nestedScrollAxes: Int): Boolean
    fun onNestedPreScroll(target: View, dx: Int, dy: Int, type: Int, callback: (Int, Int) -> Unit)
    fun onStopNestedScroll(target: View, type: Int)
}
