/*
 * Base fragment that fades its subclasses in and out during fragment transactions.
 */
package zennetro.mhtreader.inner_file_provider.file_manager

import androidx.fragment.app.Fragment
import androidx.transition.Fade

open class InnerBaseFragment : Fragment() {
    init {
        enterTransition = Fade()
        exitTransition = Fade()
    }
}
