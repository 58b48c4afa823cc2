/*
 * Mutable list-row data: title, path, extension, and directory and back-row flags that default to
 * false.
 */
package zennetro.mhtreader.other

data class FileModel(
    var title: String,
    var path: String,
    var isDirectory: Boolean = false,
    var extension: String,
    var isBackRow: Boolean = false,
)
