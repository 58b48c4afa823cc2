/*
 * Composable body that draws a Material Button. Its click handler is a remembered
 * CreateFolderClick built from the path, folder-title and dialog-flag states. The button is
 * enabled only while the title holds non-blank text.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.compose.material.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class CreateFolderButtonContent(
    private val path: MutableState<PathModel>,
    private val folderTitle: MutableState<String>,
    private val showFolderCreateDialog: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    // Skipped only when nothing changed and the composer allows skipping.
    if ((p2 and 0b1011) != 0b0010 || !p1.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-108002319, p2, -1, "zennetro.mhtreader.inner_file_provider.file_manager.views.SaveView.<anonymous>.<anonymous> (SaveView.kt:174)")
      }
      // remember(path, folderTitle, showFolderCreateDialog) { ... }
      p1.startReplaceableGroup(1618982084)
      sourceInformation(p1, "C(remember)P(1,2,3):Composables.kt#9igjgp")
      // The three changed() calls are joined with the non-short-circuit `or`, so each one runs and
      // records its argument on every pass. The handler is rebuilt only when one of the three
      // state objects differs from the last composition.
      val onClick = p1.cache(p1.changed(path) or p1.changed(folderTitle) or p1.changed(showFolderCreateDialog)) {
        CreateFolderClick(path, folderTitle, showFolderCreateDialog)
      }
      p1.endReplaceableGroup()
      // Reading folderTitle.value here subscribes this body to the title. For example, "  "
      // disables the button, and typing "Docs" recomposes it as enabled.
      ButtonKt.Button(onClick = onClick, modifier = null, enabled = folderTitle.value.isNotBlank(), interactionSource = null, elevation = null, shape = null, border = null, colors = null, contentPadding = null, content = `ComposableSingletons$SaveViewKt`.`lambda-4`, composer = p1, 805306368, 506)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When skipped, the group's previous output is kept unchanged.
      p1.skipToGroupEnd()
    }
  }
}
