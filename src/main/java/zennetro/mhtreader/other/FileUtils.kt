package zennetro.mhtreader.other

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {

    /**
     * The file path behind a file: uri, or the content resolver's _data column for a content: uri;
     * an empty path when the uri names no file.
     */
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path.orEmpty()
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && cursor.moveToFirst()) return cursor.getString(column).orEmpty()
        }
        return ""
    }
}
