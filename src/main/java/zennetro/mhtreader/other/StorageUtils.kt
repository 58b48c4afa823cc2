package zennetro.mhtreader.other

import android.content.Context
import android.os.Environment

object StorageUtils {

    /**
     * The root of each mounted storage volume: primary external storage first, then the others,
     * each found from the app's own files folder on it (<root>/Android/data/<package>/files).
     */
    fun getStorageDirectories(context: Context?): List<String> =
        context?.getExternalFilesDirs(null).orEmpty()
            .filterNotNull()
            .filter { Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
            .map { it.path.substringBefore("/Android/") }
            .distinct()
}
