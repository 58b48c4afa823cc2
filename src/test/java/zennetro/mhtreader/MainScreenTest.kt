package zennetro.mhtreader

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {
    private val appName = app.getString(R.string.app_name)

    private fun longTap(text: String) = compose.onNodeWithText(text).performTouchInput { longClick() }

    @Test
    fun startsOnTheStorageFolderTitledWithTheAppName() {
        File(root, "page.mht").writeText("x")
        launcher.launch()
        compose.onNodeWithText(appName).assertExists()
        compose.onNodeWithText("page").assertExists()
    }

    @Test
    fun browsesIntoAFolderAndBackUpByArrowAndSystemBack() {
        File(root, "docs/inner").mkdirs()
        File(root, "docs/inner/deep.html").writeText("x")
        val activity = launcher.launch()
        compose.onNodeWithText("docs").performClick()
        compose.onNodeWithText("docs").assertExists()
        compose.onNodeWithText("inner").performClick()
        compose.onNodeWithText("deep").assertExists()
        compose.onNodeWithContentDescription(app.getString(R.string.back)).performClick()
        compose.onNodeWithText("docs").assertExists()
        compose.onNodeWithText("inner").assertExists()
        activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText(appName).assertExists()
        compose.onNodeWithText("docs").assertExists()
        compose.onNodeWithContentDescription(app.getString(R.string.back)).assertDoesNotExist()
    }

    @Test
    fun tappingASupportedFileOpensItInTheViewer() {
        val page = File(root, "page.mhtml").apply { writeText("x") }
        val activity = launcher.launch()
        compose.onNodeWithText("page").performClick()
        compose.waitForIdle()
        val shown = activity.supportFragmentManager.findFragmentByTag("show")!!
        assertEquals("file://${page.path}", shadowOf(shown.requireView().findViewById<WebView>(R.id.showWebView)).lastLoadedUrl)
    }

    @Test
    fun renameKeepsTheTypedNameAndNeedsOne() {
        File(root, "old.mht").writeText("x")
        launcher.launch()
        longTap("old")
        compose.onNodeWithText("Rename").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(" ")
        compose.onNodeWithText(app.getString(R.string.save)).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("new.mht")
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        assertTrue(File(root, "new.mht").exists())
        assertFalse(File(root, "old.mht").exists())
        compose.onNodeWithText("new").assertExists()
    }

    @Test
    fun deleteRemovesAFolderWithItsContentsAndDismissKeepsIt() {
        File(root, "trash/sub").mkdirs()
        File(root, "trash/sub/a.mht").writeText("x")
        launcher.launch()
        longTap("trash")
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText(app.getString(R.string.cancel)).performClick()
        assertTrue(File(root, "trash").exists())
        longTap("trash")
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText(app.getString(R.string.delete)).performClick()
        assertFalse(File(root, "trash").exists())
        compose.onNodeWithText("trash").assertDoesNotExist()
    }

    @Test
    fun shareSendsAFileThroughTheAppProviderAndFoldersOfferNone() {
        File(root, "dir").mkdirs()
        File(root, "page.mht").writeText("x")
        val activity = launcher.launch()
        longTap("dir")
        compose.onNodeWithText("Share").assertDoesNotExist()
        compose.onNodeWithText("Rename").assertExists()
        activity.onBackPressedDispatcher.onBackPressed()
        longTap("page")
        compose.onNodeWithText("Share").performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("zennetro.mhtreader.provider", stream.authority)
    }

    @Test
    fun addFilesDirectoryCopiesThePickedFolderBesideAnHtmlFile() {
        TestDocuments.register()
        File(root, "page.html").writeText("x")
        val picked = File(app.cacheDir, "assets").apply { mkdirs() }
        File(picked, "style.css").writeText("body{}")
        val activity = launcher.launch()
        longTap("page")
        compose.onNodeWithText("Add files directory").performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(TestDocuments.treeUriOf(picked)))
        // The copy runs off the main thread; the listing refreshes when it is done.
        compose.settleUntil { compose.onAllNodesWithText("page_files").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("body{}", File(root, "page_files/style.css").readText())
    }

    @Test
    fun addFilesDirectoryIsOfferedOnlyForHtml() {
        File(root, "page.mht").writeText("x")
        launcher.launch()
        longTap("page")
        compose.onNodeWithText("Rename").assertExists()
        compose.onNodeWithText("Add files directory").assertDoesNotExist()
    }
}
