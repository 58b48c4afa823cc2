/*
 * Copies user-picked documents and document trees, reached through the Storage Access Framework,
 * and plain file paths into a local folder, returning the new path or null. copyFolderUri mirrors
 * a tree: it creates the destination folder, then walks the children, recursing through
 * copyFolderDocument for subfolders and copying files with copyDocumentFileUri at the top level
 * and copyDocumentUri deeper down. Names pass through fileNameOf, which strips any leading path
 * and rejects empty, "." and ".." names, so each copy is written directly inside its target
 * folder.
 */
package zennetro.mhtreader.other

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileHelperUtil {

    /**
     * Copies the document behind [uri] into [toFolder] as a plain file.
     * Files without an extension get ".mht" appended.
     * @param context context used to resolve the uri
     * @param uri document to copy
     * @param toFolder destination folder path
     * @return copied file path
     */
    fun copyDocumentUri(context: Context, uri: Uri, toFolder: String): String? {
        val document = DocumentFile.fromSingleUri(context, uri) ?: return null
        var fileName = fileNameOf(document.name) ?: "Unnamed file"
        // "page" becomes "page.mht" while "page.html" is kept; the fallback "Unnamed file" has no
        // dot either, so it also gains the suffix.
        if (fileName.substringAfterLast(".", "").isNullOrBlank()) fileName += ".mht"
        return try {
            // Opening the stream inside the try means a failing resolver returns null instead of
            // throwing.
            val inputStream = context.contentResolver.openInputStream(document.uri) ?: return null
            // An existing file with the same name is overwritten.
            val destinationFile = File(File(toFolder), fileName)
            inputStream.use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            destinationFile.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun copyFolderUri(context: Context, uri: Uri, toFolder: String): String? {
        val folderDocument = DocumentFile.fromTreeUri(context, uri) ?: return null
        val folderName = fileNameOf(folderDocument.name) ?: "Unnamed Folder"
        val destinationFolder = File(toFolder, folderName)
        if (!destinationFolder.exists()) {
            // mkdir creates only this one level, so toFolder must already exist; its result is not
            // checked.
            destinationFolder.mkdir()
        }

        log("files in folder" + folderDocument.listFiles().joinToString(", "))
        folderDocument.listFiles().forEach { file ->
            if (file.isDirectory) {
                copyFolderDocument(context, file.uri, destinationFolder.path)
            } else {
                // Top-level files keep their own name and are skipped if it is unusable, unlike
                // nested files, which go through copyDocumentUri and may gain the .mht suffix.
                copyDocumentFileUri(context, file.uri, destinationFolder.path)
            }
        }
        return destinationFolder.path
    }

    private fun copyDocumentFileUri(context: Context, uri: Uri, toFolder: String): String? {
        val document = DocumentFile.fromSingleUri(context, uri) ?: return null
        // A missing or unusable name skips the file instead of inventing one.
        val fileName = fileNameOf(document.name) ?: return null
        val inputStream = context.contentResolver.openInputStream(document.uri) ?: return null
        val destinationFile = File(toFolder, fileName)
        return try {
            inputStream.use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            destinationFile.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun copyFolderDocument(context: Context, folder: Uri, toFolder: String) {
        val folderDocument = DocumentFile.fromTreeUri(context, folder)
        // A null folder document still produces an "Unnamed Folder" directory, with nothing copied
        // into it.
        val folderName = fileNameOf(folderDocument?.name) ?: "Unnamed Folder"
        val destinationFolder = File(toFolder, folderName)
        if (!destinationFolder.exists()) {
            destinationFolder.mkdir()
        }
        folderDocument?.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                copyFolderDocument(context, file.uri, destinationFolder.path)
            } else {
                copyDocumentUri(context, file.uri, destinationFolder.path)
            }
        }
    }


    private fun fileNameOf(name: String?): String? {
        // Both '/' and the platform separator are stripped, so "a/b/page.mht" gives "page.mht",
        // while "dir/" leaves an empty string and so null.
        val last = name?.substringAfterLast('/')?.substringAfterLast(File.separatorChar)
        return if (last.isNullOrEmpty() || last == "." || last == "..") null else last
    }

    fun copyFilePath(filePath: String, toFolder: String): String? {
        // The part after the last '/' becomes the copy's name, e.g. "/sdcard/x/page.mht" is
        // written to toFolder/page.mht.
        val filePathName = filePath.substringAfterLast("/")
        val file = File(toFolder, filePathName)

        return try {
            FileOutputStream(file).use { output ->
                FileInputStream(File(filePath)).use { input ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            file.path
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed copy deletes the destination, so no partial file is left behind.
            file.delete()
            null
        }
    }
}
