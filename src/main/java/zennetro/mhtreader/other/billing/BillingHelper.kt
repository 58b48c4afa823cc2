/*
 * Manages the one-time "remove ads" in-app purchase through Play Billing and offers dialogs that
 * drive it. The constructor connects only while something is unresolved: ads are still on, a
 * purchase is pending, or a stored token is unacknowledged. On a successful connection it loads
 * product details, rechecks purchases and acknowledges. Outcomes arrive through onPurchasesUpdated
 * or the queryPurchases callback and go to onResultListener. Each purchase or queryPurchases call
 * replaces that listener, so only the latest caller hears the result. Persistent state lives in
 * BillingPrefs, and the companion dialogs reach this class through App.billingHelper.
 */
package zennetro.mhtreader.other.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import zennetro.mhtreader.App
import zennetro.mhtreader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BillingHelper(context: Context) : PurchasesUpdatedListener {

    /**
     * This helper is registered as the purchases listener, so the results of launchBillingFlow
     * arrive in onPurchasesUpdated.
     */
    private val billingClient = BillingClient
        .newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()
    private val sharedPrefs = BillingPrefs(context)

    /**
     * Stays null until the product query returns a product. isConnected and the dialog's price
     * text depend on it.
     */
    var skuRemoveAdsDetails: SkuDetails? = null
    var onResultListener: ((PurchaseResult) -> Unit)? = null

    companion object {

        /**
         * Reads the same "ra_hint" flag that showRemoveAdsHint clears. getPreferences is scoped to
         * the activity class, so each activity keeps its own flag.
         */
        fun isNeedToShowHint(activity: Activity): Boolean {
            val prefs = activity.getPreferences(Context.MODE_PRIVATE)
            return prefs.getBoolean("ra_hint", true)
        }

        fun showRemoveAdsHint(activity: Activity, callback: (Boolean) -> Unit) {
            // Returning here leaves the flag set, so the hint is offered again on a later call
            // once product details have loaded.
            if(!App.billingHelper.isConnected()) return

            val prefs = activity.getPreferences(Context.MODE_PRIVATE)

            if(prefs.getBoolean("ra_hint", true)) {
                // The flag is cleared before the dialog is shown, so the hint appears at most once
                // per activity even if the dialog is dismissed.
                prefs.edit().putBoolean("ra_hint", false).apply()
                showRemoveAdsDialog(activity, callback)
            }
        }

        fun showRemoveAdsDialog(context: Activity, callback: (Boolean) -> Unit) {
            if(!App.billingHelper.isConnected()) {
                toast(context, context.getString(R.string.unable_conn))
                return
            }

            // Declared before the click listeners so their closures can dismiss the dialog once it
            // is created below.
            var removeAdsDialog : AlertDialog? = null
            val dialogBuilder = AlertDialog.Builder(context)
            val dialogView = View.inflate(context, R.layout.dialog_view_ads, null)
            val adsMessage = dialogView.findViewById<TextView>(R.id.adsMessage)
            adsMessage.text = context.getString(R.string.remove_ads_message_tmp, App.billingHelper.skuRemoveAdsDetails?.price)
            val removeAds = dialogView.findViewById<Button>(R.id.remove_ads)
            removeAds.setOnClickListener {
                removeAds.isEnabled = false
                // The !! relies on the isConnected check above, which means product details were
                // non-null when the dialog opened. The button stays disabled until a result
                // arrives. Pending and Purchased close the dialog and report true, and any other
                // result reports false.
                App.billingHelper.purchase(context, App.billingHelper.skuRemoveAdsDetails!!) { code ->
                    removeAds.isEnabled = true
                    consumeResult(context, code)
                    if(code is PurchaseResult.Pending || code is PurchaseResult.Purchased) {
                        removeAdsDialog?.dismiss()
                        callback(true)
                    } else callback(false)
                }
            }
            val restorePurch = dialogView.findViewById<Button>(R.id.restore_purch)
            restorePurch.setOnClickListener { btn ->
                btn.isEnabled = false
                App.billingHelper.queryPurchases { code ->
                    btn.isEnabled = true
                    consumeResult(context, code)
                    // NotFound only shows a toast and leaves the dialog open, so the user can
                    // still buy.
                    if(code is PurchaseResult.Restored) {
                        callback(true)
                        removeAdsDialog?.dismiss()
                    }
                }
            }

            dialogBuilder.setTitle(R.string.remove_ads)
            dialogBuilder.setView(dialogView)
            removeAdsDialog = dialogBuilder.create()
            removeAdsDialog?.show()
        }

        private fun consumeResult(context: Context, result: PurchaseResult) {
            // Unsuccessful has no branch, so a failed purchase shows no toast.
            when {
                result is PurchaseResult.Pending ->
                    toast(context, context.getString(R.string.ra_pending))
                result is PurchaseResult.Restored ->
                    toast(context, context.getString(R.string.ra_restored))
                result is PurchaseResult.NotFound ->
                    toast(context, context.getString(R.string.ra_not_found))
                result is PurchaseResult.Purchased ->
                    toast(context, context.getString(R.string.ra_purchased))
            }
        }
    }

    init {
        // For example, with ads already removed, no pending flag and no stored token, no
        // connection is started, because isAcknowledged(null) is true. isConnected then stays
        // false, and the dialogs show the connection error toast.
        if(!BillingPrefs.isAdsDisabled(context) ||
            sharedPrefs.isPendingPurchase() ||
            !sharedPrefs.isAcknowledged(sharedPrefs.getToken())) {
            log("starting billing connection")
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    log("billing connected: ${billingResult.debugMessage}, isOK: ${billingResult.responseCode == BillingClient.BillingResponseCode.OK}")
                    if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails()
                        // Called without a listener, which also clears any listener stored
                        // earlier.
                        if(sharedPrefs.isPendingPurchase()) queryPurchases()
                        if(!sharedPrefs.isAcknowledged(sharedPrefs.getToken())) {
                            log("need acknowledge")
                            acknowledgePurchase()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                    log("billing disconnected")
                }
            })
        }
    }

    private fun querySkuDetails() {
        log("querying sku details")

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(SkuTypes.standardSku))
            .setType(BillingClient.SkuType.INAPP)
            .build()

        billingClient.querySkuDetailsAsync(params) { result, skuDetails ->
            log("finished sku query, message: ${result.debugMessage}, resultOK: ${result.responseCode == BillingClient.BillingResponseCode.OK}")
            // Keeps only the first returned product. A failed or empty query leaves this null.
            skuRemoveAdsDetails = skuDetails?.firstOrNull()
        }
    }

    fun queryPurchases(listener: ((PurchaseResult) -> Unit)? = null) {
        log("querying purchases")

        // The listener is replaced even when the argument is null.
        onResultListener = listener
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                var foundPurchase = false
                if(!purchases.isNullOrEmpty()) for(purchase in purchases) {
                    // Purchases without the remove-ads SKU are skipped when restoring.
                    if(purchase.skus.none { SkuTypes.isSupportedSKUType(it) }) continue
                    if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        log("found purchase")
                        foundPurchase = true
                        sharedPrefs.setAdsDisabled()
                        // Listener calls are posted to the main thread so the dialog callbacks can
                        // update their views.
                        MainScope().launch(Dispatchers.Main) {
                            onResultListener?.invoke(PurchaseResult.Restored)
                        }
                        // Only the first matching purchased item triggers Restored.
                        break
                    }
                }
                if(!foundPurchase) {
                    MainScope().launch(Dispatchers.Main) {
                        onResultListener?.invoke(PurchaseResult.NotFound)
                    }
                }
                // The pending flag is cleared unless some returned purchase, of any SKU, is still
                // pending. The empty branch leaves the flag set.
                if(!purchases.isNullOrEmpty() && purchases.any { it.purchaseState == Purchase.PurchaseState.PENDING }) {
                }
                else sharedPrefs.setNotPending()

                // This loop acknowledges every purchased but unacknowledged item, regardless of
                // SKU. Each one saves its token, so with several items the last token stays
                // stored.
                if(!purchases.isNullOrEmpty()) for(purchase in purchases) {
                    if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {

                        // Save purchase token
                        sharedPrefs.saveToken(purchase.purchaseToken)

                        // Acknowledge purchase
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                            if(result.responseCode == BillingClient.BillingResponseCode.OK) {
                                // The token is marked acknowledged only on OK, so the constructor
                                // keeps retrying on later starts.
                                sharedPrefs.setIsAcknowledged(purchase.purchaseToken)
                            }
                        }
                    }
                }
            }
        }
    }
    
    fun purchase(activity: Activity, skuDetails: SkuDetails, listener: ((PurchaseResult) -> Unit)?) {
        onResultListener = listener

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        // The outcome is not returned here; it arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, flowParams)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        log("purchases updated")

        // Non-OK responses, such as a user cancel, and null lists invoke no listener.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Saving some data
            val myPurchase = purchases.firstOrNull { it.skus.any { sku -> SkuTypes.isSupportedSKUType(sku) } }
            // Saved even when no supported purchase is found. In that case the stored token
            // becomes null, which isAcknowledged treats as acknowledged.
            sharedPrefs.saveToken(myPurchase?.purchaseToken)
            if(myPurchase?.purchaseState == Purchase.PurchaseState.PENDING) sharedPrefs.savePendingPurchase()

            // A missing supported purchase, or any state other than pending or purchased, reports
            // Unsuccessful.
            when {
                myPurchase?.purchaseState == Purchase.PurchaseState.PENDING -> {
                    onResultListener?.invoke(PurchaseResult.Pending)
                }
                myPurchase?.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                    onResultListener?.invoke(PurchaseResult.Purchased)
                    // Ads are disabled right away. The acknowledgment below only decides whether
                    // the constructor retries later.
                    sharedPrefs.setAdsDisabled()

                    if(!myPurchase.isAcknowledged) {
                        // Acknowledge purchase
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(myPurchase.purchaseToken)
                            .build()

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                            if(result.responseCode == BillingClient.BillingResponseCode.OK) {
                                sharedPrefs.setIsAcknowledged(myPurchase.purchaseToken)
                            }
                        }
                    }
                }
                else -> {
                    onResultListener?.invoke(PurchaseResult.Unsuccessful)
                }
            }
        }
    }

    private fun acknowledgePurchase() {
        // Uses the token stored by saveToken. With no token stored there is nothing to
        // acknowledge.
        val purchToken = sharedPrefs.getToken() ?: return

        val acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchToken)
            .build()

        billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
            if(it.responseCode == BillingClient.BillingResponseCode.OK) {
                sharedPrefs.setIsAcknowledged(purchToken)
            }
        }
    }

    /**
     * Reports whether product details have loaded, not the billing client's actual connection
     * state.
     */
    fun isConnected() : Boolean = skuRemoveAdsDetails != null

    private fun log(data: String) = Log.d("Billing", data)
}

fun toast(context: Context, data: String) {
    Toast.makeText(context, data, Toast.LENGTH_SHORT).show()
}
