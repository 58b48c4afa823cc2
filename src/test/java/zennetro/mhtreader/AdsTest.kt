/*
 * Robolectric tests for ads and the remove-ads purchase. Shadow classes take over the mobile ads,
 * interstitial, app open and IronSource entry points, and each appends a label to AdCalls.calls,
 * so a test can assert which ad requests the app made and in what order. Billing is driven through
 * static state on BillingClient: the owned purchases and the state a purchase flow ends in.
 * Results are read back from BillingPrefs, toasts and the dialog. AppOpenAdTest runs under its own
 * configuration so that its process lifecycle starts fresh.
 */
package zennetro.mhtreader

import android.app.Activity
import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import zennetro.mhtreader.other.billing.BillingHelper
import zennetro.mhtreader.other.billing.BillingPrefs
import zennetro.mhtreader.other.billing.SkuTypes

/** Counts what the app asks of the ads services. */
object AdCalls {
    /**
     * Lives across tests in one sandbox, so AdsTest clears it around each test; the assertions
     * compare the order of its entries.
     */
    val calls = mutableListOf<String>()
    /** Whether an interstitial load hands back an ad, one that then fails to show. */
    var interstitialLoads = false
}

/**
 * Matched by class name, so each MobileAds.initialize call the app makes records init instead of
 * starting the SDK.
 */
@Implements(className = "com.google.android.gms.ads.MobileAds")
class CountingMobileAds {
    @Implementation
    fun initialize(context: Context) {
        AdCalls.calls += "init"
    }
}

@Implements(className = "com.google.android.gms.ads.interstitial.InterstitialAd\$Companion")
class CountingInterstitial {
    @Implementation
    fun load(context: Context, unit: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
        AdCalls.calls += "interstitial"
        // With interstitialLoads set, the load succeeds with an InterstitialAd built by
        // reflection, and FailingInterstitial then takes over its show.
        if (AdCalls.interstitialLoads) callback.onAdLoaded(ReflectionHelpers.callConstructor(InterstitialAd::class.java))
    }
}

@Implements(InterstitialAd::class)
class FailingInterstitial {
    @RealObject
    lateinit var ad: InterstitialAd

    @Implementation
    fun show(activity: Activity) {
        AdCalls.calls += "show"
        // The app must have set a full-screen content callback before calling show, or the !!
        // fails the test; the reported failure drives the app's handling of an ad that cannot be
        // shown.
        ad.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(0, "Not shown."))
    }
}

@Implements(className = "com.google.android.gms.ads.appopen.AppOpenAd\$Companion")
class CountingAppOpen {
    @Implementation
    fun load(context: Context, unit: String, request: AdManagerAdRequest, orientation: Int, callback: AppOpenAd.AppOpenAdLoadCallback) {
        AdCalls.calls += "app open"
        // Every app open load fails, so this test only counts requests and never shows an ad.
        callback.onAdFailedToLoad(LoadAdError.noFill())
    }
}

@Implements(className = "com.ironsource.mediationsdk.IronSource")
class CountingIronSource {
    @Implementation
    fun onPause(activity: Activity) {
        AdCalls.calls += "pause"
    }

    @Implementation
    fun onResume(activity: Activity) {
        AdCalls.calls += "resume"
    }
}

