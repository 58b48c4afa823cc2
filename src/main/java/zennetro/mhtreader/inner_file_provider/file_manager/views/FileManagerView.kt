/*
 * Shows the entries of one folder as an adaptive grid and lets the user open, rename, delete or
 * share them, or attach a files directory to an HTML file, through a chain of dialogs. A long
 * press stores the item's path in longTapPath and opens an action menu. Each menu entry closes
 * that menu and either calls back or raises the flag for the rename or delete dialog, which then
 * act on the same longTapPath. Changes are made directly on disk, and onItemChanged tells the
 * caller to refresh, since the file list is read from the folder again on each recomposition.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import zennetro.mhtreader.R
import zennetro.mhtreader.inner_file_provider.InnerRepository
import zennetro.mhtreader.other.Utils
import java.io.File
import kotlinx.coroutines.delay

/**
 * The path argument is the folder to list, and testFiles, when given, replaces that disk listing
 * entirely. isFromMain gates the "Add files directory" entry, and a null callback makes its action
 * do nothing apart from closing the dialog.
 */
@Composable
fun FileManagerView(
    modifier: Modifier = Modifier,
    path: String,
    isFromMain:Boolean = true,
    testFiles: List <File>? = null,
    onItemClick: ((String) -> Unit) ?= null,
    onItemChanged: (() -> Unit) ?= null,
    onAddFilesDir: ((String) -> Unit) ?= null
) {
    // The action menu clears showLongTapDialog before it sets the rename or delete flag, so the
    // dialogs open one after another rather than stacked.
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showLongTapDialog by remember { mutableStateOf(false) }
    var showRenameDialog by remember { mutableStateOf(false) }
    var renameState by remember { mutableStateOf("") }
    // This is the shared target of the menu, rename and delete dialogs; it keeps the last
    // long-pressed path until the next long press.
    var longTapPath by remember { mutableStateOf("") }
    // Not remembered, so the listing is recomputed on every recomposition; a null listing from the
    // repository yields an empty grid instead of a crash.
    val files = testFiles ?: InnerRepository.getFilesInFolder(path)?.toList() ?: emptyList()
    Column (
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // Adaptive columns fit as many 120dp-minimum cells as the width allows; e.g. 360dp minus
        // 16dp padding leaves 344dp, which gives two columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(120.dp),
            modifier = Modifier
                .fillMaxHeight(),
            contentPadding = PaddingValues(8.dp)
        ){
            // Items are addressed by index into files, so the grid and the list must come from the
            // same recomposition.
            items(files.size){
                FileManagerItemView(
                    isDirectory = files[it].isDirectory,
                    path = files[it].path,
                    onClick = {
                        if (onItemClick != null) {
                            // Here "it" is the path string passed back by FileManagerItemView's
                            // onClick, not the grid index of the enclosing items lambda.
                            onItemClick(it)
                        }
                    },
                    onLongClick = {
                        showLongTapDialog = true
                        longTapPath = it
                    }
                )
            }
        }
        // Delete confirmation for longTapPath; deleteRecursively removes a folder with all its
        // contents, and onItemChanged fires whether or not deletion succeeded.
        if (showDeleteDialog) AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        File(longTapPath).deleteRecursively()
                        onItemChanged?.invoke()
                        showDeleteDialog = false
                    }
                ) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                Button(
                    onClick = {
                        showDeleteDialog = false
                    }
                ) {
                    // The title strips the folder and the last extension, e.g. "/d/page.mht" shows
                    // "page"; a name without a dot is shown whole.
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(
                    "Delete ${longTapPath.substringAfterLast("/").substringBeforeLast(".")}?",
                    maxLines = 3
                )
            }
        )
        if (showLongTapDialog) {
            // The text after the last dot is treated as the extension; with no dot,
            // substringAfterLast returns the whole path, which is then passed to Utils.isHtml.
            val showAdd = Utils.isHtml(longTapPath.substringAfterLast(".")) && isFromMain
            // The buttons slot is a composable, so LocalContext is read there and captured by the
            // Share click handler below.
            AlertDialog(
                onDismissRequest = {
                    showLongTapDialog = false
                },
                buttons = {
                    val context = LocalContext.current
                    Column(modifier = Modifier.fillMaxWidth()) {
                        if (showAdd){
                            Text(
                                text = "Add files directory",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The caller receives the long-pressed HTML file path and
                                        // decides where its files directory comes from.
                                        onAddFilesDir?.invoke(longTapPath)
                                        showLongTapDialog = false
                                    }
                                    .padding(16.dp)
                            )
                        }
                        Text(
                            text = "Rename",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    showLongTapDialog = false
                                    // Set once as the dialog opens, so typed text is kept.
                                    renameState = longTapPath.substringAfterLast("/")
                                    showRenameDialog = true
                                }
                                .padding(16.dp)
                        )
                        Text(
                            text = "Delete",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Only the menu closes here; longTapPath stays set so the
                                    // delete dialog acts on the same item.
                                    showLongTapDialog = false
                                    showDeleteDialog = true
                                }
                                .padding(16.dp)
                        )
                        // Checked while composing the menu, so Share appears only for an existing
                        // regular file and never for a directory.
                        val shareFile = File(longTapPath)
                        if (shareFile.exists() && shareFile.isFile){
                            Text(
                                text = "Share",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        showLongTapDialog = false
                                        // The authority string must match a FileProvider declared
                                        // for the app, otherwise getUriForFile throws
                                        // IllegalArgumentException; the file must also lie under
                                        // one of that provider's configured paths.
                                        val shareUri =
                                            FileProvider.getUriForFile(
                                                context,
                                                "zennetro.mhtreader.provider",
                                                shareFile
                                            )
                                        val shareIntent: Intent = Intent().apply {
                                            action = Intent.ACTION_SEND
                                            putExtra(
                                                Intent.EXTRA_STREAM,
                                                shareUri
                                            )
                                            // The MIME type is asked from the resolver for the
                                            // content URI, which a FileProvider derives from the
                                            // file extension.
                                            type = context.contentResolver.getType(shareUri)
                                        }
                                        // Wrapping the send intent in a chooser shows the app
                                        // picker on each share rather than a remembered default.
                                        context.startActivity(
                                            Intent.createChooser(
                                                shareIntent,
                                                "Share by:"
                                            )
                                        )
                                    }
                                    .padding(16.dp)
                            )
                        }
                    }
                }
            )
        }
        // Rename dialog; Save stays disabled while renameState is blank, so an empty name cannot
        // be submitted.
        if (showRenameDialog){
            AlertDialog(
                onDismissRequest = {
                    showRenameDialog = false
                },
                confirmButton = {
                    Button(
                        onClick = {
                            File(longTapPath)
                                .renameTo(
                                    if (File(longTapPath).isDirectory) {
                                        // The new name replaces the whole last path segment in the
                                        // same parent folder, so a file's extension must be typed
                                        // too: "/d/a.mht" renamed to "b" becomes "/d/b".
                                        // renameTo's result is not checked before onItemChanged is
                                        // called.
                                        File(
                                            longTapPath.substringBeforeLast("/"),
                                            renameState
                                        )
                                    } else {
                                        File(
                                            longTapPath.substringBeforeLast("/"),
                                            renameState
                                        )
                                    }
                                )
                            onItemChanged?.invoke()
                            showRenameDialog = false
                        },
                        enabled = renameState.isNotBlank()
                    ) {
                        Text(stringResource(R.string.save))
                    }
                },
                dismissButton = {
                    Button(
                        onClick = {
                            showRenameDialog = false
                        }
                    ) {
                        Text(stringResource(R.string.cancel))
                    }
                },
                title = {
                    Text("Rename")
                },
                text = {
                    val fr = FocusRequester()
                    OutlinedTextField(
                        value = renameState,
                        onValueChange = {
                            renameState = it
                        },
                        modifier = Modifier
                            .focusRequester(fr),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences
                        ),
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            textColor = MaterialTheme.colors.onBackground,
                            cursorColor = MaterialTheme.colors.secondary,
                            focusedBorderColor = MaterialTheme.colors.secondary
                        )
                    )
                    LaunchedEffect(fr) {
                        // The short delay lets the text field inside the dialog be placed before
                        // focus is requested, which also brings up the keyboard.
                        delay(100)
                        fr.requestFocus()
                    }
                }
            )
        }
    }

}

/**
 * The preview passes an empty path and a test file list so that nothing is read from the device's
 * storage.
 */
@Preview
@Composable
fun FileManagerView_Preview(){
    FileManagerView(
        path = "",
        testFiles = InnerRepository.getFilesInFolderTest("some/path/to/data")
    )
}
