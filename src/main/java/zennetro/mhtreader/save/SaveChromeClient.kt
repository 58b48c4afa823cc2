/*
 * Forwards each WebView page-loading progress value to an optional callback after the default
 * WebChromeClient handling runs.
 */
package zennetro.mhtreader.save

import android.webkit.WebChromeClient
import android.webkit.WebView

class SaveChromeClient : WebChromeClient() {

    var progressListener: ((Int) -> Unit)? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressListener?.invoke(newProgress)
    }
}
