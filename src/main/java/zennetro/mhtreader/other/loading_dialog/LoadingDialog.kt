/*
 * Shows a modal progress dialog with a spinner and a fixed message, built in code rather than from
 * a layout resource. show creates and tracks a fresh dialog, and hide dismisses it and drops the
 * reference. getDialog returns another fresh dialog that this class does not track, so hide never
 * dismisses it.
 */
package zennetro.mhtreader.other.loading_dialog

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import zennetro.mhtreader.R

class LoadingDialog(private val context: Context) {
    private var alertDialog: AlertDialog? = null

    private fun getDialogBuilder(): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context, R.style.ProgressDialogStyle)

        val layout = LinearLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.gravity = Gravity.CENTER
        // 16dp is converted with the system display metrics, giving 32 pixels at density 2.0.
        val padding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.orientation = LinearLayout.VERTICAL

        val progress = ProgressBar(layout.context)
        progress.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(progress.context, R.color.colorSecondary))
        layout.addView(progress)

        val textView = TextView(layout.context)
        textView.setTextColor(Color.WHITE)
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        textView.textSize = 16f
        textView.gravity = Gravity.CENTER
        textView.setPadding(
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
                .toInt(),
            0,
            0
        )
        textView.text = "Working...\nPlease, do not close the app"
        layout.addView(textView)

        // Not cancelable, so back presses and outside touches do not close it; only hide or
        // dismiss does.
        return builder.setView(layout)
            .setCancelable(false)
    }

    fun show() {
        // Calling show twice replaces the stored reference, and hide then dismisses only the newer
        // dialog.
        alertDialog = getDialogBuilder().create()

        alertDialog?.show()
    }

    fun hide() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    fun getDialog(): AlertDialog = getDialogBuilder().create()
}
