/*
 * Composable body that draws a Material Button. Its remembered click handler sets the dialog flag
 * to false.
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

internal class DismissButtonContent(
    private val showFolderCreateDialog: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    // Skipped only when nothing changed and the composer allows skipping.
    if ((p2 and 0b1011) != 0b0010 || !p1.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-581237969, p2, -1, "zennetro.mhtreader.inner_file_provider.file_manager.views.SaveView.<anonymous>.<anonymous> (SaveView.kt:186)")
      }
      // remember(showFolderCreateDialog) { ... }
      p1.startReplaceableGroup(1157296644)
      sourceInformation(p1, "C(remember)P(1):Composables.kt#9igjgp")
      // The lambda is cached and rebuilt only when a different state object is passed in. Writing
      // false recomposes every reader of showFolderCreateDialog.
      val onClick = p1.cache(p1.changed(showFolderCreateDialog)) {
        { showFolderCreateDialog.value = false }
      }
      p1.endReplaceableGroup()
      // The default mask 510 leaves `enabled` at its default value.
      ButtonKt.Button(onClick = onClick, modifier = null, enabled = false, interactionSource = null, elevation = null, shape = null, border = null, colors = null, contentPadding = null, content = `ComposableSingletons$SaveViewKt`.`lambda-5`, composer = p1, 805306368, 510)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When skipped, the group's previous output is kept unchanged.
      p1.skipToGroupEnd()
    }
  }
}
