package zennetro.mhtreader.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import zennetro.mhtreader.R

/**
 * Counts app starts and, from a few starts on, asks once for a rating in the store.
 */
object RateHelper {
    private const val STARTS_BEFORE_ASKING = 3

    fun init(activity: Activity) {
        val prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE)
        if (prefs.getBoolean("never_ask", false)) return
        val starts = prefs.getInt("starts", 0) + 1
        prefs.edit().putInt("starts", starts).apply()
        if (starts < STARTS_BEFORE_ASKING) return

        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_okay) { _, _ ->
                prefs.edit().putBoolean("never_ask", true).apply()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
            }
            .setNegativeButton(R.string.rate_no) { _, _ ->
                prefs.edit().putBoolean("never_ask", true).apply()
            }
            // Counting starts again, so the question comes back a few starts later.
            .setNeutralButton(R.string.rate_later) { _, _ ->
                prefs.edit().putInt("starts", 0).apply()
            }
            .show()
    }
}
