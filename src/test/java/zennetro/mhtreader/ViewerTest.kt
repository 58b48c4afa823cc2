/*
 * Exercises the file viewer screen under Robolectric by opening a page file, driving the WebView's
 * shadow clients and clicking the bar's buttons, then checking view visibility, the loaded URL,
 * recorded find calls, print job names and system UI flags. TestPrintManager replaces
 * PrintManager.print so a print click leaves its job name in a shared list. The show helper
 * launches the activity and opens the viewer by path. bindingOf binds to whatever fragment is
 * shown at that moment, so after any navigation a test must fetch a fresh binding rather than
 * reuse the old one.
 */
package zennetro.mhtreader

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.ConsoleMessage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import zennetro.mhtreader.databinding.FragmentShowBinding
import zennetro.mhtreader.inner_file_provider.file_manager.main.MainScreenFragment
import zennetro.mhtreader.show.ShowFragment
import java.io.File

/** Records the print jobs started, as Robolectric has no print service. */
@Implements(PrintManager::class)
class TestPrintManager {
    /**
     * Stands in for the framework method. It keeps only the job name and returns no PrintJob, so
     * any caller must accept a null result.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs += printJobName
        return null
    }

    companion object {
        /**
         * Shared by every instance, so the print test checks only the last entry, which is the one
         * its own click added.
         */
        val jobs = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestWebView::class, TestPrintManager::class])
class ViewerTest : AppTest() {
    /**
     * Opens the file directly rather than by tapping it in the list, then settles so the
     * fragment's view exists before it is bound.
     */
    private fun show(file: File): Pair<MainActivity, FragmentShowBinding> {
        val activity = launcher.launch()
        activity.openShowFragment(file.path)
        settle()
        return activity to bindingOf(activity)
    }

    /**
     * The cast throws if the shown fragment is not a ShowFragment, such as after going back.
     */
    private fun bindingOf(activity: MainActivity) = FragmentShowBinding.bind(
        (shown(activity) as ShowFragment).requireView())

    /**
     * Creates missing parent folders first, so a page can go into a new subfolder; the content "x"
     * only makes the file exist.
     */
    private fun page(name: String, folder: File = root) = File(folder, name).apply { parentFile!!.mkdirs(); writeText("x") }

    @Test
    fun aTappedFileLoadsWithProgressUntilTheEnd() {
        val file = page("page.mht")
        val activity = launcher.launch()
        compose.onNodeWithText("page").performClick()
        compose.waitForIdle()
        val b = bindingOf(activity)
        val web = shadowOf(b.showWebView)
        assertEquals("file://${file.path}", web.lastLoadedUrl)
        // At 30% the bar shows and carries that value; at 100% it hides.
        web.webChromeClient.onProgressChanged(b.showWebView, 30)
        assertEquals(View.VISIBLE, b.showProgress.visibility)
        assertEquals(30, b.showProgress.progress)
        web.webChromeClient.onProgressChanged(b.showWebView, 100)
        assertEquals(View.GONE, b.showProgress.visibility)
        // Shown again by hand, so the next check proves that onPageFinished hides the bar by
        // itself and not just the 100% progress.
        b.showProgress.visibility = View.VISIBLE
        web.webViewClient.onPageFinished(b.showWebView, web.lastLoadedUrl)
        assertEquals(View.GONE, b.showProgress.visibility)
    }

    @Test
    fun searchRevealsTheBarFindsAndClosesBackToTheTopBar() {
        val (_, b) = show(page("page.mht"))
        b.showBarContainer.showSearchButton.performClick()
        settle(400)
        assertEquals(View.VISIBLE, b.showSearchContainer.root.visibility)
        assertEquals(View.GONE, b.showBarContainer.root.visibility)
        b.showSearchContainer.showSearchInput.setText("word")
        b.showSearchContainer.showNextSearch.performClick()
        b.showSearchContainer.showPrevSearch.performClick()
        b.showSearchContainer.showCloseSearch.performClick()
        settle(400)
        // The recorded order is one find-all for the typed word, then next, previous, and a clear
        // when the search closes.
        assertEquals(listOf("all:word", "next", "previous", "clear"), TestWebView.of(b.showWebView).finds)
        assertEquals(View.GONE, b.showSearchContainer.root.visibility)
        assertEquals(View.VISIBLE, b.showBarContainer.root.visibility)
    }

