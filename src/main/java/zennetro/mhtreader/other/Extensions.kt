/*
 * Small context and view helpers: a short toast, debug logging under one tag, keyboard hiding, a
 * network check, and alpha fades that show or hide a view over 300 ms. The fades keep their
 * running animator in the view's tag, and each first ends whatever animator is stored there, so a
 * hide and a show never run together, then stores its own. Any other use of that tag breaks this
 * hand-off.
 */
package zennetro.mhtreader.other

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun View.hideFaded() {
    (tag as? ObjectAnimator)?.end()
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
        duration = 300
        addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Visibility drops only after the fade ends, and INVISIBLE, unlike GONE, keeps the
                // view's layout space.
                visibility = View.INVISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
    }
    animator.start()
    tag = animator
}
fun View.showFaded() {
    (tag as? ObjectAnimator)?.end()
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
        duration = 300
        addListener(object : Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                visibility = View.VISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
    }
    animator.start()
    tag = animator
}

fun log(data: String) {
    Log.d("mht_", data)
}

fun Context.hideKeyboard(token: IBinder) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(token, 0)
}

fun Context.isNetworkEnabled(): Boolean {
    val networkConnectivity =
        getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
    val network = networkConnectivity.activeNetwork ?: return false
    // An active network counts only if it uses Wi-Fi, cellular or Ethernet; any other transport, a
    // missing connectivity service or no active network gives false.
    return networkConnectivity.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            || networkConnectivity.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            || networkConnectivity.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
}
