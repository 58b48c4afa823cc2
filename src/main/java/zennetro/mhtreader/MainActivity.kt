/*
 * Hosts the app's screens in one fragment container and swaps them by tag, keeping file-manager,
 * show and save screens on the back stack. It also turns incoming share and view intents into
 * screens. Shared text is searched for a web link, which goes to the save screen. Viewed content
 * is copied into the cache directory on a background coroutine and then opened in the save-view
 * screen. Separately, it holds at most one loaded interstitial ad in a field, reloads it after
 * each show or failed show, and forwards pause and resume to IronSource.
 */
package zennetro.mhtreader

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import zennetro.mhtreader.adsupport.ConsentHelper
import zennetro.mhtreader.filesview.FileManagerFragment
import zennetro.mhtreader.inner_file_provider.file_manager.main.MainScreenFragment
import zennetro.mhtreader.inner_file_provider.file_manager.save.SaveViewFragment
import zennetro.mhtreader.other.RateHelper
import zennetro.mhtreader.other.billing.BillingPrefs
import zennetro.mhtreader.other.loading_dialog.LoadingDialog
import zennetro.mhtreader.other.log
import zennetro.mhtreader.other.toast
import zennetro.mhtreader.save.SaveFragment
import zennetro.mhtreader.show.ShowFragment
import zennetro.msgfilereader.permfragment.PermRequestFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Null means no ad is ready. The load callback sets it, and showAds clears it after the ad
     * closes or fails, because loadInterstitialAd only fetches while this is null.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Request code that onRequestPermissionsResult matches before re-handling the current intent.
     */
    private val permReqCode = 747

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Only on API 35 and above, the content view is padded by the system bar insets so the
        // layout stays clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val parentLayout = window.decorView.findViewById<View>(android.R.id.content)

            ViewCompat.setOnApplyWindowInsetsListener(parentLayout) { _, insets ->
                val systemBarsInsets =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars())

                parentLayout.updatePadding(
                    top = systemBarsInsets.top,
                    bottom = systemBarsInsets.bottom
                )

                // Dark status bar icons are requested only in day mode, so they stay readable on a
                // light background; night mode gets light icons.
                WindowCompat.getInsetsController(window, window.decorView)
                    .setAppearanceLightStatusBars(
                        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                    )

                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }

        // Loading the ad is handed to ConsentHelper as a callback, so it happens only when the
        // helper invokes it.
        ConsentHelper { loadInterstitialAd() }.requestConsentAndInitAds(this)

        // After recreation the fragment manager restores the previous fragments, so the main
        // screen is added only on first creation to avoid stacking a duplicate.
        if (savedInstanceState == null) openMainFragment()

        RateHelper.init(this)

        handleViewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleViewIntent(intent)
        log("OnNewIntent")
    }

    /**
     * For a directory the path is used as is, and for anything else the part before the last slash
     * is used. For example, "/sdcard/docs/page.mht" becomes "/sdcard/docs". A path that does not
     * exist is also not a directory, so it is trimmed the same way. This transaction is not added
     * to the back stack, so it acts as the root screen.
     */
    fun openMainFragment(initialPath: String? = null) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer, MainScreenFragment.getInstance(initialPath?.let{File(it).let{file -> if (file.isDirectory) file.path else file.path.substringBeforeLast("/")}}), "main")
            .commit()
    }

    fun openFileManagerFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer, FileManagerFragment.newInstance(), "fmf")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the save-view screen from a document Uri without a back-stack entry. The path overload
     * below does the same from a cached file path.
     */
    fun openSaveFileFragment(documentUri: Uri) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer, SaveViewFragment.getInstance(
                documentUri, null
            ), "fmf")
            .commit()
    }

    /**
     * This commits allowing state loss because it is called after the background copy in
     * handleViewIntent, which may finish after the activity state was saved. A plain commit would
     * throw then.
     */
    fun openSaveFileFragment(path: String) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.mainFragmentsContainer, SaveViewFragment.getInstance(
                null, path
            ), "fmf")
            .commitAllowingStateLoss()
    }

    private fun openPermRequestFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer, PermRequestFragment.newInstance(), "perm")
            .commit()
    }

    fun openShowFragment(path: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer, ShowFragment.getInstance(
                path
            ), "show")
            .addToBackStack(null)
            .commit()
    }

    /**
     * popBackStackImmediate runs inside the apply block, before commit. It synchronously removes
     * the "save" entry and everything above it, so back from the show screen does not return to
     * the save screen. The show screen itself gets no back-stack entry here.
     */
    fun moveToShowFragment(path: String) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mainFragmentsContainer, ShowFragment.getInstance(path), "show")
            supportFragmentManager.findFragmentByTag("save")?.let {
                remove(it)
            }
            supportFragmentManager.popBackStackImmediate("save", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
            .commit()
    }

    /**
     * The back-stack name "save" is what moveToShowFragment pops by name.
     */
    fun openSaveFragment(url: String?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentsContainer,
                SaveFragment.getInstance(url), "save")
            .addToBackStack("save")
            .commit()
    }

    /**
     * The toolbar home button is treated as back, and the superclass result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * SEND with text/plain opens the save screen with the first link found, and any other SEND
     * shows a link error. VIEW with data copies the content to the cache and opens it. VIEW
     * without data shows a decode error. Other actions are only logged.
     */
    private fun handleViewIntent(intent: Intent?) {
        if (intent == null) return
        log(intent.action.toString())
        if (intent.action == Intent.ACTION_SEND ||
            intent.action == Intent.ACTION_VIEW) {
            if (intent.action == Intent.ACTION_SEND) {
                if (intent.type == "text/plain") {
                    val regexForLink = Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)")

                    intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                        if (regexForLink.containsMatchIn(it)) {
                            // The non-null assertion holds because containsMatchIn has just
                            // confirmed a match. find returns the first occurrence in the text.
                            openSaveFragment(regexForLink.find(it)!!.value)
                        } else {
                            toast(this, getString(R.string.error_link))
                        }
                    } ?: toast(this, getString(R.string.error_link))
                } else {
                    toast(this,getString(R.string.error_link))
                }
                return
            }
            if (intent.data != null && intent.action == Intent.ACTION_VIEW) {
                log("ACTION_VIEW and DATA NOT NULL")
                val loading = LoadingDialog(this)
                loading.show()

                // The copy runs off the main thread, and the dialog and fragment change move back
                // to Main. Because this uses lifecycleScope, the work is cancelled if the activity
                // is destroyed.
                lifecycleScope.launch(Dispatchers.Default) {
                    val cacheFilePath: String? = try {
                        decodeContentUri(intent.data!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    withContext(Dispatchers.Main) {
                        loading.hide()
                        if (cacheFilePath == null) {
                            toast(this@MainActivity, getString(R.string.error_file_decode))
                        } else {
                            openSaveFileFragment(cacheFilePath)
                        }
                    }
                }
            } else {
                toast(this, getString(R.string.error_file_decode))
            }
        } else {
            log("NOT SUPP ACTION")
        }
    }

    /**
     * Copies the Uri's content into cacheDir under a name derived from the document name, and
     * returns the cache path. It returns null if anything throws or the name would leave cacheDir.
     */
    private fun decodeContentUri(uri: Uri): String? {
        var path: String? = null
        try {
            val input = contentResolver.openInputStream(uri)

            val file = DocumentFile.fromSingleUri(this, uri)

            // Keep the document's name; append ".mht" when it has no extension
            val documentName = file?.name
                ?.let { File(it).name }
                ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            // substringAfterLast returns the whole string when there is no dot, so the inequality
            // tests for a dot. "notes.mht" stays as is, "notes" becomes "notes.mht", and a missing
            // or rejected name becomes "temp.mht".
            val cacheFileName = if (documentName != null) {
                if (documentName.substringAfterLast(".") != documentName) {
                    documentName
                } else {
                    documentName + ".mht"
                }
            } else {
                "temp.mht"
            }

            val cacheFile = File(cacheDir, cacheFileName)
            // The copy proceeds only when the resolved file sits directly in cacheDir. Otherwise
            // the opened stream is closed before returning null.
            if (cacheFile.canonicalFile.parentFile != cacheDir.canonicalFile) {
                input?.close()
                return null
            }

            // use closes the input after copying. FileOutputStream truncates any earlier cache
            // file with the same name.
            input.use {
                FileOutputStream(cacheFile).use { output -> input?.copyTo(output) }
            }

            // The path is assigned only after the copy completes, so any exception leaves the
            // result null.
            path = cacheFile.path
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, and a grant re-runs handling of the activity's
        // current intent.
        if (requestCode == permReqCode) {
            if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                handleViewIntent(intent)
            }
        }
    }

    /**
     * onClose always runs: at once when no ad is loaded or ads are disabled, otherwise after the
     * ad is dismissed or fails to show.
     */
    fun showAds(onClose: () -> Unit) {
        if (interstitialAd == null || BillingPrefs.isAdsDisabled(this)) {
            onClose()
        } else {
            // The callback is set on each call, so the onClose captured is the one from the latest
            // showAds call.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    onClose()

                    // The field is cleared before reloading because loadInterstitialAd does
                    // nothing while an ad is still held.
                    interstitialAd = null
                    loadInterstitialAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    onClose()
                    interstitialAd = null
                    loadInterstitialAd()
                }
            }
            interstitialAd?.show(this)
        }
    }

    /**
     * This does nothing while an ad is already held or ads are disabled. No failure callback is
     * overridden, so after a failed load the field stays null until this is called again.
     */
    fun loadInterstitialAd() {
        if (interstitialAd == null && !BillingPrefs.isAdsDisabled(this)) {
            InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        super.onAdLoaded(ad)
                        interstitialAd = ad
                    }
                }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the IronSource SDK tracks the activity lifecycle.
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }
}
