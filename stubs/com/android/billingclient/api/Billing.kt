// Stand-in for the Google Play Billing library (a billing service, not rebuilt here): only the
// members the app calls. The store connects and sells every product it is asked about, but the
// account owns nothing and a purchase flow is cancelled, so the app stays unpaid. Nothing in the
// app can change that; only test code may fill ownedPurchases or set flowPurchaseState.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val price: String)

class Purchase(val skus: List<String>, val purchaseState: Int, val purchaseToken: String, var isAcknowledged: Boolean = false) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String?) {
    class Builder {
        private var token: String? = null
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    fun startConnection(stateListener: BillingClientStateListener) {
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: (BillingResult, List<SkuDetails>?) -> Unit) {
        listener(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it, PRICE) })
    }

    fun queryPurchasesAsync(skuType: String, listener: (BillingResult, List<Purchase>?) -> Unit) {
        listener(BillingResult(BillingResponseCode.OK), ownedPurchases.toList())
    }

    /** Cancelled unless a payment state was set; otherwise the account now owns the product. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val state = flowPurchaseState
        val sku = params.skuDetails?.sku
        if (state == null || sku == null) {
            return BillingResult(BillingResponseCode.USER_CANCELED).also { listener?.onPurchasesUpdated(it, null) }
        }
        val purchase = Purchase(listOf(sku), state, "token-${ownedPurchases.size + 1}-$sku")
        ownedPurchases.add(purchase)
        return BillingResult(BillingResponseCode.OK).also { listener?.onPurchasesUpdated(it, listOf(purchase)) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: (BillingResult) -> Unit) {
        val purchase = ownedPurchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        listener(BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    companion object {
        private const val PRICE = "US$1.99"

        /** What the signed-in account owns: nothing. */
        val ownedPurchases = mutableListOf<Purchase>()

        /** The state a purchase flow ends in; null means the flow is cancelled and nothing is bought. */
        var flowPurchaseState: Int? = null

        fun newBuilder(context: Context) = Builder()
    }
}
