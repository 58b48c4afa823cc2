/*
 * Builds the start intent from system properties and lets the main looper and Compose settle. It
 * then gathers visible strings from the view tree, every Compose semantics root, any showing
 * dialog and the last toast, and finally draws the window into a bitmap.
 */
package zennetro.mhtreader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start under Robolectric (see README): `mvn test -Dtest=AppStart`, with
 * -Dview=<file> for an ACTION_VIEW of that file, or -Dsend=<text> for an ACTION_SEND of that text.
 * Prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        val intent = launcherIntent()
        // A non-empty view property wins; send is read only when view is absent or empty, and with
        // neither the plain launcher intent is used.
        System.getProperty("view")?.takeIf { it.isNotEmpty() }?.let {
            TestDocuments.register()
            intent.action = Intent.ACTION_VIEW
            intent.removeCategory(Intent.CATEGORY_LAUNCHER)
            // The path is made absolute first, so a relative property value resolves against the
            // working directory.
            intent.data = TestDocuments.uriOf(File(it).absoluteFile)
        } ?: System.getProperty("send")?.takeIf { it.isNotEmpty() }?.let {
            intent.action = Intent.ACTION_SEND
            intent.removeCategory(Intent.CATEGORY_LAUNCHER)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, it)
        }
        val activity = launcher.launch(intent)
        // Five rounds of idling the main looper and waiting for Compose give work that posts
        // further work a chance to finish before the screen is read.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }

        val texts = mutableListOf<String>()
        fun views(v: View) {
            if (v.visibility != View.VISIBLE) return
            // A text view adds only its non-blank text and never its description; other views add
            // their content description in brackets, and a hidden view skips its whole subtree.
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            else if (v !is TextView) v.contentDescription?.let { texts += "[$it]" }
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        fun nodes(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            n.children.forEach(::nodes)
        }
        views(activity.window.decorView)
        // The unmerged tree keeps each node's own text and description instead of folding children
        // into their parents.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::nodes)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::views)
        ShadowToast.getTextOfLatestToast()?.let { texts += "toast: $it" }
        // A string seen both as a view and as a semantics node is printed once.
        println("screen: " + texts.distinct().joinToString(" | "))

        val root = activity.window.decorView
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${png.absolutePath}")
    }
}
