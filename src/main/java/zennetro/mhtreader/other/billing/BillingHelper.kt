package zennetro.mhtreader.other.billing

import android.content.Context
import android.widget.Toast

/**
 * Short toast shown on whatever context this is called on.
 */
fun Context.toast(data: String) {
    Toast.makeText(this, data, Toast.LENGTH_SHORT).show()
}