/**
 * Shadows only reach classes that Robolectric instruments, so the ads and IronSource packages are
 * listed here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [CountingMobileAds::class, CountingInterstitial::class, FailingInterstitial::class, CountingIronSource::class],
    instrumentedPackages = ["com.google.android.gms.ads", "com.ironsource"]
)
class AdsTest : AppTest() {
    /**
     * Running as both setup and teardown leaves no purchase, flow state or call log behind for the
     * next test in the shared sandbox.
     */
    @Before
    @After
    fun unpaid() {
        BillingClient.ownedPurchases.clear()
        BillingClient.flowPurchaseState = null
        AdCalls.calls.clear()
        AdCalls.interstitialLoads = false
    }

    /**
     * The remove-ads action is expected to open an AlertDialog; the cast fails if the latest
     * dialog is of another type or there is none.
     */
    private fun openRemoveAds(): AlertDialog {
        launcher.launch()
        compose.onNodeWithContentDescription(app.getString(R.string.remove_ads)).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.button(id: Int) = findViewById<Button>(id)!!

    @Test
    fun theRemoveAdsDialogShowsThePriceAndTheStoreStaysUnpaid() {
        val dialog = openRemoveAds()
        // The message must be the template filled with the price from the loaded product details,
        // which the !! requires to be present.
        assertEquals(app.getString(R.string.remove_ads_message_tmp, App.billingHelper.skuRemoveAdsDetails!!.price),
            dialog.findViewById<TextView>(R.id.adsMessage)!!.text.toString())
        // With no owned purchase, restore reports not found; with no flow state set, buying leaves
        // ads on and keeps both the dialog and the menu action.
        dialog.button(R.id.restore_purch).performClick()
        settle()
        assertEquals(app.getString(R.string.ra_not_found), ShadowToast.getTextOfLatestToast())
        dialog.button(R.id.remove_ads).performClick()
        settle()
        assertFalse(BillingPrefs.isAdsDisabled(app))
        assertTrue(dialog.isShowing)
        compose.onNodeWithContentDescription(app.getString(R.string.remove_ads)).assertExists()
    }

    @Test
    fun withoutTheStoreTheDialogIsNotShown() {
        launcher.launch()
        // Clearing the product details after launch makes the action report no connection instead
        // of opening a dialog.
        App.billingHelper.skuRemoveAdsDetails = null
        compose.onNodeWithContentDescription(app.getString(R.string.remove_ads)).performClick()
        assertEquals(app.getString(R.string.unable_conn), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aPaidPurchaseRemovesAdsAndIsAcknowledged() {
        // The next purchase flow ends as PURCHASED, so the click must disable ads, close the
        // dialog, remove the action and acknowledge the single purchase now owned.
        BillingClient.flowPurchaseState = Purchase.PurchaseState.PURCHASED
        val dialog = openRemoveAds()
        dialog.button(R.id.remove_ads).performClick()
        compose.waitForIdle()
        assertEquals(app.getString(R.string.ra_purchased), ShadowToast.getTextOfLatestToast())
        assertTrue(BillingPrefs.isAdsDisabled(app))
        assertFalse(dialog.isShowing)
        compose.onNodeWithContentDescription(app.getString(R.string.remove_ads)).assertDoesNotExist()
        assertTrue(BillingClient.ownedPurchases.single().isAcknowledged)
    }

    @Test
    fun restoringAnOwnedPurchaseRemovesAdsAndAcknowledgesIt() {
        // An owned purchase of the standard sku with the token owned; restoring must acknowledge
        // it both in the billing state and in BillingPrefs.
        BillingClient.ownedPurchases += Purchase(listOf(SkuTypes.standardSku), Purchase.PurchaseState.PURCHASED, "owned")
        val dialog = openRemoveAds()
        dialog.button(R.id.restore_purch).performClick()
        settle()
        assertEquals(app.getString(R.string.ra_restored), ShadowToast.getTextOfLatestToast())
        assertTrue(BillingPrefs.isAdsDisabled(app))
        assertTrue(BillingClient.ownedPurchases.single().isAcknowledged)
        assertTrue(BillingPrefs(app).isAcknowledged("owned"))
    }

    @Test
    fun aPendingPurchaseIsCheckedAgainAtTheNextStart() {
        BillingClient.flowPurchaseState = Purchase.PurchaseState.PENDING
        openRemoveAds().button(R.id.remove_ads).performClick()
        assertEquals(app.getString(R.string.ra_pending), ShadowToast.getTextOfLatestToast())
        assertTrue(BillingPrefs(app).isPendingPurchase())
        assertFalse(BillingPrefs.isAdsDisabled(app))

        // Turns the pending purchase into a purchased one with the same skus and token, then
        // builds a new BillingHelper as the next start would; its check must disable ads and clear
        // the pending flag.
        val pending = BillingClient.ownedPurchases.removeAt(0)
        BillingClient.ownedPurchases += Purchase(pending.skus, Purchase.PurchaseState.PURCHASED, pending.purchaseToken)
        BillingHelper(app)
        settle()
        assertTrue(BillingPrefs.isAdsDisabled(app))
        assertFalse(BillingPrefs(app).isPendingPurchase())
    }

    @Test
    fun adsAreRequestedOnceAtStartAndTheActivityLifecycleIsForwarded() {
        launcher.launch()
        // At start the SDK is initialized, one interstitial is requested and the resume is
        // forwarded to IronSource. With no ad loaded, showAds still runs the close callback, and
        // stopping forwards a pause.
        assertEquals(listOf("init", "interstitial", "resume"), AdCalls.calls)
        var closed = false
        launcher.launch().showAds { closed = true }
        assertTrue(closed)
        launcher.stop()
        assertTrue(AdCalls.calls.contains("pause"))
    }

    @Test
    fun anInterstitialThatFailsToShowStillClosesAndIsReplaced() {
        AdCalls.interstitialLoads = true
        var closed = false
        launcher.launch().showAds { closed = true }
        assertTrue(closed)
        // After init, load and resume, the failed show is recorded, and a second interstitial
        // entry shows that a replacement was requested.
        assertEquals(listOf("init", "interstitial", "resume", "show", "interstitial"), AdCalls.calls)
    }

    @Test
    fun withAdsRemovedNothingIsRequested() {
        BillingPrefs(app).setAdsDisabled()
        var closed = false
        launcher.launch().showAds { closed = true }
        assertTrue(closed)
        // With ads disabled, the SDK is still initialized and resume is still forwarded, but no
        // interstitial is requested and the close callback still runs.
        assertEquals(listOf("init", "resume"), AdCalls.calls)
        compose.onNodeWithContentDescription(app.getString(R.string.remove_ads)).assertDoesNotExist()
    }
}

/**
 * The app open ad, through the process lifecycle as the app joins it. Robolectric keeps one
 * sandbox, and in it the process-wide state of androidx.startup and ProcessLifecycleOwner, for all
 * tests of one configuration: this class has a configuration of its own and one test, so that its
 * app starts as a new process does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountingAppOpen::class], instrumentedPackages = ["com.google.android.gms.ads"])
class AppOpenAdTest : AppTest() {
    /** Takes the app to the background, which the process lifecycle sees 700 ms later, and back. */
    private fun backgroundAndBack() {
        launcher.stop()
        settle(700)
        launcher.restart()
    }

    @Test
    fun theAppOpenAdIsAskedForEachTimeTheAppComesBackUnlessAdsAreRemoved() {
        // Launch asks for one app open ad and coming back asks again; after ads are disabled, a
        // further return adds no entry and the count stays at two.
        launcher.launch()
        assertEquals(listOf("app open"), AdCalls.calls)
        backgroundAndBack()
        assertEquals(listOf("app open", "app open"), AdCalls.calls)
        BillingPrefs(app).setAdsDisabled()
        backgroundAndBack()
        assertEquals(2, AdCalls.calls.size)
    }
}
