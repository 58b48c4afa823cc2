package zennetro.mhtreader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

import zennetro.mhtreader.other.log
import zennetro.mhtreader.other.billing.BillingHelper
import zennetro.mhtreader.other.billing.BillingPrefs

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Assigned here so every later use of App.billingHelper finds it set; reading it before
        // onCreate throws.
        billingHelper = BillingHelper(this)
        // Registers itself with the activity and process lifecycles.
        AppOpenAdManager(this)
    }

    companion object {
        lateinit var billingHelper: BillingHelper
    }

    /**
     * Loads and shows app open ads.
     */
    class AppOpenAdManager(private val application: Application) :
        Application.ActivityLifecycleCallbacks, LifecycleObserver {

        private var appOpenAd: AppOpenAd? = null
        private var currentActivity: Activity? = null

        /** Keep track of if a load is already in progress to prevent wasteful app open ad requests.  */
        private var isLoadingAd = false

        /** Keep track of if the app open ad is showing to prevent overlapping app open ad views.  */
        var isShowingAd = false

        /** While set, no app open ad is shown. */
        var isLaunchedFilePick = false

        /**
         * Registers with the whole application and the process lifecycle, so both callbacks last
         * as long as the process.
         */
        init {
            application.registerActivityLifecycleCallbacks(this)
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }

        /**
         * Load an AppOpenAd.
         *
         * @param context Context
         */
        fun loadAd(context: Context) {
            // Allows at most one request in flight and at most one cached ad; nothing is fetched
            // once ads are disabled.
            if (isLoadingAd || isAdAvailable() || BillingPrefs.isAdsDisabled(application)) return
            isLoadingAd = true
            val request = AdManagerAdRequest.Builder().build()
            AppOpenAd.load(context, "ca-app-pub-0000000000000000/0000000000", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Called when an app open ad has loaded.
                    log("Ad was loaded.")
                    appOpenAd = ad
                    // The flag is cleared on both success and failure, otherwise every later
                    // loadAd would return early.
                    isLoadingAd = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an app open ad has failed to load.
                    log(loadAdError.message)
                    isLoadingAd = false
                }
            })
        }

        /**
         * Check if ad exists and is ready to be shown.
         *
         * @return boolean answer
         */
        private fun isAdAvailable(): Boolean {
            return appOpenAd != null
        }

        /**
         * The process lifecycle sends ON_START each time the app returns to the foreground, not
         * once per activity.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onMoveToForeground() {
            // Show the ad (if available) when the app moves to foreground.
            showAdIfAvailable({})
        }

        /**
         * Shows the ad if one isn't already showing.
         */
        fun showAdIfAvailable(onAdShowed: () -> Unit) {
            if (BillingPrefs.isAdsDisabled(application)) {
                // Drops an ad already loaded, so one fetched before ads were disabled is never
                // shown.
                appOpenAd = null
                return
            }
            // If an ad is already showing or a file pick was launched, do not show the ad.
            if (isShowingAd || isLaunchedFilePick) {
                log("The app open ad is already showing.")
                return
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                log("The app open ad is not ready yet.")
                // With no ad ready, the callback runs at once so the caller never waits on a load.
                onAdShowed()
                loadAd(application)
                return
            }
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when full screen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    log("Ad dismissed fullscreen content.")
                    // Clearing the reference before loadAd matters, because loadAd returns early
                    // while an ad is still held.
                    appOpenAd = null
                    isShowingAd = false
                    // The caller's callback runs only after the ad is gone, on dismissal or on
                    // failure, and never on onAdShowedFullScreenContent.
                    onAdShowed()
                    loadAd(application)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    log(adError.message)
                    // Same ordering as on dismissal: drop the failed ad first so the reload is not
                    // skipped.
                    appOpenAd = null
                    isShowingAd = false
                    onAdShowed()
                    loadAd(application)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    log("Ad showed fullscreen content.")
                }
            }
            val activity = currentActivity ?: return
            // Set before show() so that an ON_START during the ad is turned away by the
            // isShowingAd check instead of showing a second ad.
            isShowingAd = true
            appOpenAd?.show(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        /**
         * While an ad is showing, its own full-screen activity starts; skipping it keeps
         * currentActivity on an app activity, so later shows still have an app screen to attach
         * to.
         */
        override fun onActivityStarted(activity: Activity) {
            if (!isShowingAd) {
                currentActivity = activity
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

    }
}
