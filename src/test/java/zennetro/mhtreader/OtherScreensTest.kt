package zennetro.mhtreader

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import zennetro.mhtreader.filesview.FileManagerFragment
import zennetro.mhtreader.main.MainFragment
import zennetro.mhtreader.save.SaveFragment
import zennetro.mhtreader.show.ShowFragment
import zennetro.msgfilereader.permfragment.PermRequestFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest : AppTest() {
    /** Starts the app and answers the rate prompt if it shows; true if it showed. */
    private fun start(answer: Int = AlertDialog.BUTTON_NEUTRAL): Boolean {
        val activity = launcher.launch()
        val prompt = ShadowDialog.getLatestDialog() as? AlertDialog
        if (prompt?.isShowing != true) return false
        assertEquals(app.getString(R.string.rate_title), prompt.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        prompt.getButton(answer).performClick()
        settle()
        if (answer == AlertDialog.BUTTON_POSITIVE) {
            val store = shadowOf(activity).nextStartedActivity
            assertEquals(Uri.parse("market://details?id=${app.packageName}"), store.data)
        }
        return true
    }

    @Test
    fun theRatePromptComesAtTheThirdStartAndLaterAgain() {
        assertEquals(listOf(false, false, true, false, false, true), List(6) { start() })
    }

    @Test
    fun rateAndNoEndTheQuestion() {
        for (answer in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            app.getSharedPreferences("rate", 0).edit().clear().commit()
            assertEquals(listOf(false, false, true, false, false, false), List(6) { start(answer) })
        }
    }

    private fun rows(activity: MainActivity): List<String> {
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.fileManagerRecycler)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.itemText)!!.text.toString()
        }
    }

    private fun tap(activity: MainActivity, row: Int) {
        activity.findViewById<RecyclerView>(R.id.fileManagerRecycler)!!.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        settle()
    }

    @Test
    fun theStorageFileManagerBrowsesFoldersAndOpensSupportedFiles() {
        val filesDir = app.getExternalFilesDir(null)!!
        ShadowEnvironment.setExternalStorageState(filesDir, Environment.MEDIA_MOUNTED)
        val storage = File(filesDir.path.substringBefore("/Android/"))
        val docs = File(storage, "Docs").apply { mkdirs() }
        for (name in listOf("b.mht", "a.html", "z", "notes.txt", "Y")) File(docs, name).apply { if (name.length == 1) mkdir() else writeText("x") }
        val activity = launcher.launch()
        activity.openFileManagerFragment()
        assertTrue(rows(activity).contains(storage.name))
        tap(activity, rows(activity).indexOf(storage.name))
        tap(activity, rows(activity).indexOf("Docs"))
        assertEquals(listOf("...", "Y", "z", "a.html", "b.mht"), rows(activity))
        tap(activity, 0)
        assertTrue(rows(activity).contains("Docs"))
        tap(activity, rows(activity).indexOf("Docs"))
        tap(activity, 4)
        assertEquals("file://${File(docs, "b.mht").path}", shadowOf((shown(activity) as ShowFragment).requireView()
            .findViewById<android.webkit.WebView>(R.id.showWebView)).lastLoadedUrl)
    }

    @Test
    fun theRecentFilesScreenOpensTheSaveScreenAndTheStorageFileManager() {
        val activity = launcher.launch()
        activity.supportFragmentManager.beginTransaction().replace(R.id.mainFragmentsContainer, MainFragment()).commitNow()
        activity.findViewById<android.view.View>(R.id.mainButtonSave)!!.performClick()
        settle()
        assertTrue(shown(activity) is SaveFragment)
        activity.supportFragmentManager.beginTransaction().replace(R.id.mainFragmentsContainer, MainFragment()).commitNow()
        activity.findViewById<android.view.View>(R.id.mainOpenStorage)!!.performClick()
        settle()
        assertTrue(shown(activity) is FileManagerFragment)
    }

    @Test
    fun thePermissionScreenAsksForStorageAndAGrantHandlesTheLaunchAgain() {
        val send = Intent(Intent.ACTION_SEND).setClass(app, MainActivity::class.java).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://example.com")
        val activity = launcher.launch(send)
        activity.supportFragmentManager.beginTransaction().replace(R.id.mainFragmentsContainer, PermRequestFragment.newInstance()).commitNow()
        activity.findViewById<android.view.View>(R.id.mainButtonPerms)!!.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(747, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(747, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        assertTrue(shown(activity) is SaveFragment)
    }
}
