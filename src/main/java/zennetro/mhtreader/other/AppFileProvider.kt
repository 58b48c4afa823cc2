package zennetro.mhtreader.other

import androidx.core.content.FileProvider

/**
 * Just class needed to use File uri
 */
class AppFileProvider: FileProvider()
