/*
 * Shows one saved web page file in a WebView, loading it from a path that getInstance stores in
 * the fragment arguments and getPath reads back. onViewCreated configures the WebView, loads the
 * file and wires up the parts around it: a top bar that fades with scrolling, a search panel
 * opened with a circular reveal, a fullscreen toggle, printing, and a background check for the
 * next file in the same folder. The view binding exists only between onCreateView and
 * onDestroyView, so every callback reads it through nullable calls. isFullScreen is shared by the
 * fullscreen button and onStop, which restores the system bars when the fragment stops.
 */
package zennetro.mhtreader.show

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.databinding.FragmentShowBinding
import zennetro.mhtreader.other.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowFragment : Fragment() {

    /**
     * Tracks whether the fullscreen button has hidden the system bars; the button's click handler
     * toggles it and onStop clears it.
     */
    private var isFullScreen = false
    /**
     * Both bar animators are built once in onViewCreated and kept here, so hideButtons and
     * showButtons can check whether one is already under way before starting it.
     */
    private var showTopAnim: ObjectAnimator? = null
    private var hideTopAnim: ObjectAnimator? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; it is null outside the view's lifetime,
     * which is why the listeners and animation callbacks use safe calls.
     */
    internal var binding: FragmentShowBinding? = null

    private fun getPath(): String {
        return arguments?.getString(ARGS_PATH) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentShowBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion holds here because onCreateView assigned the binding just before
        // this callback.
        val b = binding!!
        with(b) {

            // Registering with viewLifecycleOwner removes the callback when the view is destroyed;
            // the back stack pop is passed as the block to showAds.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    (activity as? MainActivity)?.showAds {
                        parentFragmentManager.popBackStack()
                    }
                }
            })

            with(showWebView) {
                webChromeClient = AppWebChromeClient(this).apply { progressListener = progressListener(b) }
                // clear history
                clearHistory()
                // set background color
                setBackgroundColor(Color.TRANSPARENT)
                with(settings) {
                    saveFormData = false
                    javaScriptEnabled = true
                    javaScriptCanOpenWindowsAutomatically = true
                    setSupportZoom(true)
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    builtInZoomControls = true
                    // but hides zoom bar
                    displayZoomControls = false
                    // we need to load resources from .mht file
                    allowFileAccess = true
                    // Algorithmic darkening exists only from API 33, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        isAlgorithmicDarkeningAllowed = true
                    }
                    // Together with clearCache(true) below, this makes the page load from the file
                    // each time rather than from a cached copy.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    allowUniversalAccessFromFileURLs = false
                }
                webViewClient = AppWebViewClient().apply { setOnFinishedLoading(finishedLoadingListener(b)) }
                clearCache(true)
                loadUrl("file://${getPath()}")
            }

            // Sets the title and up navigation on the activity's action bar, then hides that bar,
            // because this screen uses its own bar container instead.
            setActionBarTitle()

            initSearchBar()

            showBarContainer.showSearchButton.setOnClickListener { showSearch() }
            showBarContainer.showBackButton.setOnClickListener { activity?.onBackPressed() }
            showBarContainer.showPrintButton.setOnClickListener { startWebPagePrint(showWebView) }

            // Both animators change only the bar container's alpha over 300 ms, fading it in here
            // and out below.
            showTopAnim = ObjectAnimator.ofFloat(showBarContainer.root, View.ALPHA, 0f, 1f).apply {
                duration = 300
                addListener(showTopStartListener(b))
            }
            hideTopAnim = ObjectAnimator.ofFloat(showBarContainer.root, View.ALPHA, 1f, 0f).apply {
                duration = 300
                addListener(showTopEndListener(b))
            }
            // The bar hides while the page is scrolled down and shows again at the top.
            showWebView.scrollYListener = { scrolledDown -> if (scrolledDown) hideButtons() else showButtons() }

            // Uses the legacy systemUiVisibility flags; with IMMERSIVE the bars stay hidden during
            // interaction until the user swipes them back from an edge.
            showBarContainer.showFullscreen.setOnClickListener {
                val decorView = activity?.window?.decorView
                if (isFullScreen) {
                    // Show status bar and navigation bar
                    decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    isFullScreen = false
                } else {
                    // Hide status bar and navigation bar
                    decorView?.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE)
                    isFullScreen = true
                }
            }
            initNextButton()
        }
    }

    override fun onStop() {
        super.onStop()
        // Resets the bars and the flag, so the next tap on the fullscreen button hides them again.
        if (isFullScreen) {
            // Show status bar and navigation bar
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            isFullScreen = false
        }
    }

    /**
     * The title is the last path segment, so "/a/b/page.mht" shows "page.mht".
     */
    private fun setActionBarTitle() {
        (activity as? AppCompatActivity)?.supportActionBar?.title = File(getPath()).name
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    /**
     * Acts only while the bar is VISIBLE and the hide animation is neither started nor running, so
     * repeated scroll events don't restart it midway; the state is judged by visibility, not by
     * alpha.
     */
    private fun hideButtons() {
        if(binding?.showBarContainer?.root?.visibility == View.VISIBLE) {
            if(hideTopAnim?.isRunning == false && hideTopAnim?.isStarted == false) {
                hideTopAnim?.start()
            }
        }
    }

    /**
     * Mirror of hideButtons: it starts the fade-in only when the bar is not VISIBLE and the show
     * animation is idle.
     */
    private fun showButtons() {
        if(binding?.showBarContainer?.root?.visibility != View.VISIBLE) {
            if(showTopAnim?.isRunning == false && showTopAnim?.isStarted == false) {
                showTopAnim?.start()
            }
        }
    }

    /**
     * The reveal is centred on the search button's middle, for example a button at x=40 that is 48
     * wide gives a centre x of 64, and it grows from radius 0 to the container's full width.
     */
    private fun showSearch() {
        binding?.let { b ->
            val buttonX = b.showBarContainer.showSearchButton.x.toInt()
            val buttonY = b.showBarContainer.showSearchButton.y.toInt()
            b.showSearchContainer.root.run {
                ViewAnimationUtils.createCircularReveal(
                    this,
                    buttonX + b.showBarContainer.showSearchButton.width / 2,
                    buttonY + b.showBarContainer.showSearchButton.height / 2,
                    0f,
                    width.toFloat()
                ).apply {
                    duration = 300
                    addListener(showSearchStartListener(b))
                    addListener(showSearchEndListener(b))
                }.start()
            }
        }
    }

    /**
     * Fades the search container out and the top bar back in at the same time, both over 300 ms,
     * in a single AnimatorSet.
     */
    private fun hideSearch() {
        val hideAnim = ObjectAnimator.ofFloat(binding?.showSearchContainer?.root, View.ALPHA, 1f, 0f).apply {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // After the fade the container is set to GONE, so it no longer takes up space
                    // or receives touches.
                    binding?.showSearchContainer?.root?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        val showAnim = ObjectAnimator.ofFloat(binding?.showBarContainer?.root, View.ALPHA, 0f, 1f).apply {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The bar becomes VISIBLE as the fade starts, so the rise from alpha 0 can be
                    // seen and showButtons sees it as shown.
                    binding?.showBarContainer?.root?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        AnimatorSet().apply {
            playTogether(hideAnim, showAnim)
        }.start()
    }

    private fun initSearchBar() {
        binding?.showSearchContainer?.showSearchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Blank input is ignored, so clearing the field keeps the previous highlights;
                // findAllAsync highlights every match and returns without waiting for the results.
                if (!s.isNullOrBlank()) {
                    binding?.showWebView?.findAllAsync(s.toString())
                }
            }
        })

        binding?.showSearchContainer?.showNextSearch?.setOnClickListener {
            // findNext(true) moves forward to the next match and findNext(false) moves back to the
            // previous one.
            binding?.showWebView?.findNext(true)
        }
        binding?.showSearchContainer?.showPrevSearch?.setOnClickListener {
            binding?.showWebView?.findNext(false)
        }
        binding?.showSearchContainer?.showCloseSearch?.setOnClickListener {
            // The highlights are removed before the panel closes, so they don't stay on the page.
            binding?.showWebView?.clearMatches()
            hideSearch()
        }
    }

    private fun initNextButton() {
        // Lists the folder on Dispatchers.Default to keep disk access off the main thread;
        // lifecycleScope cancels the work when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            try {
                val path = getPath()
                // For "/a/b/page.mht", dirPath is "/a/b" and fileName is "page.mht".
                val dirPath = path.substringBeforeLast("/")
                val dir = File(dirPath)
                if(!dir.listFiles().isNullOrEmpty()) {
                    // Only regular files are kept, and "next" means the entry right after the
                    // current file in the order the listing returns.
                    val supportedList = dir.listFiles().orEmpty().filter { !it.isDirectory }
                    val fileName = path.substringAfterLast("/")
                    val currentFileIndex =
                        supportedList.indexOfFirst { it.name == fileName }
                    if (currentFileIndex != -1) {
                        // getOrNull yields null when the current file is the last entry, so
                        // nothing is loaded in that case.
                        val file = supportedList.getOrNull(currentFileIndex + 1)
                        if (file != null && Utils.isSupportedFormat(file.extension)) {
                            // loadNextFile runs on the main thread, switched to from the
                            // background dispatcher.
                            withContext(Dispatchers.Main) {
                                loadNextFile(this@ShowFragment, file)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception during listing or lookup is printed and swallowed, so no next file
                // is handled.
                e.printStackTrace()
            }
        }
    }

    private fun startWebPagePrint(webView: WebView) {
        // The nullable cast means that with no context attached, the final print call is skipped
        // silently.
        val printManager =
            context?.getSystemService(Context.PRINT_SERVICE) as PrintManager?

        // Create a PrintDocumentAdapter from the WebView
        val printAdapter = webView.createPrintDocumentAdapter()

        // Create  print job
        val jobName = "${System.currentTimeMillis()}"
        // Only the A4 media size is preset; the system print dialog covers the other options.
        val printAttributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .build()

        // Start the print job
        printManager?.print(jobName, printAdapter, printAttributes)
    }

    companion object {

        private const val ARGS_PATH = "ARGS_PATH"

        /**
         * The path travels in the arguments Bundle, so a fragment recreated by the system can
         * still read it through getPath; fade transitions are set for entering and leaving.
         */
        fun getInstance(path: String): ShowFragment {
            val f = ShowFragment()
            val b = Bundle()
            b.putString(ARGS_PATH, path)
            f.arguments = b
            f.enterTransition = Fade(Fade.IN)
            f.exitTransition = Fade(Fade.OUT)
            return f
        }
    }
}
