/*
 * Robolectric tests of how documents reach the app: picked through the Add menu, copied as a
 * folder tree, or passed as an ACTION_VIEW at launch or to the running activity. Each test drives
 * Compose nodes and dialogs and answers the system picker through the activity shadow. It then
 * checks which fragment shown reports and which files were written under root or the cache.
 */
package zennetro.mhtreader

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zennetro.mhtreader.inner_file_provider.file_manager.main.MainScreenFragment
import zennetro.mhtreader.inner_file_provider.file_manager.save.SaveViewFragment
import zennetro.mhtreader.show.ShowFragment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ImportTest : AppTest() {
    /**
     * Sources sit in a sibling of the files folder, apart from the copies the tests look for.
     */
    private val outside = File(app.filesDir.parentFile, "other_app").apply { mkdirs() }

    /**
     * Settles Compose until the activity's shown fragment is an instance of type.
     */
    private fun waitFor(activity: MainActivity, type: Class<out Fragment>) =
        compose.settleUntil { type.isInstance(shown(activity)) }

    /**
     * Opens the Add menu, picks menuItem, checks that the started request used action, and
     * delivers answer as an OK result to that same request.
     */
    private fun pick(activity: MainActivity, menuItem: String, action: String, answer: Intent) {
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNodeWithText(menuItem).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
        compose.waitForIdle()
    }

    /**
     * With a null file the view intent carries no data, which the app must refuse.
     */
    private fun viewIntent(file: File?) = Intent(Intent.ACTION_VIEW).setClass(app, MainActivity::class.java)
        .also { if (file != null) it.data = TestDocuments.uriOf(file) }

    @Test
    fun openFileFromStorageGoesToTheSaveScreen() {
        TestDocuments.register()
        val page = File(outside, "page.mht").apply { writeText("x") }
        val activity = launcher.launch()
        pick(activity, "Open file from storage", Intent.ACTION_OPEN_DOCUMENT, Intent().setData(TestDocuments.uriOf(page)))
        assertTrue(shown(activity) is SaveViewFragment)
    }

    @Test
    fun anUnsupportedFileIsOpenedOnlyWhenConfirmed() {
        TestDocuments.register()
        val notes = Intent().setData(TestDocuments.uriOf(File(outside, "notes.txt").apply { writeText("x") }))
        val activity = launcher.launch()
        pick(activity, "Open file from storage", Intent.ACTION_OPEN_DOCUMENT, notes)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        compose.waitForIdle()
        assertTrue(shown(activity) is MainScreenFragment)
        pick(activity, "Open file from storage", Intent.ACTION_OPEN_DOCUMENT, notes)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Format is not supported", ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        assertTrue(shown(activity) is SaveViewFragment)
    }

    @Test
    fun copyFolderFromStorageCopiesTheTreeAndShowsIt() {
        TestDocuments.register()
        val site = File(outside, "site").apply { mkdirs() }
        File(site, "index.html").writeText("<p>")
        File(site, "img").mkdirs()
        File(site, "img/a.png").writeText("png")
        val activity = launcher.launch()
        // The tree uri names the site folder; after saving, its files must be copied under root
        // with the img subfolder kept, and nodes named site and index must appear.
        pick(activity, "Copy folder from storage", Intent.ACTION_OPEN_DOCUMENT_TREE, Intent().setData(TestDocuments.treeUriOf(site)))
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        waitFor(activity, MainScreenFragment::class.java)
        assertEquals("<p>", File(root, "site/index.html").readText())
        assertEquals("png", File(root, "site/img/a.png").readText())
        compose.onNodeWithText("site").assertExists()
        compose.onNodeWithText("index").assertExists()
    }

    @Test
    fun aSentDocumentIsCopiedToTheCacheThenSavedIntoANewFolderAndShown() {
        TestDocuments.register()
        // The viewed file has no extension, yet its cache copy must be named notes.mht.
        val activity = launcher.launch(viewIntent(File(outside, "notes").apply { writeText("mht") }))
        waitFor(activity, SaveViewFragment::class.java)
        assertEquals("mht", File(app.cacheDir, "notes.mht").readText())

        compose.onNodeWithText("New folder").performClick()
        // Create stays disabled until a name is typed; the new folder is then opened, so saving
        // copies into it.
        compose.onNodeWithText("Create").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("saved")
        compose.onNodeWithText("Create").performClick()
        compose.onNodeWithText("saved").performClick()
        compose.onNodeWithText("saved").assertExists()
        compose.onNodeWithText(app.getString(R.string.save)).performClick()

        waitFor(activity, ShowFragment::class.java)
        val copy = File(root, "saved/notes.mht")
        assertEquals("mht", copy.readText())
        // The viewer must load the saved copy by file uri, and going back must return to the main
        // screen opened at the copy's folder.
        assertEquals("file://${copy.path}", shadowOf(activity.findViewById<android.webkit.WebView>(R.id.showWebView)).lastLoadedUrl)
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertEquals(copy.parent, (shown(activity) as MainScreenFragment).requireArguments().getString("initialPath"))
    }

    @Test
    fun theSaveScreenBrowsesFoldersAndBackUp() {
        // The folders a/b under root let the save screen step into a and back up, once with the
        // Back action and once with system back; system back must leave the save screen open at
        // the top.
        File(root, "a/b").mkdirs()
        val activity = launcher.launch()
        activity.openSaveFileFragment(File(outside, "p.mht").apply { writeText("x") }.path)
        compose.onNodeWithText(app.getString(R.string.app_name)).assertExists()
        compose.onNodeWithText("a").performClick()
        compose.onNodeWithText("b").assertExists()
        compose.onNodeWithContentDescription(app.getString(R.string.back)).performClick()
        compose.onNodeWithText(app.getString(R.string.app_name)).assertExists()
        compose.onNodeWithText("a").performClick()
        compose.waitForIdle()
        activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText(app.getString(R.string.app_name)).assertExists()
        assertTrue(shown(activity) is SaveViewFragment)
    }

    @Test
    fun aFailedCopyShowsTheSnackbarAndStays() {
        val activity = launcher.launch()
        // The source is never written, so the copy fails: a snackbar reports it, the save screen
        // stays, and nothing appears under root.
        activity.openSaveFileFragment(File(outside, "gone.mht").path)
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        compose.settleUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Unable to transfer the file... Check available storage",
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString())
        assertTrue(shown(activity) is SaveViewFragment)
        assertFalse(File(root, "gone.mht").exists())
    }

    @Test
    fun aDocumentSentToTheRunningAppOpensTheSaveScreen() {
        TestDocuments.register()
        val activity = launcher.launch()
        // A view intent delivered to the running activity takes the same path as one at launch and
        // copies the file into the cache.
        launcher.newIntent(viewIntent(File(outside, "page.html").apply { writeText("x") }))
        waitFor(activity, SaveViewFragment::class.java)
        assertTrue(File(app.cacheDir, "page.html").exists())
    }

    @Test
    fun aViewWithoutDataOrWithANameLeavingTheCacheIsRefused() {
        TestDocuments.register()
        launcher.launch(viewIntent(null))
        assertEquals(app.getString(R.string.error_file_decode), ShadowToast.getTextOfLatestToast())

        // The cache already holds link.mht as a symbolic link to a file elsewhere. Viewing a file
        // with that name must be refused with a second decode toast, and the link target must keep
        // its old text while the main screen stays.
        val elsewhere = File(outside, "elsewhere/link.mht").apply { parentFile!!.mkdirs(); writeText("old") }
        Files.createSymbolicLink(File(app.cacheDir, "link.mht").toPath(), elsewhere.toPath())
        val activity = launcher.launch(viewIntent(File(outside, "link.mht").apply { writeText("new") }))
        compose.settleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals(app.getString(R.string.error_file_decode), ShadowToast.getTextOfLatestToast())
        assertEquals("old", elsewhere.readText())
        assertTrue(shown(activity) is MainScreenFragment)
    }
}
