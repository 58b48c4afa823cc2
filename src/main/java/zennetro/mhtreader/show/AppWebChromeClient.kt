/*
 * Forwards load progress to a listener and watches console messages. A message that contains
 * "alformed" in any case replaces the page with a centred inline notice that the file is
 * unsupported. The notice text comes from string resources when the held WebView has a context,
 * and otherwise from English literals.
 */
package zennetro.mhtreader.show

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

import zennetro.mhtreader.R

import java.util.Locale

class AppWebChromeClient(private val webView: WebView?) : WebChromeClient() {

    var progressListener: ((Int) -> Unit)? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressListener?.invoke(newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.message()?.let {
            // Lowercasing first lets the regex match both "Malformed" and "malformed", since the
            // pattern leaves out the first letter.
            if (it.lowercase(Locale.getDefault()).matches(".*alformed.*".toRegex())) {
                val html =
                    "<html><head>  <meta charset='utf-8'>  <meta name='viewport' content='width=device-width, initial-scale=1.0,                                 maximum-scale=1.0, user-scalable=no'>  " +
                            "<title>${webView?.context?.getString(R.string.file_unsupp) ?: "File not Supported"}</title></head><body>    " +
                            "<div style='text-align: center;line-height: 5px;top: 50%;position: absolute;left: 50%;'>        " +
                            "<h1>${webView?.context?.getString(R.string.file_unsupp) ?: "File not Supported"}</h1>        " +
                            "<h3>${webView?.context?.getString(R.string.file_unsupp_bot) ?: "(or broken)"}</h3>    " +
                            "</div></body></html>  "
                // The notice loads into the WebView given to the constructor, not the one the
                // message came from.
                webView?.loadData(html, "text/html", "utf-8")
                Log.v("mhlview", "Unsupported")
            }
        }
        // The message still goes to the base handler whether or not the notice was shown.
        return super.onConsoleMessage(consoleMessage)
    }
}
