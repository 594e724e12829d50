// Stand-in for the Google Mobile Ads SDK, written for this project: a banner size in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, widthDp: Int) =
            AdSize(widthDp, if (widthDp < 468) 50 else 60)
    }
}
