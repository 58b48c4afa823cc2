/*
 * Inflates the permission screen and ties its button to a request for external-storage read
 * access. The request goes through the host activity, so the answer arrives there and this
 * fragment keeps no state about it; each click asks again.
 */
package zennetro.msgfilereader.permfragment

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import zennetro.mhtreader.databinding.FragmentPermissionBinding

/**
 * Asks for storage access; the activity's onRequestPermissionsResult takes the answer (code 747).
 */
class PermRequestFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPermissionBinding.inflate(inflater, container, false).apply {
            mainButtonPerms.setOnClickListener {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 747)
            }
        }.root

    companion object {
        fun newInstance() = PermRequestFragment()
    }
}
