/*
 * Relays refresh and ads-removed events to whichever callbacks are currently assigned, and each
 * call does nothing while its callback is null.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.main

import androidx.lifecycle.ViewModel

class DummyViewModel : ViewModel() {
    var onRefreshRequest: (() -> Unit)? = null
    var onAdsRemoved: (() -> Unit)? = null

    fun refreshComposeData() {
        onRefreshRequest?.invoke()
    }

    fun removeAdsIcon() {
        onAdsRemoved?.invoke()
    }
}
