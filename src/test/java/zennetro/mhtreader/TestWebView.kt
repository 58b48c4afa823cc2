package zennetro.mhtreader

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's web view with the calls it leaves out recorded: it renders no page, so the title
 * is set by the test, and an archive is saved when the test answers the callback.
 */
@Implements(WebView::class)
class TestWebView : ShadowWebView() {
    var pageTitle: String? = null
    var stops = 0
    var archivePath: String? = null
    var archiveCallback: ValueCallback<String?>? = null
    val finds = mutableListOf<String>()

    override fun getTitle() = pageTitle

    @Implementation
    protected fun stopLoading() {
        stops++
    }

    @Implementation
    protected fun saveWebArchive(basename: String, autoname: Boolean, callback: ValueCallback<String?>?) {
        archivePath = basename
        archiveCallback = callback
    }

    @Implementation
    protected fun findAllAsync(find: String) {
        finds += "all:$find"
    }

    @Implementation
    protected fun findNext(forward: Boolean) {
        finds += if (forward) "next" else "previous"
    }

    @Implementation
    protected fun clearMatches() {
        finds += "clear"
    }

    companion object {
        fun of(view: WebView): TestWebView = Shadow.extract(view)
    }
}
