package zennetro.mhtreader.show

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import zennetro.mhtreader.MainActivity
import zennetro.mhtreader.databinding.FragmentShowBinding
import java.io.File

/**
 * Shows the progress bar with the page's progress while it loads, and hides it at 100.
 */
fun progressListener(b: FragmentShowBinding): (Int) -> Unit = { progress ->
    if (progress < 100) {
        b.showProgress.visibility = View.VISIBLE
        b.showProgress.progress = progress
    } else {
        b.showProgress.visibility = View.GONE
    }
}

fun finishedLoadingListener(b: FragmentShowBinding): () -> Unit = {
    b.showProgress.visibility = View.GONE
}

/**
 * The top bar becomes visible as its fade-in starts.
 */
fun showTopStartListener(b: FragmentShowBinding): Animator.AnimatorListener = object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        b.showBarContainer.root.visibility = View.VISIBLE
    }
}

/**
 * The top bar is hidden once its fade-out ends.
 */
fun showTopEndListener(b: FragmentShowBinding): Animator.AnimatorListener = object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        b.showBarContainer.root.visibility = View.GONE
    }
}

/**
 * The search bar shows as its reveal starts; hideSearch faded it out before, so its alpha is reset.
 */
fun showSearchStartListener(b: FragmentShowBinding): Animator.AnimatorListener = object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        b.showSearchContainer.root.alpha = 1f
        b.showSearchContainer.root.visibility = View.VISIBLE
    }
}

/**
 * Once the search bar is revealed, the top bar under it is hidden; hideSearch brings it back.
 */
fun showSearchEndListener(b: FragmentShowBinding): Animator.AnimatorListener = showTopEndListener(b)

/**
 * Shows the bar's next button, which opens [file] in the viewer.
 */
fun loadNextFile(fragment: ShowFragment, file: File) {
    fragment.binding?.showBarContainer?.showNextButton?.apply {
        visibility = View.VISIBLE
        setOnClickListener { (fragment.activity as? MainActivity)?.openShowFragment(file.path) }
    }
}
