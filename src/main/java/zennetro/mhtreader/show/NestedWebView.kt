/*
 * A WebView that reports vertical scrolling: its listener gets true when the top edge moves below
 * the start of the page and false when it returns to the very top.
 */
package zennetro.mhtreader.show

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class NestedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        WebView(context, attrs, defStyleAttr) {
    var scrollYListener: ((Boolean) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Purely horizontal changes, where t equals oldt, report nothing. For example, moving from
        // 0 to 40 sends true, and moving from 40 to 0 sends false.
        if (t != oldt && t > 0) scrollYListener?.invoke(true)
        else if (t != oldt && t == 0) scrollYListener?.invoke(false)
    }
}
