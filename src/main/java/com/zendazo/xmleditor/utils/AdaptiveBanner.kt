/*
 * Builds and loads an anchored adaptive banner sized to the container's width in dp.
 */
package com.zendazo.xmleditor.utils

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zendazo.xmleditor.R

/** A banner ad as wide as its container. */
object AdaptiveBanner {
    fun show(activity: Activity, container: FrameLayout) {
        val metrics = activity.resources.displayMetrics
        // Before layout the container's width is 0, so the screen width is used instead.
        val widthPixels = if (container.width > 0) container.width else metrics.widthPixels
        val adView = AdView(activity)
        adView.adUnitId = activity.getString(R.string.banner_ad)
        // Pixels become dp for the size request: 1080 px at density 2.75 gives 392.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (widthPixels / metrics.density).toInt()))
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
