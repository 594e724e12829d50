// Small replacement for a runtime-permission helper library, written for this project:
// reports whether every permission is already granted; it never asks.
package com.nabinbhandari.android.permissions

import android.content.Context
import android.content.pm.PackageManager

object Permissions {
    class Options

    @JvmStatic
    fun check(context: Context, permissions: Array<String>, rationale: String?, options: Options?, handler: PermissionHandler) {
        // The rationale and options go unused, whereas the library shows the rationale.
        val denied = permissions.filterTo(ArrayList()) { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) handler.onGranted() else handler.onDenied(context, denied)
    }
}
