/*
 * Tracks a page load in a WebView. Each start notifies a listener and starts a timer that, after
 * about ten seconds, asks the user whether to stop loading. A finished load cancels the timer,
 * closes any open prompt and notifies the end listener. The timer job and the dialog are shared by
 * both callbacks, so a new start first cancels the previous timer.
 */
package zennetro.mhtreader.save

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope

import zennetro.mhtreader.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SaveWebViewClient(val scope: LifecycleCoroutineScope) : WebViewClient() {

    private var cancelDialog: AlertDialog? = null
    private var loadingJob: Job? = null
    var loadStartedListener: (() -> Unit)? = null
    var loadEndedListener: (() -> Unit)? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadStartedListener?.invoke()
        // The elapsed-seconds counter is local, so every load counts from zero.
        var sec = 0
        loadingJob?.cancel()
        // Offer to stop loading once the page has been loading for ten seconds
        loadingJob = scope.launch(Dispatchers.IO) {
            // One delay plus nine loop delays make ten seconds in total: sec goes from 1 to 9, and
            // the loop stops when ++sec reaches 10.
            delay(1000)
            while (++sec < 10) delay(1000)
            // launchWhenResumed holds the prompt until the lifecycle is resumed, so no dialog
            // appears while the screen is in the background.
            val prompt = scope.launchWhenResumed {
                view?.apply { showCancelRequest(this) }
            }
            try {
                prompt.join()
            } finally {
                // Cancelling this timer also drops a prompt that still waits for the screen.
                prompt.cancel()
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        loadingJob?.cancel()
        // If dismissing fails, the error is only printed, so the end listener still runs.
        try {
            cancelDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadEndedListener?.invoke()
    }

    /**
     * Builds the prompt with a dialog theme. Stop halts the load, and both buttons clear the
     * stored dialog reference.
     */
    private fun showCancelRequest(webView: WebView) {
        cancelDialog = AlertDialog.Builder(
            webView.context,
            com.google.android.material.R.style.Theme_MaterialComponents_DayNight_Dialog
        )
            .setTitle(webView.context.getString(R.string.stop_loading_title))
            .setMessage(webView.context.getString(R.string.stop_loading_message))
            .setPositiveButton(webView.context.getString(R.string.stop)) { _, _ ->
                webView.stopLoading()
                // Clearing the reference keeps onPageFinished from dismissing a dialog that is
                // already closed.
                cancelDialog = null
            }.setNegativeButton(webView.context.getString(R.string.cancel)) { _, _ ->
                cancelDialog = null
            }.create()
        cancelDialog?.show()
    }
}
