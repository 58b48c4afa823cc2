/*
 * Asks Google's User Messaging Platform for the user's consent status, shows the consent form when
 * one is needed, and then starts the Mobile Ads SDK and runs the supplied callback. The caller
 * starts the flow with requestConsentAndInitAds. The update request's success callback and the
 * form's dismissal callback can both lead to initMobileAds, and an atomic flag lets only the first
 * one through. canShowAds reads the consentInfo stored by that call, so it returns false until the
 * call has run.
 */
package zennetro.mhtreader.adsupport

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

class ConsentHelper(val adsInitializedCallback: () -> Unit) {

    companion object {
        private const val TAG = "mht_"
    }

    /**
     * Stays null until requestConsentAndInitAds runs, so canShowAds reports false before that.
     */
    private var consentInfo: ConsentInformation? = null
    private val isAdsInitialized = AtomicBoolean(false)

    fun requestConsentAndInitAds(context: Activity) {

        consentInfo = UserMessagingPlatform.getConsentInformation(context)
        consentInfo?.let { consentInfo ->

            val params = ConsentRequestParameters.Builder().build()

            // canRequestAds is checked twice: right after the form load starts, because consent
            // from an earlier session may already allow ads, and again once the form is dismissed.
            val onSuccess: () -> Unit = {
                val onShowFormSuccess = { formError: FormError? ->
                    formError?.let {
                        Log.w(TAG, String.format("%s: %s", formError.errorCode, formError.message))
                    }
                    if (this.consentInfo?.canRequestAds() == true) {
                        initMobileAds(context)
                    }
                }
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, onShowFormSuccess)
                if (this.consentInfo?.canRequestAds() == true) {
                    initMobileAds(context)
                }
            }
            // Failure only logs, so the SDK stays uninitialised and adsInitializedCallback never
            // fires.
            val onFailure: (FormError) -> Unit = { formError ->
                Log.w(TAG, String.format("%s: %s", formError.errorCode, formError.message))
            }

            consentInfo.requestConsentInfoUpdate(context, params, onSuccess, onFailure)

        }
    }

    // initialises the ads SDK only once, whichever callback gets here first
    private fun initMobileAds(context: Context) {
        // getAndSet returns the old value: the first caller sees false and sets true, and any
        // later caller sees true and returns.
        if (isAdsInitialized.getAndSet(true)) {
            return
        }

        MobileAds.initialize(context)
        adsInitializedCallback.invoke()
    }

    fun canShowAds(): Boolean = consentInfo?.canRequestAds() == true
}
