// Stand-in for the Google Mobile Ads SDK, written for this project: its error logger.
package com.google.android.gms.internal.ads

import android.util.Log

object zzcgt {
    @JvmStatic
    fun zzg(tag: String?, throwable: Throwable?) {
        Log.e(tag, throwable.toString(), throwable)
    }
}
