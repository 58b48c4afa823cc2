// Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): a consent
// update always succeeds, consent is not required, and no form is ever shown.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class ConsentInformation internal constructor() {
    private var updated = false

    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters, onSuccess: () -> Unit, onFailure: (FormError) -> Unit) {
        updated = true
        onSuccess()
    }

    /** Ads may be requested once the consent information is up to date. */
    fun canRequestAds() = updated
}

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    fun getConsentInformation(context: Context) = consentInformation

    /** No form is required, so the listener is told at once that there was nothing to show. */
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: (FormError?) -> Unit) = listener(null)
}
