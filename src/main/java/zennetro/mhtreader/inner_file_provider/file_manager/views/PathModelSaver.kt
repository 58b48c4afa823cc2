/*
 * Lets a MutableState<PathModel> survive saved-state restore by storing only the path string, so a
 * restored refreshBool is false.
 */
@file:JvmName("PathModelKt")

package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver

val pathModelSaver = Saver<MutableState<PathModel>, String>(
    save = { it.value.path },
    restore = { mutableStateOf(PathModel(it)) }
)
