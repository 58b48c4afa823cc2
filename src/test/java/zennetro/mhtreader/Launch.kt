package zennetro.mhtreader

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric

/** The intent a launcher starts the app with. */
fun launcherIntent(): Intent =
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

/** Starts MainActivity as Android would for [intent], up to resumed. */
fun launch(intent: Intent = launcherIntent()): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
