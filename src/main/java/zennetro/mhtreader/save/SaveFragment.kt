package zennetro.mhtreader.save

import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import com.google.android.material.snackbar.Snackbar
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.R
import zennetro.mhtreader.databinding.FragmentSaveBinding
import zennetro.mhtreader.other.hideFaded
import zennetro.mhtreader.other.hideKeyboard
import zennetro.mhtreader.other.isNetworkEnabled
import zennetro.mhtreader.other.log
import zennetro.mhtreader.other.showFaded
import java.io.File

class SaveFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; the ?. accesses elsewhere become no-ops
     * once it is cleared.
     */
    private var binding: FragmentSaveBinding? = null

    /**
     * Null when getInstance got no URL, in which case initWebView preloads nothing.
     */
    private val baseUrl: String? get() = arguments?.getString(ARG_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    /**
     * The back callback is bound to viewLifecycleOwner, so it is removed with the view and added
     * again for each new view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? AppCompatActivity)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })

        binding = FragmentSaveBinding.inflate(inflater)

        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun onBackPressed() {
        // Steps back through the WebView history first; the fragment is popped only when there is
        // no earlier page or no binding.
        if (binding?.saveWebView?.canGoBack() != true) {
            activity?.supportFragmentManager?.popBackStack()
        } else {
            binding?.saveWebView?.goBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding was assigned in onCreateView, which runs before this, so the !! holds here.
        initWebView(binding!!)
        initMoreButton(binding!!)
        initSaveButton(binding!!)
        initOnDone(binding!!)

        binding?.saveBack?.setOnClickListener { onBackPressed() }
    }

    private fun initSaveButton(b: FragmentSaveBinding) {
        b.saveButton.setOnClickListener { btn ->
            b.saveButton.isEnabled = false

            // title is null when no page has loaded, so the name falls back to the current time in
            // milliseconds.
            val title = b.saveWebView.title
            var fileName = when {
                title == null -> System.currentTimeMillis().toString() + ".mht"
                // slice(0..20) is inclusive, so a 25-character title keeps its first 21
                // characters; titles of 20 or fewer are kept whole.
                title.length > 20 -> title.slice(0..20) + ".mht"
                else -> title + ".mht"
            }

            // Replace characters that are not allowed in file names
            for (c in "?:\"*|/\\<>") {
                // For example, a title 'A/B: C' becomes 'A_B_ C.mht'.
                fileName = fileName.replace(c.toString(), "_")
            }

            // Equal titles map to the same path in the cache directory.
            val savePath = File(btn.context.cacheDir, fileName).path

            // With autoname false the archive is written to exactly savePath; the callback gets
            // that path on success or null on failure.
            b.saveWebView.saveWebArchive(savePath, false) { savedPath ->
                b.saveButton.isEnabled = true

                if (savedPath != null) {
                    try {
                        // Scan errors are caught and printed so they do not stop the saved file
                        // from being opened.
                        MediaScannerConnection.scanFile(context, arrayOf(savedPath), arrayOf("multipart/related"), null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    (activity as? MainActivity)?.openSaveFileFragment(savedPath)
                } else if (view != null) {
                    // The save finishes asynchronously, so the view check guards requireView,
                    // which would throw after the view is destroyed.
                    Snackbar.make(this@SaveFragment.requireView(), getString(R.string.error_file_save), Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun initOnDone(b: FragmentSaveBinding) {
        // Both the Done action and a hardware Enter key load the typed address; every editor
        // action is reported as consumed.
        b.saveUrlEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                val webView = b.saveWebView

                // The != false check treats a missing view or context as having network, so
                // loading goes ahead.
                if (view?.context?.isNetworkEnabled() != false) {
                    webView.stopLoading()

                    val url = b.saveUrlEditText.text?.toString()

                    // Blank or null input is consumed without loading anything.
                    if (url?.isNotBlank() != true) {
                        return@setOnEditorActionListener true
                    }

                    webView.loadUrl(
                        if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
                            url
                        } else {
                            "https://$url"
                        }
                    )

                    b.saveUrlEditText.clearFocus()

                    // The keyboard is hidden only when the view has a window token, which
                    // hideKeyboard needs.
                    if (this.view?.windowToken != null) {
                        webView.context?.hideKeyboard(requireView().windowToken)
                    }
                }
            }

            return@setOnEditorActionListener true
        }
    }

    private fun initWebView(b: FragmentSaveBinding) {
        val wvClient = SaveWebViewClient(lifecycleScope)
        // Values below 100 update the bar; at 100 the bar is left alone, since loadEndedListener
        // hides it.
        val wvcClient = SaveChromeClient().also { wvcClient ->
            wvcClient.progressListener =  { newProgress ->
                if (newProgress < 100) {
                    // Animated setProgress exists from API 24; older versions set the value
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        b.saveProgressBar.setProgress(newProgress, true)
                    } else {
                        b.saveProgressBar.progress = newProgress
                    }
                }
            }
        }

        // The save button is hidden during loading and comes back, with the bar hidden, when
        // loading ends.
        wvClient.loadStartedListener = {
            log("load_started")

            b.saveButton.hideFaded()
            b.saveProgressBar.visibility = View.VISIBLE
        }

        wvClient.loadEndedListener = {
            log("load_ended")

            b.saveButton.showFaded()
            b.saveProgressBar.visibility = View.GONE
        }

        b.saveWebView.also { wv ->
            wv.webViewClient = wvClient
            wv.webChromeClient = wvcClient
            wv.settings.also {
                it.javaScriptEnabled = true
                it.displayZoomControls = false
                it.setSupportZoom(true)
                it.allowFileAccess = true
                it.allowContentAccess = true
                it.domStorageEnabled = true
            }

            wv.setBackgroundColor(Color.TRANSPARENT)
        }

        // The address box mirrors the preloaded URL and loses focus so the keyboard does not stay
        // open.
        baseUrl?.let {
            b.saveWebView.loadUrl(it)
            b.saveUrlEditText.setText(it)
            b.saveUrlEditText.clearFocus()

            if (this.view?.windowToken != null) {
                context?.hideKeyboard(requireView().windowToken)
            }
        }
    }

    private fun initMoreButton(b: FragmentSaveBinding) {
        // One popup per view, anchored to the more button; refresh reloads the page and stop halts
        // the current load.
        val morePopup = PopupMenu(context, b.saveMore).also {
            it.inflate(R.menu.save_menu)
            it.setOnMenuItemClickListener { i ->
                when (i.itemId) {
                    R.id.save_refresh -> b.saveWebView.reload()
                    R.id.save_stop -> b.saveWebView.stopLoading()
                }

                // Any item, including unknown ids, is reported as handled.
                return@setOnMenuItemClickListener true
            }
        }

        b.saveMore.setOnClickListener {
            morePopup.show()
        }
    }

    companion object {
        private const val ARG_URL = "ARG_URL"

        /**
         * A null url is still stored, so baseUrl later reads null and no page is preloaded.
         */
        fun getInstance(url: String? = null): SaveFragment {
            return SaveFragment().apply {
                arguments = bundleOf(ARG_URL to url)
                enterTransition = Fade(Fade.IN)
                exitTransition = Fade(Fade.OUT)
            }
        }
    }

}
