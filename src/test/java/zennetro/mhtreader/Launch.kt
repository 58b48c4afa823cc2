package zennetro.mhtreader

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import zennetro.mhtreader.inner_file_provider.InnerRepository
import java.io.File
import java.time.Duration

/** The intent a launcher starts the app with. */
fun launcherIntent(): Intent =
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

/**
 * Starts MainActivity as Android would for an intent, up to resumed, and destroys it when the test
 * ends with the dialogs it shows, so that no composition of one test lives on into the next.
 */
class Launcher : ExternalResource() {
    private val started = mutableListOf<ActivityController<MainActivity>>()

    fun launch(intent: Intent = launcherIntent()): MainActivity {
        // Android creates the app's declared providers when its process starts, before any
        // activity; Robolectric creates one only when it is first asked for, so they are asked for.
        val app = ApplicationProvider.getApplicationContext<App>()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }.get()
    }

    /** Hands [intent] to the running activity, as Android does for a singleTask activity. */
    fun newIntent(intent: Intent) {
        started.last().newIntent(intent)
    }

    /** Takes the running activity to the background. */
    fun stop() {
        started.last().pause().stop()
    }

    /** Brings the stopped activity back to the foreground. */
    fun restart() {
        started.last().restart().resume()
    }

    override fun after() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Waits, running the main looper, until [condition] holds: for work the app does off the main thread. */
fun ComposeTestRule.settleUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) = waitUntil(timeoutMillis) {
    waitForIdle()
    condition()
}

/** What each test of the app starts from: the Compose rule, the launcher, the app and its storage folder. */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val launcher = Launcher()

    val app: App = ApplicationProvider.getApplicationContext()
    val root: File = InnerRepository.getRootDirectory(app)

    fun settle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun shown(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentsContainer)
}
