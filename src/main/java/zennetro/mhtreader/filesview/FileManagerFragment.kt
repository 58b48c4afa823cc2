/*
 * Shows one level of the device's file tree as a list: the storage roots when no path is given, or
 * the contents of one directory. newInstance puts the path into the fragment arguments, onCreate
 * reads it back, and onCreateView sets the action bar title from it. onViewCreated then builds the
 * FileModel rows and gives them to FilesAdapter. It also sets the adapter's tap handler. Each
 * opened directory is a new instance of this fragment pushed onto the back stack, so Back and the
 * "..." row return to the previous listing. A supported file is handed to
 * MainActivity.openShowFragment.
 */
package zennetro.mhtreader.filesview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.R
import zennetro.mhtreader.databinding.FragmentFilemanagerBinding
import zennetro.mhtreader.other.FileModel
import zennetro.mhtreader.other.StorageUtils
import zennetro.mhtreader.other.Utils
import java.io.File

class FileManagerFragment : Fragment() {

    companion object {
        private const val ARGS_PATH = "ARGS_PATH"

        /**
         * @param path is null by default. if path == null, the storage root directories are displayed,
         * in other way - contents of [path], means that the rootDirs are not displayed,
         * and the files and folders of the current rootDir are displayed
         * @return Fragment with contents of [path]
         * */
        fun newInstance(path: String? = null) = FileManagerFragment().apply {
            // The path is kept in arguments rather than a field, so it is restored when the system
            // recreates the fragment.
            arguments = Bundle().apply {
                putString(ARGS_PATH, path)
            }
            // New levels slide in from the end edge, and the level being replaced slides out
            // toward the start edge.
            enterTransition = Slide(Gravity.END)
            exitTransition = Slide(Gravity.START)
        }
    }

    private var path: String? = null
    /**
     * Cleared in onDestroyView because the fragment can outlive its view, so later code reaches it
     * through ?.
     */
    private var binding: FragmentFilemanagerBinding? = null
    /**
     * Created once per fragment instance, so it keeps its rows across view recreation.
     */
    private val adapter = FilesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        path = arguments?.getString(ARGS_PATH)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This runs before inflation and depends only on path, which onCreate has already set.
        setActionBarTitle()
        binding = FragmentFilemanagerBinding.inflate(inflater)
        // binding was assigned on the line above, so !! holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialise RecyclerView
        binding?.fileManagerRecycler?.layoutManager = LinearLayoutManager(context)
        binding?.fileManagerRecycler?.adapter = adapter

        if (path != null) {
            // fill the items with the contents of [path], plus a row leading back to its parent
            val models = Utils.getListFromPath(path!!)
            // The parent path becomes the target of the back row inserted next.
            val parent = File(path!!).parent!!
            // It is inserted at index 0, so the "..." row leading to the parent always comes
            // first, ahead of the directory's entries.
            models.add(0, FileModel("...", parent, true, "", true))
            adapter.swapData(models)
        } else {
            // fill the items with the storage roots of the device
            StorageUtils.getStorageDirectories(context).map {
                // Inside run, File is the innermost receiver, so `path = path` reads File.path and
                // not the fragment's path field.
                File(it).run {
                    FileModel(
                        title = name,
                        path = path,
                        isDirectory = isDirectory,
                        extension = extension
                    )
                }
            }.also {
                adapter.swapData(it)
            }
        }

        // A plain directory opens a new level. The back row acts like a Back press. A file opens
        // only if Utils.isSupportedFormat accepts its extension, and any other tap does nothing.
        adapter.attachClickListener { clicked ->
            // can handle only directories or single files
            if (clicked.isDirectory && !clicked.isBackRow) {
                openDirectory(clicked.path)
            } else if (clicked.isDirectory && clicked.isBackRow) {
                // Back pops this level off the back stack instead of pushing a new fragment for
                // the parent.
                activity?.onBackPressed()
            } else if (!clicked.isDirectory && Utils.isSupportedFormat(clicked.extension)) {
                (activity as? MainActivity)?.openShowFragment(clicked.path)
            }
        }
    }

    private fun openDirectory(path: String) {
        // If fragmentManager is null because the fragment is detached, the tap does nothing.
        fragmentManager?.beginTransaction()?.apply {
            replace(R.id.mainFragmentsContainer, FileManagerFragment.newInstance(path))
            // This lets Back return to the listing that was shown before this directory.
            addToBackStack(null)
            commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's Up arrow is handled the same way as the system Back button.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setActionBarTitle() {
        // The title is the last path segment, so "/storage/emulated/0/Download" shows "Download".
        // The top level shows the file_manager string instead.
        if (path != null) {
            (activity as? AppCompatActivity)?.supportActionBar?.title = File(path!!).name
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.title =
                getString(R.string.file_manager)
        }

        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.show()
    }
}
