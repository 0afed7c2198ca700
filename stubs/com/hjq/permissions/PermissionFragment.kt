// Stand-in for the XXPermissions library's PermissionFragment, with only the members this project
// calls: a fragment whose requestPermissions goes through its host activity, and whose result comes
// back through onRequestPermissionsResult.
package com.hjq.permissions

import android.app.Fragment

@Suppress("DEPRECATION")
open class PermissionFragment : Fragment()
