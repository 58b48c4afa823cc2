/*
 * Runs one stored listener after each page-finished callback; setOnFinishedLoading replaces any
 * earlier listener, and without one nothing more happens.
 */
package zennetro.mhtreader.show

import android.webkit.WebView
import android.webkit.WebViewClient

class AppWebViewClient : WebViewClient() {

    private var finishedLoadingListener: (() -> Unit)? = null

    fun setOnFinishedLoading(listener: () -> Unit) {
        finishedLoadingListener = listener
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        finishedLoadingListener?.invoke()
    }
}
