/*
 * True on API level 29 (Android 10) and later.
 */
package com.zendazo.xmleditor.utils

import android.os.Build

object VersionChecker {
    fun isAndroidQOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
