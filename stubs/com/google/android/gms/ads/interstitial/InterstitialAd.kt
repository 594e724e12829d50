// Stand-in for the Google Mobile Ads SDK, written for this project: an interstitial that loads only when a network is
// connected and reports its dismissal right after show().
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        // Shows nothing and posts the dismissal at once; the SDK shows a full-screen ad and
        // reports dismissal when the user closes it.
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            Handler(Looper.getMainLooper()).post {
                if (cm?.activeNetworkInfo?.isConnected == true) callback.onAdLoaded(InterstitialAd())
                else callback.onAdFailedToLoad(LoadAdError(2, "No network"))
            }
        }
    }
}
