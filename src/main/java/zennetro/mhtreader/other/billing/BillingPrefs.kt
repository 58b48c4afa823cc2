/*
 * Persists billing state in the "ADS" preferences file: a pending flag, the last purchase token,
 * an acknowledged flag per token and the remove-ads flag. BillingHelper reads these when it starts
 * to decide whether it must connect again.
 */
package zennetro.mhtreader.other.billing

import android.content.Context
import zennetro.mhtreader.other.SharedHelper

class BillingPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("ADS", Context.MODE_PRIVATE)

    private val SHARED_IS_PENDING = "pending"
    private val SHARED_TOKEN = "token"

    fun isPendingPurchase(): Boolean {
        return prefs.getBoolean(SHARED_IS_PENDING, false)
    }

    fun savePendingPurchase() {
        prefs.edit().putBoolean(SHARED_IS_PENDING, true).apply()
    }

    fun setNotPending() {
        prefs.edit().putBoolean(SHARED_IS_PENDING, false).apply()
    }

    fun setIsAcknowledged(token: String?) {
        // The token itself is the key, so each token has its own acknowledged flag.
        prefs.edit().putBoolean(token, true).apply()
    }
    fun isAcknowledged(token: String?) : Boolean {
        if (token == null) {
            // No stored token counts as acknowledged, so nothing is left to acknowledge.
            return true
        }
        return prefs.getBoolean(token, false)
    }

    fun getToken() : String? {
        return prefs.getString(SHARED_TOKEN, null)
    }

    fun saveToken(token: String?) {
        prefs.edit().putString(SHARED_TOKEN, token).apply()
    }

    fun setAdsDisabled() {
        prefs.edit().putBoolean("remove_ads", true).apply()
    }

    companion object {
        /**
         * Needs only a Context, with no instance. Ads count as disabled if this file's flag or
         * SharedHelper.isAdsRemoved is true.
         */
        fun isAdsDisabled(context: Context): Boolean {
            val prefs = context.getSharedPreferences("ADS", Context.MODE_PRIVATE)
            return prefs.getBoolean("remove_ads", false) || SharedHelper.isAdsRemoved(context)
        }
    }
}
