// Stand-in for the Google Mobile Ads SDK, written for this project: full-screen ad events.
package com.google.android.gms.ads

open class FullScreenContentCallback {
    /**
     * The SDK's callback also reports showing, failure to show, clicks and impressions.
     */
    open fun onAdDismissedFullScreenContent() {}
}
