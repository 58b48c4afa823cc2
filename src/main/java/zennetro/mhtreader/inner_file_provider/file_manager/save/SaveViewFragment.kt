/*
 * Shows a Compose save screen that copies a source into a destination path the user picks in
 * SaveView, where the source is a filesystem path or a content URI. getInstance stores both
 * sources in the fragment arguments, and lazy properties read them back on first use. On a pick, a
 * loading dialog is shown and copyFile runs on a lifecycle coroutine, with the copying itself on
 * Dispatchers.IO. A null result shows a Snackbar error; otherwise, once the fragment is resumed,
 * MainActivity opens the result.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.save

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.google.android.material.snackbar.Snackbar
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.inner_file_provider.file_manager.Theme
import zennetro.mhtreader.inner_file_provider.file_manager.views.SaveView
import zennetro.mhtreader.other.FileHelperUtil
import zennetro.mhtreader.other.loading_dialog.LoadingDialog
import zennetro.mhtreader.other.log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveViewFragment : Fragment() {

    companion object {
        private const val ARG_URI_KEY = "uri_key_arg"
        private const val ARG_PATH_KEY = "path_key_arg"

        /**
         * Either argument may be null; the save callback reports an error only when both are.
         * copyFile prefers the path over the URI when both are given.
         */
        fun getInstance(
            uri: Uri?,
            path: String?
        ): SaveViewFragment =
            SaveViewFragment()
                .apply {
                    arguments = bundleOf(
                        ARG_URI_KEY to uri,
                        ARG_PATH_KEY to path
                    )
                }
    }

    private val documentUri: Uri? by lazy {
        // Reading a generic Parcelable and casting with as? turns a missing or non-Uri value into
        // null instead of throwing.
        requireArguments().getParcelable<Parcelable>(ARG_URI_KEY) as? Uri
    }

    private val filePath: String? by lazy {
        requireArguments().getString(ARG_PATH_KEY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).also { composeView ->
            composeView.setContent {
                Theme {
                    SaveView { path ->
                        if (documentUri == null && filePath == null) {
                            log("documentUri is NULL")
                            showError()
                            return@SaveView
                        }
                        val loadingDialog = LoadingDialog(requireContext())
                        loadingDialog.show()
                        lifecycleScope
                            .launch(Dispatchers.Main) {
                                // If the fragment has been detached by the time the coroutine
                                // runs, nothing is copied; the loading dialog is hidden when the
                                // job ends or is cancelled.
                                activity?.let { activity ->
                                    val resultPath = copyFile(activity.applicationContext, filePath, documentUri, path)
                                    loadingDialog.hide()
                                    if (resultPath == null) {
                                        log("resultPath is NULL")
                                        showError()
                                    } else {
                                        // withResumed suspends until the fragment lifecycle is at
                                        // least RESUMED, so MainActivity's fragment calls run only
                                        // when the host is active.
                                        withResumed {
                                            (activity as? MainActivity)?.apply {
                                                openMainFragment(resultPath)
                                                // A directory result is only opened in the main
                                                // fragment; a single file is also opened for
                                                // viewing, inside the showAds callback.
                                                if (!File(resultPath).isDirectory) {
                                                    showAds {
                                                        openShowFragment(resultPath)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }.invokeOnCompletion { loadingDialog.hide() }
                    }
                }
            }
        }

    private fun showError() {
        // view is null once the fragment's view is destroyed, and then the error is dropped
        // without any message.
        view?.let { view ->
            Snackbar.make(
                view,
                "Unable to transfer the file... Check available storage",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns the copied result's path, or null. For example, filePath "/x/a.mht" copies by path
     * whatever uri is; with filePath null and a tree URI the folder is copied; if the tree branch
     * throws, the URI is copied as a single document.
     */
    private suspend fun copyFile(context: Context, filePath: String?, uri: Uri?, path: String): String? =
        if (filePath != null) {
            withContext(Dispatchers.IO) {
                FileHelperUtil.copyFilePath(filePath, path)
            }
        } else {
            try {
                // The callback already rejects the case where both sources are null, so uri is
                // normally non-null here.
                if (uri == null) null
                else DocumentFile.fromTreeUri(context, uri)?.let {
                    withContext(Dispatchers.IO) {
                        FileHelperUtil.copyFolderUri(context, uri, path)
                    }
                }
            } catch (error: Exception) {
                // Not a usable tree URI: copy it as a single document instead
                error.printStackTrace()
                // The catch also covers exceptions thrown by copyFolderUri, so a failed folder
                // copy is retried as a single-document copy of the same URI.
                withContext(Dispatchers.IO) {
                    FileHelperUtil.copyDocumentUri(context, uri!!, path)
                }
            }
        }

}
