package zennetro.mhtreader

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import zennetro.mhtreader.databinding.FragmentSaveBinding
import zennetro.mhtreader.inner_file_provider.file_manager.main.MainScreenFragment
import zennetro.mhtreader.inner_file_provider.file_manager.save.SaveViewFragment
import zennetro.mhtreader.save.SaveFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestWebView::class])
class SavePageTest : AppTest() {
    private fun online(wifi: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (wifi) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Opens the save screen as a person does: add button, "Generate MHT from URL". */
    private fun openSaveScreen(): Pair<MainActivity, FragmentSaveBinding> {
        val activity = launcher.launch()
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNodeWithText("Generate MHT from URL").performClick()
        compose.waitForIdle()
        return activity to bindingOf(activity)
    }

    private fun bindingOf(activity: MainActivity): FragmentSaveBinding {
        val fragment = shown(activity) as SaveFragment
        return FragmentSaveBinding.bind(fragment.requireView())
    }

    private fun enter(b: FragmentSaveBinding, text: String) {
        b.saveUrlEditText.setText(text)
        b.saveUrlEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun aTypedAddressLoadsWithHttpsAddedAndABlankOneLoadsNothing() {
        online(true)
        val (_, b) = openSaveScreen()
        enter(b, " ")
        assertNull(shadowOf(b.saveWebView).lastLoadedUrl)
        enter(b, "example.com/page")
        assertEquals("https://example.com/page", shadowOf(b.saveWebView).lastLoadedUrl)
        enter(b, "http://example.org")
        assertEquals("http://example.org", shadowOf(b.saveWebView).lastLoadedUrl)
        // A keyboard action other than Done comes with no key event and loads nothing.
        b.saveUrlEditText.setText("example.net")
        b.saveUrlEditText.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("http://example.org", shadowOf(b.saveWebView).lastLoadedUrl)
    }

    @Test
    fun withoutANetworkNothingLoads() {
        online(false)
        val (_, b) = openSaveScreen()
        enter(b, "example.com")
        assertNull(shadowOf(b.saveWebView).lastLoadedUrl)
    }

    @Test
    fun loadingHidesTheSaveButtonAndShowsProgressUntilThePageEnds() {
        val (_, b) = openSaveScreen()
        val web = shadowOf(b.saveWebView)
        web.webViewClient.onPageStarted(b.saveWebView, "https://example.com", null)
        web.webChromeClient.onProgressChanged(b.saveWebView, 40)
        settle(400)
        assertEquals(View.VISIBLE, b.saveProgressBar.visibility)
        assertEquals(40, b.saveProgressBar.progress)
        assertEquals(View.INVISIBLE, b.saveButton.visibility)
        web.webViewClient.onPageFinished(b.saveWebView, "https://example.com")
        settle(400)
        assertEquals(View.GONE, b.saveProgressBar.visibility)
        assertEquals(View.VISIBLE, b.saveButton.visibility)
        assertEquals(1f, b.saveButton.alpha)
    }

    @Test
    fun theMoreMenuRefreshesAndStops() {
        val (_, b) = openSaveScreen()
        b.saveMore.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.save_refresh))
        assertEquals(1, shadowOf(b.saveWebView).reloadInvocations)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.save_stop))
        assertEquals(1, TestWebView.of(b.saveWebView).stops)
    }

    @Test
    fun aLongLoadOffersToStopAndTheFinishedPageClosesTheOffer() {
        val (_, b) = openSaveScreen()
        val client = shadowOf(b.saveWebView).webViewClient
        client.onPageStarted(b.saveWebView, "https://example.com", null)
        compose.settleUntil(15000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.stop_loading_title), offer.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(1, TestWebView.of(b.saveWebView).stops)

        client.onPageStarted(b.saveWebView, "https://example.com", null)
        compose.settleUntil(15000) { ShadowDialog.getLatestDialog() !== offer && ShadowDialog.getLatestDialog().isShowing }
        client.onPageFinished(b.saveWebView, "https://example.com")
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun saveArchivesThePageUnderItsCleanedTitleAndOpensTheSaveScreen() {
        val (activity, b) = openSaveScreen()
        TestWebView.of(b.saveWebView).pageTitle = "Is this: a \"long\" title/of a page?"
        b.saveButton.performClick()
        val web = TestWebView.of(b.saveWebView)
        val expected = File(app.cacheDir, "Is this_ a _long_ tit.mht")
        assertEquals(expected.path, web.archivePath)
        assertFalse(b.saveButton.isEnabled)
        expected.writeText("archive")
        web.archiveCallback!!.onReceiveValue(expected.path)
        compose.waitForIdle()
        assertTrue(shown(activity) is SaveViewFragment)
    }

    @Test
    fun anUnwrittenArchiveShowsTheErrorAndEnablesSaveAgain() {
        val (activity, b) = openSaveScreen()
        b.saveButton.performClick()
        TestWebView.of(b.saveWebView).archiveCallback!!.onReceiveValue(null)
        settle()
        assertTrue(b.saveButton.isEnabled)
        assertEquals(app.getString(R.string.error_file_save),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString())
    }

    @Test
    fun backWalksThePageHistoryThenLeaves() {
        val (activity, b) = openSaveScreen()
        shadowOf(b.saveWebView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(b.saveWebView).goBackInvocations)
        shadowOf(b.saveWebView).setCanGoBack(false)
        b.saveBack.performClick()
        settle()
        assertTrue(shown(activity) is MainScreenFragment)
    }

    @Test
    fun aSharedLinkOpensTheSaveScreenWithIt() {
        val send = Intent(Intent.ACTION_SEND).setClass(app, MainActivity::class.java).setType("text/plain")
        val text = "Look at this: https://example.com/article worth a read"
        val activity = launcher.launch(send.putExtra(Intent.EXTRA_TEXT, text))
        settle()
        val b = bindingOf(activity)
        assertEquals("https://example.com/article", shadowOf(b.saveWebView).lastLoadedUrl)
        assertEquals("https://example.com/article", b.saveUrlEditText.text.toString())
    }

    @Test
    fun aSharedTextWithoutALinkOrOfAnotherTypeIsRefused() {
        val send = Intent(Intent.ACTION_SEND).setClass(app, MainActivity::class.java)
        launcher.launch(Intent(send).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link here"))
        assertEquals(app.getString(R.string.error_link), ShadowToast.getTextOfLatestToast())
        val activity = launcher.launch(Intent(send).setType("image/png"))
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.error_link), ShadowToast.getTextOfLatestToast())
        assertTrue(shown(activity) is MainScreenFragment)
    }
}
