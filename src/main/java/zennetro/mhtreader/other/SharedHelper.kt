/*
 * Reads and writes boolean settings in the private "mhtprefs" preferences file: the picker type
 * through an instance, and the ads flag and forced dark mode through companion functions that open
 * the same file on each call. Every accessor tolerates a null context, reading as false and
 * writing nothing.
 */
package zennetro.mhtreader.other

import android.content.Context
import android.content.SharedPreferences

/**
 * Wrapper around the app's shared preferences.
 * Just use it like
 * val sharedHelper = SharedHelper(context)
 */
class SharedHelper(val context: Context?) {

    private val pickTypeName = "SHARED_PICK_TYPE"
    private val sharedPrefs: SharedPreferences? = context?.getSharedPreferences(
        "mhtprefs", Context.MODE_PRIVATE
    )

    /**
     * Return type that user picked to open any file from file picker
     *
     * @return true if the system picker is set
     */
    fun isPickTypeSystem(): Boolean {
        // An unset key reads as false, so the non-system picker is the default.
        return sharedPrefs?.getBoolean(pickTypeName, false) == true
    }

    fun setPickTypeAsSystem(type: Boolean) {
        // apply commits to memory at once and writes to disk asynchronously.
        sharedPrefs?.edit()?.putBoolean(pickTypeName, type)?.apply()
    }

    companion object {
        private const val SHARED_ADS = "IS_NEED_OPEN_GL"
        private const val SHARED_FORCE_DARK = "FORCE_DARK"

        fun isAdsRemoved(context: Context?): Boolean {
            if (context == null) return false
            val sharedPrefs: SharedPreferences =
                context.getSharedPreferences("mhtprefs", Context.MODE_PRIVATE)
            return sharedPrefs.getBoolean(SHARED_ADS, false)
        }

        /**
         * The flag can only be set to true here; no function in this class clears it.
         */
        fun setAdsDisabled(context: Context?) =
            context?.getSharedPreferences(
                "mhtprefs", Context.MODE_PRIVATE
            )?.edit()?.putBoolean(SHARED_ADS, true)?.apply()

        fun isForceDark(context: Context?): Boolean {
            return context?.getSharedPreferences("mhtprefs", Context.MODE_PRIVATE)
                ?.getBoolean(SHARED_FORCE_DARK, false) == true
        }

        fun setForceDark(context: Context?, isSet: Boolean) =
            context?.getSharedPreferences("mhtprefs", Context.MODE_PRIVATE)?.edit()
                ?.putBoolean(SHARED_FORCE_DARK, isSet)?.apply()
    }
}
