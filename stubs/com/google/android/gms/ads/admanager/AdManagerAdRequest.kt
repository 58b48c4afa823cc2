// Stand-in for the Google Mobile Ads SDK's Ad Manager request (an ad service, not rebuilt here).
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.AdRequest

class AdManagerAdRequest : AdRequest() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}
