// Stand-in for the Google Mobile Ads SDK, written for this project: why an ad did not load.
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String)
