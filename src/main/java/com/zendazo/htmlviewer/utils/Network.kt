/*
 * Checks connectivity. A missing active network counts as unavailable, because the null-safe
 * comparison turns null into false.
 */
package com.zendazo.htmlviewer.utils

import android.content.Context
import android.net.ConnectivityManager

object Network {
    /** Whether the device reports an active, connected network. */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
