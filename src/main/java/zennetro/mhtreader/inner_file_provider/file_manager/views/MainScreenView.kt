/*
 * Shows an in-app file browser whose current folder is held in a saveable PathModel state,
 * starting at initialPath or the repository root directory. Opening a directory replaces that
 * state, while the back gesture and back icon replace it with up(), and the app-bar title is
 * recomputed from the new path. A refresh flips refreshBool in a copy of the state, so the
 * Crossfade and FileManagerView receive a new value and rebuild. An optional view model is handed
 * lambdas for refreshing and for hiding the remove-ads button. On the root folder only, a floating
 * button opens a dialog that routes to the download, open or folder callbacks.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import zennetro.mhtreader.R
import zennetro.mhtreader.inner_file_provider.InnerRepository
import zennetro.mhtreader.inner_file_provider.file_manager.main.DummyViewModel
import zennetro.mhtreader.other.log
import zennetro.mhtreader.other.billing.BillingPrefs
import java.io.File

/**
 * Null optional callbacks turn their matching buttons into no-ops, and a null viewModel leaves
 * refresh and ads updates to local events only.
 */
@Composable
fun MainScreenView(
    onDownloadCallback: () -> Unit,
    onOpenCallback: () -> Unit,
    onMhtFileCallback: ((String) -> Unit)? = null,
    onAddFilesDir: ((String) -> Unit)? = null,
    onRemoveAdsCallback: (() -> Unit)? = null,
    onFolderRequest: (() -> Unit)? = null,
    viewModel: DummyViewModel? = null,
    initialPath: String? = null
) {
    val ctx = LocalContext.current
    val defaultAppTitle = stringResource(R.string.app_name)
    // Saved across configuration changes and seeded with the app name, which is the title shown
    // while the root folder is open.
    val actionBarTitle = rememberSaveable {
        mutableStateOf(defaultAppTitle)
    }
    val rootDir = InnerRepository.getRootDirectory(ctx).path
    // The custom saver lets PathModel survive recreation. initialPath is read only when no saved
    // value exists, so later changes to it do not move the browser.
    val currPathState = rememberSaveable(saver = pathModelSaver) {
        mutableStateOf(
            PathModel(initialPath ?: rootDir)
        )
    }
    // Plain string comparison with the root path. This one flag drives the back handler, the back
    // icon and the floating button's visibility.
    val isSubDir = currPathState.value.path != rootDir
    // Disabled at the root, so the back press falls through to the next handler, such as the
    // activity's default behaviour.
    BackHandler(enabled = isSubDir) {
        currPathState.value = currPathState.value.up()
        // Same rule as fetchActionBarTitle: the app name at the root, otherwise the folder's own
        // title.
        actionBarTitle.value = if (currPathState.value.path == rootDir)
            defaultAppTitle else currPathState.value.title
    }
    // Reassigned on every recomposition so the lambda always writes to the current state. Toggling
    // refreshBool yields a PathModel that differs from the previous one, which forces the list to
    // reload without changing the path.
    viewModel?.onRefreshRequest = {
        log("refresh")
        currPathState.value = currPathState.value.copy(
            refreshBool = !currPathState.value.refreshBool
        )
    }

    // State for ads removal
    val adsDisabled = BillingPrefs.isAdsDisabled(ctx)
    // Uses remember rather than rememberSaveable, so after recreation the flag is read again from
    // BillingPrefs. Between recreations, only onAdsRemoved changes it.
    val isAdsRemoved = remember {
        mutableStateOf(adsDisabled)
    }
    
    // Update state when ads are removed
    viewModel?.onAdsRemoved = {
        isAdsRemoved.value = true
    }

    // Not saveable, so an open dialog closes on configuration change.
    val openDialog = remember { mutableStateOf(false) }

    // Runs on each recomposition to keep the title in step with the path after a restore, a
    // refresh or a change made elsewhere.
    fetchActionBarTitle(rootDir, defaultAppTitle, currPathState, actionBarTitle)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = actionBarTitle.value, maxLines = 1)
                },
                navigationIcon = {
                    AnimatedVisibility(
                        visible = isSubDir,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // Behaves the same as the system back handler: it moves up one level, then
                        // recomputes the title.
                        IconButton(onClick = {
                            currPathState.value = currPathState.value.up()
                            fetchActionBarTitle(
                                rootDir,
                                defaultAppTitle,
                                currPathState,
                                actionBarTitle
                            )
                        }) {
                            Icon(painterResource(R.drawable.ic_back), stringResource(R.string.back), tint = Color.Unspecified)
                        }
                    }
                },
                actions = {
                    if (!isAdsRemoved.value) {
                        // Hidden once isAdsRemoved is true. Any purchase flow behind the callback
                        // must call the view model's onAdsRemoved to hide it during this session.
                        IconButton(onClick = { onRemoveAdsCallback?.invoke() }) {
                            Icon(painterResource(R.drawable.ic_no_ads), stringResource(R.string.remove_ads), tint = Color.Unspecified)
                        }
                    }
                },
                contentColor = Color.White,
            )
        },
        floatingActionButton = {
            AnimatedVisibility(
                visible = !isSubDir,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Shown only on the root folder, so adding content is offered only there.
                FloatingActionButton(
                    onClick = { openDialog.value = true }
                ) {
                    Icon(painterResource(R.drawable.ic_add), "Add", tint = Color.Unspecified)
                }
            }
        },
        content = {
            Column(modifier = Modifier.padding(it)) {
                // Keyed on the whole PathModel, so a refresh toggle also cross-fades even when the
                // path is the same.
                Crossfade(targetState = currPathState.value) { pathModel ->
                    FileManagerView(
                        path = pathModel.path,
                        onItemClick = { newPath ->
                            val newFile = File(newPath)
                            if (newFile.isDirectory) {
                                // The title is set before the path so both update in the same
                                // frame, e.g. opening root/docs shows the docs folder's title at
                                // once.
                                val newModel = PathModel(newPath)
                                actionBarTitle.value = newModel.title
                                currPathState.value = newModel
                            } else {
                                // Anything that is not an existing directory goes here, including
                                // paths that no longer exist, since isDirectory is then false.
                                onMhtFileCallback?.invoke(newPath)
                            }
                        },
                        onItemChanged = {
                            currPathState.value = currPathState.value.copy(
                                refreshBool = !currPathState.value.refreshBool
                            )
                        },
                        onAddFilesDir = onAddFilesDir,
                    )
                }
            }

            if (openDialog.value) {
                // Each option runs its callback first and then closes the dialog, and tapping
                // outside only closes it.
                AlertDialog(
                    onDismissRequest = { openDialog.value = false },
                    buttons = {
                        Column {
                            Text(
                                text = "Generate MHT from URL",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        onDownloadCallback.invoke()
                                        openDialog.value = false
                                    }
                                    .padding(
                                        start = 16.dp,
                                        top = 16.dp,
                                        end = 16.dp,
                                        bottom = 8.dp
                                    )
                            )
                            Text(
                                text = "Open file from storage",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        onOpenCallback.invoke()
                                        openDialog.value = false
                                    }
                                    .padding(
                                        start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp
                                    )
                            )
                            Text(
                                text = "Copy folder from storage",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Unlike the other two options, this callback is optional,
                                        // so with a null value the tap only closes the dialog.
                                        onFolderRequest?.invoke()
                                        openDialog.value = false
                                    }
                                    .padding(
                                        start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp
                                    )
                            )
                        }
                    }
                )
            }
        }
    )
}

/**
 * Writes the title from the path: if the current path equals rootDir the title is defaultAppTitle,
 * otherwise it is currPathState's title. Navigation code calls it after changing the path.
 */
internal fun fetchActionBarTitle(
    rootDir: String,
    defaultAppTitle: String,
    currPathState: MutableState<PathModel>,
    actionBarTitle: MutableState<String>
) {
    actionBarTitle.value =
        if (currPathState.value.path != rootDir) currPathState.value.title
        else defaultAppTitle
}
