/*
 * Runs the main screen: a list built on MainAdapter whose row taps open a file through
 * MainActivity, buttons that open the file manager and save screens, an action bar title, and a
 * banner ad while SharedHelper reports that ads are not removed. onCreate turns on the options
 * menu, and onCreateView creates the SharedHelper and inflates the binding. onViewCreated then
 * wires the list, scroll behaviour, buttons and ad through that binding. onDestroyView destroys
 * the banner and drops the binding, so view work must stay between those calls. A file returned
 * from the system picker arrives in onActivityResult and is checked before it opens.
 */
package zennetro.mhtreader.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.R
import zennetro.mhtreader.databinding.FragmentMainBinding
import zennetro.mhtreader.other.FileUtils
import zennetro.mhtreader.other.SharedHelper
import zennetro.mhtreader.other.Utils
import java.io.File

class MainFragment : Fragment() {

    private var sharedHelper : SharedHelper? = null

    private var adsMenuItem: MenuItem? = null

    /**
     * Non-null only from onCreateView until onDestroyView, and onViewCreated depends on this
     * through its non-null assertion.
     */
    private var binding : FragmentMainBinding? = null

    /**
     * Created only when ads are not removed, and released in onDestroyView.
     */
    private var adView: AdView? = null

    private var billingClient: BillingClient? = null
    private var isBillingConnected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sharedHelper = SharedHelper(context)
        binding = FragmentMainBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        // Releases the view hierarchy and the banner, since the fragment can outlive its view.
        adView?.destroy()
        adView = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        val adapter = MainAdapter()
        // Kept in a local so the scroll listener can ask it for the first visible row.
        val manager = LinearLayoutManager(context)
        with(b) {
            mainRecyclerView.layoutManager = manager
            mainRecyclerView.adapter = adapter

            // Hide the buttons once the list is scrolled away from the top
            mainRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On an empty list this returns RecyclerView.NO_POSITION (-1), which matches
                    // neither branch below, so the buttons stay as they are.
                    val position = manager.findFirstVisibleItemPosition()
                    if (position == 0) {
                        if(mainButtonsContainer.visibility != View.VISIBLE) {
                            mainButtonsContainer.visibility = View.VISIBLE
                            // The early return skips the hide check, which could not match at
                            // position 0 anyway.
                            return
                        }
                    }
                    // For example, when row 3 becomes the first visible row, position is 3 and a
                    // visible container is hidden; further scrolling away from row 0 changes
                    // nothing.
                    if (position > 0) {
                        if (mainButtonsContainer.visibility == View.VISIBLE) {
                            mainButtonsContainer.visibility = View.GONE
                        }
                    }
                }
            })

            with(adapter) {
                // The path is checked when the row is tapped, because a listed path may no longer
                // lead to a file.
                onItemClick = { item ->
                    val file = File(item.path)
                    if (file.exists()) {
                        (activity as? MainActivity)?.openShowFragment(item.path)
                    } else {
                        Toast.makeText(
                            view.context,
                            getString(R.string.del_or_moved), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            sharedHelper?.setPickTypeAsSystem(false)

            mainOpenStorage.setOnClickListener {
                (activity as? MainActivity)?.openFileManagerFragment()
            }

            setActionBarTitle()

            mainButtonSave.setOnClickListener {
                (activity as? MainActivity)?.openSaveFragment(null)
            }

            // The banner is added to adContainer only after a successful load, so an ad that fails
            // to load leaves the container unchanged.
            if (!SharedHelper.isAdsRemoved(requireContext())) {
                val view = AdView(requireContext())
                adView = view
                view.setAdSize(AdSize.SMART_BANNER)
                view.adUnitId = getString(R.string.banner)
                view.loadAd(Utils.getAdRequest())

                val listener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        with(b.adContainer) {
                            // Clearing the container first keeps it to a single banner if
                            // onAdLoaded fires more than once.
                            removeAllViews()
                            addView(view)
                        }
                    }
                }
                view.adListener = listener
            }
        }
    }

    private fun setActionBarTitle() {
        // The cast gives null when the host is not an AppCompatActivity, and every call below is
        // then skipped through the null-safe this.
        with(activity as? AppCompatActivity) {
            this?.supportActionBar?.setTitle(getString(R.string.recent))
            this?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            this?.supportActionBar?.setDisplayShowHomeEnabled(false)
            this?.supportActionBar?.show()
        }
    }

    private fun startOpenIntent() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(intent, 77)
    }

    /**
     * A null Intent is ignored, and a null URI shows the data_null toast. Otherwise the URI is
     * resolved to a path by FileUtils and opened only if the file exists and
     * Utils.isSupportedFormat accepts its extension; if not, a toast names the extension.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 77 && data != null) {
            if (data.data != null) {
                val uri = data.data!!
                if (context != null) {
                    val file = File(FileUtils.getPath(requireContext(), uri))
                    if (file.exists() && Utils.isSupportedFormat(file.extension)){
                        (activity as? MainActivity)?.openShowFragment(file.path)
                    } else {
                        Toast.makeText(requireContext(),
                            getString(R.string.not_supp_file_format, file.extension), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(requireContext(), getString(R.string.data_null), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu, and with it the actionNoAds item, is inflated only while ads are not removed;
        // otherwise adsMenuItem stays null.
        if (!SharedHelper.isAdsRemoved(context)) {
            inflater.inflate(R.menu.main_menu, menu)

            adsMenuItem = menu.findItem(R.id.actionNoAds)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
}
