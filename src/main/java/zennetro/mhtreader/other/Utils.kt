/*
 * Collects small shared helpers for recognising readable page formats by extension, listing a
 * folder for the file browser, asking the media scanner to index a file and building ad requests.
 * getListFromPath calls isSupportedFormat to decide which plain files to keep. The two ad fields
 * are mutable process-wide state held by this object.
 */
package zennetro.mhtreader.other

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log
import com.google.android.gms.ads.AdRequest
import java.io.File
import java.util.Locale

object Utils {
    const val MHT_EXT = "mht"
    const val MHTML_EXT = "mhtml"
    const val HTM_EXT = "htm"
    const val HTML_EXT = "html"


    var adShowCount = 0
    var canShowAds = true

    /**
     * The extension is lower-cased with Locale.ROOT before comparing, so "MHT" and "Html" match.
     * Null, empty or whitespace-only input returns false.
     */
    fun isSupportedFormat(ext: String?) =
        !ext.isNullOrBlank() && (ext.toLowerCase(Locale.ROOT) == MHT_EXT || ext.toLowerCase(Locale.ROOT) == MHTML_EXT || ext.toLowerCase(Locale.ROOT) == HTM_EXT || ext.toLowerCase(Locale.ROOT) == HTML_EXT)

    fun getListFromPath(path: String): MutableList<FileModel> {
        val folder = File(path)

        Log.d("mht_", path)
        val list = mutableListOf<FileModel>()
        // listFiles returns null when the path is not a readable directory, so the result is an
        // empty list.
        val files = folder.listFiles() ?: return mutableListOf()

        for (file in files) {
            val entry = FileModel(file.name, file.path, false, "")
            if (file.isDirectory) {
                entry.isDirectory = true
            }

            entry.extension = file.extension
            list.add(entry)
        }

        // Directories first, then supported files, each sorted by title
        val directories = list.filter { it.isDirectory }
        val regularFiles = list.filterNot { it.isDirectory }
        val jointList = mutableListOf<FileModel>()
        jointList.addAll(directories.sortedBy { it.title })
        // Directories are kept whatever their extension, while plain files are dropped unless
        // supported. For example, a folder holding "docs/", "b.MHT" and "a.txt" yields docs then
        // b.MHT.
        jointList.addAll(regularFiles.filter { isSupportedFormat(it.extension) }.sortedBy { it.title })

        return jointList
    }

    fun addFileIntent(file: File?, context: Context?) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri: Uri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        context?.sendBroadcast(mediaScanIntent)

        // file must not be null, because the !! here throws on null.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file!!.absolutePath),
            null,
            null
        )

    }

    fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    fun isHtml(path: String): Boolean {
        // This takes the text after the last dot, or the whole path when there is no dot. The
        // comparison is case-sensitive, so "page.HTML" returns false, unlike isSupportedFormat.
        val ext = path.substringAfterLast(".")
        return ext == "html" || ext == "htm"
    }
}
