// Small replacement for a runtime-permission helper library, written for this project: the answer to Permissions.check.
package com.nabinbhandari.android.permissions

import android.content.Context

abstract class PermissionHandler {
    abstract fun onGranted()
    open fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {}
}
