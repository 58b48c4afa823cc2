/*
 * Finds or creates a folder in the app's private storage and lists folder contents, plus a
 * generated sample listing.
 */
package zennetro.mhtreader.inner_file_provider

import android.content.Context
import java.io.File

object InnerRepository {

    fun getRootDirectory(context: Context) : File {
        val file = File(context.filesDir, "filesDir")
        // The folder is made only when absent, so repeated calls reuse it.
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    fun getFilesInFolder(path: String) : Array<File>? {
        return try {
            // Returns null, not an empty array, when the path is not a directory or can't be read.
            File(path).listFiles()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }

    fun getFilesInFolderTest(path: String) : List<File> {
        return try {
            val list = mutableListOf<File>()
            // Builds 21 paths for i = 0..20 without creating any file; even i ends in .mht and odd
            // i has no extension.
            for (i in 0 .. 20) {
                val path = path + "/" + "test_name____________$i" + if (i % 2 == 0) ".mht" else ""
                val file = File(path)
                list.add(file)
            }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }
}
