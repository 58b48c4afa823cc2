/*
 * Pairs a display title with a file path; both fields are mutable.
 */
package zennetro.mhtreader.main

data class CacheFileModel(var title: String, var path: String)
