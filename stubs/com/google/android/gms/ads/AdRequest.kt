// Stand-in for the Google Mobile Ads SDK, written for this project: an empty ad request.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
