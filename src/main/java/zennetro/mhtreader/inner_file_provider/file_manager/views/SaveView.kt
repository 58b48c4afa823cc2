/*
 * Lets the user pick a folder under the app's inner root directory, create subfolders there, and
 * hand the chosen folder path to saveCallback. One MutableState<PathModel> is shared by the top
 * bar, the back handler, the listing and the new-folder dialog, so any of them can change the
 * shown folder. A change of folder replaces the PathModel value. A refresh keeps the path but
 * flips refreshBool, which makes an unequal value and forces the listing to redraw. The dialog is
 * shown only while its boolean state is true.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import zennetro.mhtreader.R
import zennetro.mhtreader.inner_file_provider.InnerRepository
import java.io.File
import kotlinx.coroutines.delay

@Composable
fun SaveView(
    saveCallback: (String) -> Unit
) {
    val context = LocalContext.current
    // The root is read from InnerRepository on each recomposition; the first PathModel and the
    // isNotRoot test below both use it.
    val rootPath = InnerRepository.getRootDirectory(context).path
    // rememberSaveable with pathModelSaver keeps the shown folder across configuration changes, so
    // rotating the screen does not jump back to the root.
    val path = rememberSaveable(saver = pathModelSaver) {
        mutableStateOf(PathModel(rootPath))
    }
    // Plain remember, not saveable, so an open dialog is closed again after the activity is
    // recreated.
    val folderCreateDialogState = remember {
        mutableStateOf(false)
    }
    // Exact string comparison: at the root the back handler is off, so system back goes to
    // whatever handles it next, and the title and navigation icon switch to their root form.
    val isNotRoot = rootPath != path.value.path
    BackHandler(enabled = isNotRoot) {
        path.value = path.value.up()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    AppBarTitle(
                        isNotRoot = isNotRoot,
                        path = path
                    )
                },
                navigationIcon = {
                    AppBarNavigation(
                        isNotRoot = isNotRoot,
                        path = path
                    )
                },
                contentColor = Color.White,
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both halves of the bottom bar have weight 1f, so each button is centred in one
                // half of the width.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The callback gets the shown folder itself, read when the button is clicked,
                    // so it always matches what is listed at that moment.
                    Button(
                        onClick = { saveCallback(path.value.path) },
                    ) {
                        SaveButtonContent()
                    }
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(
                        onClick = { folderCreateDialogState.value = true },
                    ) {
                        CreateFolderButtonContent()
                    }
                }
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Crossfade is keyed on the whole PathModel, which is a data class since copy is
                // used, so refreshBool counts in equality. For example, path "/a" with refreshBool
                // false, copied to refreshBool true, is a new target: it fades in and lists "/a"
                // again.
                Crossfade(targetState = path.value) { newPath ->
                    PathContent(
                        currentPath = newPath,
                        path = path
                    )
                }
            }
            if (folderCreateDialogState.value) {
                // Created inside the if, so the name exists only while the dialog is open and each
                // new dialog starts empty.
                val folderNameState = remember { mutableStateOf("") }
                // The same requester goes to the text field and keys its focus effect, tying the
                // effect to this field.
                val requester = FocusRequester()
                AlertDialog(
                    onDismissRequest = { folderCreateDialogState.value = false },
                    confirmButton = {
                        FolderConfirmButton(
                            path = path,
                            folderNameState = folderNameState,
                            folderCreateDialogState = folderCreateDialogState
                        )
                    },
                    dismissButton = {
                        FolderDismissButton(folderCreateDialogState)
                    },
                    text = {
                        FolderNameField(requester, folderNameState)
                    },
                )
            }
        },
    )
}

@Composable
fun SaveButtonContent() {
    Text(stringResource(R.string.save))
}

@Composable
fun CreateFolderButtonContent() {
    Text("New folder")
}

/**
 * The app name at the root, the shown folder's name below it.
 */
@Composable
fun AppBarTitle(isNotRoot: Boolean, path: MutableState<PathModel>) {
    Text(text = if (isNotRoot) path.value.title else stringResource(R.string.app_name), maxLines = 1)
}

/**
 * Below the root, a back icon that moves one folder up.
 */
@Composable
fun AppBarNavigation(isNotRoot: Boolean, path: MutableState<PathModel>) {
    if (isNotRoot) {
        IconButton(onClick = { path.value = path.value.up() }) {
            Icon(painterResource(R.drawable.ic_back), stringResource(R.string.back), tint = Color.Unspecified)
        }
    }
}

/**
 * Lists currentPath; a tapped folder becomes the shown path.
 */
@Composable
fun PathContent(currentPath: PathModel, path: MutableState<PathModel>) {
    // Only directories navigate; tapping a file does nothing here. When the listing reports a
    // change, the path is re-emitted with refreshBool flipped, so the Crossfade above redraws it.
    FileManagerView(
        path = currentPath.path,
        isFromMain = false,
        onItemClick = { if (File(it).isDirectory) path.value = PathModel(it) },
        onItemChanged = { path.value = path.value.copy(refreshBool = !path.value.refreshBool) }
    )
}

/**
 * Enabled only for a non-blank name; creates the folder in the shown path, closes the dialog and
 * refreshes the listing.
 */
@Composable
fun FolderConfirmButton(
    path: MutableState<PathModel>,
    folderNameState: MutableState<String>,
    folderCreateDialogState: MutableState<Boolean>
) {
    // mkdir's result is not checked. If the folder already exists or cannot be made, the dialog
    // still closes and the listing still refreshes, with nothing new shown.
    Button(
        onClick = {
            File(path.value.path, folderNameState.value).mkdir()
            folderCreateDialogState.value = false
            path.value = path.value.copy(refreshBool = !path.value.refreshBool)
        },
        enabled = folderNameState.value.isNotBlank()
    ) {
        // The label is a literal, while Save and Cancel use string resources.
        Text("Create")
    }
}

@Composable
fun FolderDismissButton(folderCreateDialogState: MutableState<Boolean>) {
    Button(onClick = { folderCreateDialogState.value = false }) {
        // Only closes the dialog; the typed name is dropped with the dialog's remembered state.
        Text(stringResource(R.string.cancel))
    }
}

/**
 * The "New Folder" heading and the name field, focused shortly after it appears.
 */
@Composable
fun FolderNameField(requester: FocusRequester, folderNameState: MutableState<String>) {
    Column {
        Text(
            "New Folder",
            Modifier.fillMaxWidth().padding(16.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Sentences capitalization asks the keyboard to capitalise the first letter. The typed
        // name is used as the folder name exactly as entered.
        OutlinedTextField(
            value = folderNameState.value,
            onValueChange = { folderNameState.value = it },
            modifier = Modifier.focusRequester(requester),
            placeholder = { Text("Folder name") },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = MaterialTheme.colors.onBackground,
                cursorColor = MaterialTheme.colors.secondary,
                focusedBorderColor = MaterialTheme.colors.secondary
            )
        )
        // Keyed on requester, so the delayed focus request runs when the field first appears and
        // again only if a different requester is passed.
        LaunchedEffect(requester) {
            // The field must be attached to its requester before focus is asked for.
            delay(100)
            requester.requestFocus()
        }
    }
}