    @Test
    fun printStartsAJobNamedByTheTime() {
        val (_, b) = show(page("page.mht"))
        val before = System.currentTimeMillis()
        b.showBarContainer.showPrintButton.performClick()
        // The job name must parse as a millisecond time taken between just before and just after
        // the click.
        assertTrue(TestPrintManager.jobs.last().toLong() in before..System.currentTimeMillis())
    }

    @Test
    fun fullscreenTogglesTheSystemBarsAndLeavingRestoresThem() {
        val (activity, b) = show(page("page.mht"))
        val decor = activity.window.decorView
        b.showBarContainer.showFullscreen.performClick()
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE, decor.systemUiVisibility)
        b.showBarContainer.showFullscreen.performClick()
        assertEquals(0, decor.systemUiVisibility)
        // Left on before stopping, so the check below shows that leaving the screen clears the
        // flags.
        b.showBarContainer.showFullscreen.performClick()
        launcher.stop()
        assertEquals(0, decor.systemUiVisibility)
    }

    @Test
    fun theNextButtonOpensTheNextSupportedFileOnly() {
        val folder = File(root, "set")
        page("one.mht", folder)
        page("two.html", folder)
        // listFiles gives no sorted order, so first and last come from that listing instead of
        // from the names.
        val (first, last) = folder.listFiles()!!.map { it.path }
        val (activity, b) = show(File(first))
        // The folder is read off the main thread.
        compose.settleUntil { b.showBarContainer.showNextButton.visibility == View.VISIBLE }
        b.showBarContainer.showNextButton.performClick()
        settle()
        val next = bindingOf(activity)
        assertEquals("file://$last", shadowOf(next.showWebView).lastLoadedUrl)
        // The last supported file has nothing after it, so its next button stays hidden.
        assertEquals(View.GONE, next.showBarContainer.showNextButton.visibility)

        // As a .txt file the second page no longer counts, which leaves the first file with no
        // next one.
        File(last).renameTo(File(folder, "notes.txt"))
        activity.openShowFragment(first)
        settle()
        assertEquals(View.GONE, bindingOf(activity).showBarContainer.showNextButton.visibility)

        // Each file is found by its own name. The folder's name holds three of its files' names,
        // so whatever order it lists them in, one of those is neither first nor last.
        val pages = File(root, "my old page.mht")
        // Five supported pages, so zipWithNext gives four pairs, and each pair checks that next
        // goes from a file to the one listed after it.
        listOf("b.html", "old page.mht", "page.mht", "my old page.mht", "c.mhtml").forEach { page(it, pages) }
        pages.listFiles()!!.map { it.path }.zipWithNext().forEach { (open, following) ->
            activity.openShowFragment(open)
            settle()
            val opened = bindingOf(activity)
            compose.settleUntil { opened.showBarContainer.showNextButton.visibility == View.VISIBLE }
            opened.showBarContainer.showNextButton.performClick()
            settle()
            assertEquals("file://$following", shadowOf(bindingOf(activity).showWebView).lastLoadedUrl)
        }
    }

    @Test
    fun scrollingDownHidesTheBarAndTheTopShowsIt() {
        val (_, b) = show(page("page.mht"))
        // A scroll down to y 200 hides the bar, and going back to the top shows it again.
        b.showWebView.scrollTo(0, 200)
        settle(400)
        assertEquals(View.GONE, b.showBarContainer.root.visibility)
        b.showWebView.scrollTo(0, 0)
        settle(400)
        assertEquals(View.VISIBLE, b.showBarContainer.root.visibility)
    }

    @Test
    fun aMalformedPageIsReplacedByTheNotice() {
        val (_, b) = show(page("page.mht"))
        // A console error with this text makes the viewer swap the page for the unsupported-file
        // notice loaded as data.
        shadowOf(b.showWebView).webChromeClient.onConsoleMessage(
            ConsoleMessage("Malformed multipart archive", "", 1, ConsoleMessage.MessageLevel.ERROR))
        assertTrue(shadowOf(b.showWebView).lastLoadData.data.contains(app.getString(R.string.file_unsupp)))
    }

    @Test
    fun backReturnsToTheScreenBefore() {
        val (activity, _) = show(page("page.mht"))
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(shown(activity) is MainScreenFragment)
    }
}
