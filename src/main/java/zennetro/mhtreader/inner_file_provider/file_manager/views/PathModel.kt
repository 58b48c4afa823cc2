/*
 * Holds a slash-separated path: title is its last segment, and up() drops that segment, with
 * refreshBool reset to false.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

data class PathModel(var path: String, var refreshBool: Boolean = false) {
    val title: String get() {
        return path.substringAfterLast("/")
    }
    fun up() : PathModel {
        return PathModel(path.substringBeforeLast("/"))
    }
}
