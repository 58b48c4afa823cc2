/*
 * Composable body that lays out a column for naming a new folder: a bold centered heading, then an
 * outlined text field bound two-way to folderTitle. The field carries the shared FocusRequester,
 * and an effect keyed on that requester moves focus into the field shortly after it first appears.
 * Groups and the layout node are opened and closed in strict nesting order, and any change to one
 * side must be matched on the other.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextFieldKt
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.cache
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

internal class CreateFolderColumnContent(
    private val requester: FocusRequester,
    private val folderTitle: MutableState<String>,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    // Skipped only when nothing changed and the composer allows skipping.
    if ((p2 and 0b1011) != 0b0010 || !p1.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1054473619, p2, -1, "zennetro.mhtreader.inner_file_provider.file_manager.views.SaveView.<anonymous>.<anonymous> (SaveView.kt:142)")
      }
      // Column(Modifier) { ... }, expanded into its layout node
      p1.startReplaceableGroup(-483455358)
      sourceInformation(p1, "C(Column)P(2,3,1)77@3880L61,78@3946L133:Column.kt#2w3rfo")
      val modifier: Modifier = Modifier
      // The column stacks children from the top and aligns them to the start edge, with no spacing
      // between them.
      val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, p1, 0)
      p1.startReplaceableGroup(-1323940314)
      sourceInformation(p1, "C(Layout)P(!1,2)74@2915L7,75@2970L7,76@3029L7,77@3041L460:Layout.kt#80mrfh")
      sourceInformationMarkerStart(p1, 2023513938, "C:CompositionLocal.kt#9igjgp")
      // Density, layout direction and view configuration are read from composition locals so the
      // node measures with the current environment.
      val density = p1.consume(LocalDensity)
      sourceInformationMarkerEnd(p1)
      sourceInformationMarkerStart(p1, 2023513938, "C:CompositionLocal.kt#9igjgp")
      val direction = p1.consume(LocalLayoutDirection)
      sourceInformationMarkerEnd(p1)
      sourceInformationMarkerStart(p1, 2023513938, "C:CompositionLocal.kt#9igjgp")
      val configuration = p1.consume(LocalViewConfiguration)
      sourceInformationMarkerEnd(p1)
      val constructor = ComposeUiNode.Constructor
      val materializer = LayoutKt.materializerOf(modifier)
      // The node can only be emitted into a composer whose applier builds UI nodes; any other
      // applier is rejected here.
      if (p1.applier !is Applier<*>) {
        invalidApplier()
      }
      p1.startReusableNode()
      // On first insertion a fresh node is created; on recomposition the existing node is reused.
      if (p1.inserting) {
        p1.createNode(constructor)
      } else {
        p1.useNode()
      }
      p1.disableReusing()
      // Updater.set writes each value into the node when inserting or when it differs from the
      // remembered one. Unchanged values cost nothing on recomposition.
      val updater = Updater<ComposeUiNode>(p1)
      updater.set(policy, ComposeUiNode.SetMeasurePolicy)
      updater.set(density, ComposeUiNode.SetDensity)
      updater.set(direction, ComposeUiNode.SetLayoutDirection)
      updater.set(configuration, ComposeUiNode.SetViewConfiguration)
      p1.enableReusing()
      // This applies the column's (empty) Modifier to the node just set up.
      materializer(SkippableUpdater(p1), p1, 0)
      p1.startReplaceableGroup(2058660585)
      p1.startReplaceableGroup(-1163856341)
      sourceInformation(p1, "C79@3994L9:Column.kt#2w3rfo")
      // The heading fills the width with 16.dp padding on every side, at 18.sp bold and centered.
      TextKt.Text_fLXpl1I("New Folder", Modifier.fillMaxWidth().padding(16.dp), 0L, 18.sp, null, FontWeight.Bold, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, null, null, p1, 199734, 0, 64980)
      val title = folderTitle.value
      val options = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
      val secondary = MaterialTheme.getColors(p1, MaterialTheme.`$stable`).getSecondary_0d7_KjU()
      // The first color argument sets the text to onBackground. The secondary color fills the two
      // later color slots passed here, and the rest keep their defaults.
      val colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors_dx8h9Zs(MaterialTheme.getColors(p1, MaterialTheme.`$stable`).getOnBackground_0d7_KjU(), 0L, 0L, secondary, 0L, MaterialTheme.getColors(p1, MaterialTheme.`$stable`).getSecondary_0d7_KjU(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, p1, 0, 0, 48, 2097110)
      val fieldModifier = Modifier.focusRequester(requester)
      // remember(folderTitle) { ... }
      p1.startReplaceableGroup(1157296644)
      sourceInformation(p1, "C(remember)P(1):Composables.kt#9igjgp")
      // The setter writes each edit straight back into folderTitle. That write recomposes this
      // field and anything else reading the title, such as the create button's enabled check.
      val onValueChange: (String) -> Unit = p1.cache(p1.changed(folderTitle)) {
        { newTitle: String -> folderTitle.value = newTitle }
      }
      p1.endReplaceableGroup()
      // KeyboardOptions asks the keyboard to capitalize the first letter of each sentence in the
      // name.
      OutlinedTextFieldKt.OutlinedTextField(title, onValueChange, fieldModifier, false, false, null, null, `ComposableSingletons$SaveViewKt`.`lambda-6`, null, null, false, null, options, null, false, 0, null, null, colors, p1, 12582912, 0, 257912)
      // Focus the field shortly after it appears.
      EffectsKt.LaunchedEffect(requester, {
        // The 100 ms wait lets the field attach its focus modifier before focus is requested. If
        // the column leaves composition during the wait, the effect is cancelled and no request is
        // made.
        delay(100L)
        requester.requestFocus()
      }, p1, FocusRequester.`$stable` or 0x40)
      p1.endReplaceableGroup()
      p1.endReplaceableGroup()
      // The closes mirror the opens in reverse: the two inner groups, then the node, then the
      // Layout group, then the Column group.
      p1.endNode()
      p1.endReplaceableGroup()
      p1.endReplaceableGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      p1.skipToGroupEnd()
    }
  }
}
