/*
 * Shows the file manager's main screen as Compose content and connects its callbacks to system
 * document pickers and to MainActivity navigation. A single picked document is checked by its
 * extension before being passed to the save screen, and a picked folder goes there directly. A
 * third picker copies a folder's files into a "_files" directory beside an html file on a
 * background coroutine. It then refreshes the activity-scoped view model on the main thread. The
 * html path reaches that picker's result only through the htmlPathForFiles field, so the field
 * must be set before the picker launches.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.R
import zennetro.mhtreader.inner_file_provider.file_manager.Theme
import zennetro.mhtreader.inner_file_provider.file_manager.views.MainScreenView
import zennetro.mhtreader.other.Utils
import zennetro.mhtreader.other.billing.BillingHelper
import zennetro.mhtreader.other.loading_dialog.LoadingDialog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainScreenFragment : Fragment() {

    /**
     * Scoped to the activity rather than this fragment, so the same instance is shared with
     * anything else in the activity that asks for DummyViewModel.
     */
    private val dummyViewModel: DummyViewModel by lazy {
        ViewModelProvider(requireActivity())[DummyViewModel::class.java]
    }

    private var htmlPathForFiles: String? = null
    private val dataRequest =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri == null)
                return@registerForActivityResult
            val file = DocumentFile.fromSingleUri(requireContext(), uri)
            // The extension is the text after the last dot, so "page.mht" gives "mht"; a name with
            // no dot yields the whole name, and a null name yields null.
            val format = file?.name?.substringAfterLast(".")
            if (Utils.isSupportedFormat(format)) {
                (activity as? MainActivity)?.openSaveFileFragment(uri)
            } else {
                // An unsupported extension does not block opening; the user can still confirm, and
                // the same save-screen call is used as for a supported file.
                context?.let { ctx ->
                    AlertDialog.Builder(ctx)
                        .setTitle("Format is not supported")
                        .setMessage("Do you want to try opening it anyway?")
                        .setPositiveButton("Open") { _, _ ->
                            (activity as? MainActivity)?.openSaveFileFragment(uri)
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show()
                }
            }
        }

    private val folderRequest =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            if (uri == null)
                return@registerForActivityResult
            (activity as? MainActivity)?.openSaveFileFragment(uri)
        }

    // Copies the chosen folder's files into "<html name>_files" next to the html file
    private val addHtmlFolderRequest =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { treeUri ->
            if (treeUri == null)
                return@registerForActivityResult
            // The path is set by onAddFilesDir just before the picker opens; if it is null
            // nothing is copied.
            val htmlFilePath = htmlPathForFiles ?: return@registerForActivityResult

            val loadingDialog = LoadingDialog(requireContext())
            loadingDialog.show()
            val treeDocFile = DocumentFile.fromTreeUri(requireContext(), treeUri) ?: return@registerForActivityResult
            // Drops the extension from the html path and appends the suffix, so "/a/page.html"
            // becomes "/a/page_files".
            val filesFolder = File(htmlFilePath.substringBeforeLast(".") + "_files")
            if (!filesFolder.exists())
                filesFolder.mkdir()

            // Listing and copying happen off the main thread because each file is read through the
            // content resolver and written to disk.
            lifecycleScope.launch(Dispatchers.Default) {
                try {
                    val files = treeDocFile.listFiles()
                    for (file in files) {
                        // Entries without a name are skipped because the name is needed to build
                        // the target file.
                        val fileName = file.name ?: continue
                        // Each file has its own try, so one failed copy is logged and the loop
                        // goes on with the rest.
                        try {
                            // A target file with the same name is overwritten.
                            FileOutputStream(File(filesFolder, fileName)).use { outputStream ->
                                requireContext().contentResolver.openInputStream(file.uri)?.use { inputStream ->
                                    inputStream.copyTo(outputStream)
                                    outputStream.flush()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs in finally so the list refreshes and the loading dialog closes even
                    // when listing or copying fails; both calls touch UI state, hence the switch
                    // to Main.
                    withContext(Dispatchers.Main) {
                        dummyViewModel.refreshComposeData()
                        loadingDialog.hide()
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                Theme {
                    MainScreenView(
                        onDownloadCallback = {
                            (activity as? MainActivity)?.openSaveFragment(null)
                        },
                        onOpenCallback = {
                            dataRequest.launch(arrayOf("*/*"))
                        },
                        onMhtFileCallback = {
                            (activity as? MainActivity)?.openShowFragment(it)
                        },
                        onAddFilesDir = {
                            htmlPathForFiles = it
                            addHtmlFolderRequest.launch(null)
                        },
                        onRemoveAdsCallback = {
                            BillingHelper.showRemoveAdsDialog(requireActivity()) {
                                // The dialog reports a boolean, and the ads icon is removed only
                                // when it is true.
                                if (it)
                                    dummyViewModel.removeAdsIcon()
                            }
                        }, onFolderRequest = {
                            folderRequest.launch(null)
                        },
                        viewModel = dummyViewModel,
                        initialPath = arguments?.getString(ARG_INITIAL_PATH)
                    )
                }
            }
        }
    }

    companion object {
        private const val ARG_INITIAL_PATH = "initialPath"
        /**
         * Puts the optional start path in the arguments bundle so it is still available to
         * onCreateView when the fragment is recreated; null is stored as is.
         */
        fun getInstance(initialPath: String? = null): MainScreenFragment {
            return MainScreenFragment().apply {
                arguments = bundleOf(ARG_INITIAL_PATH to initialPath)
            }
        }
    }
}
