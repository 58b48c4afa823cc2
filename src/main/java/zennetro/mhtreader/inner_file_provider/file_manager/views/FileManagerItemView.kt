/*
 * Renders one entry of a file list as a clickable column with an icon above a caption, and hands
 * the entry's full path to the caller on tap or long press. The text after the last dot decides
 * whether a file is supported. Supported files get an icon tinted with the theme's secondary
 * colour and a caption without the extension. Other files are dimmed, tinted with the onBackground
 * colour and keep their full name. Folders are never treated as supported, so they are shown at
 * full opacity with their whole name.
 */
package zennetro.mhtreader.inner_file_provider.file_manager.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import zennetro.mhtreader.R
import zennetro.mhtreader.other.Utils
import zennetro.mhtreader.other.log

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileManagerItemView(isDirectory: Boolean, path: String, onClick : (String) -> Unit, onLongClick : (String) -> Unit) {
    // The name is the text after the last slash, so "docs/page.mht" gives "page.mht". A path with
    // no slash is returned whole.
    val title = path.substringAfterLast("/")
    // With no dot, substringAfterLast returns the whole path, so "docs/README" yields
    // "docs/README" as the extension. A dot in a folder segment, as in "a.b/file", yields
    // "b/file".
    val ext = path.substringAfterLast(".").trim()
    // Only files are judged by extension, so a folder named like a file keeps its whole name.
    val isSupported = !isDirectory && Utils.isSupportedFormat(ext)
    Column(
        modifier = Modifier
            .combinedClickable(
                onLongClick = {
                    onLongClick(path)
                },
                onClick = {
                    onClick(path)
                }
            )
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val alpha : Float
        val painter : Painter
        val filter : ColorFilter
        // isSupported already excludes folders, so this branch always picks the file icon.
        if(isSupported){
            log("isSupported")
            painter = painterResource(if (isDirectory) R.drawable.ic_folder else R.drawable.ic_file)
            alpha = 1f
            filter = ColorFilter.tint(MaterialTheme.colors.secondary)
        }
        else{
            painter = painterResource(if (isDirectory) R.drawable.ic_folder else R.drawable.ic_file)
            // unsupported files are dimmed, folders are not
            alpha = if(!isDirectory) 0.6f else 1f
            filter = ColorFilter.tint(MaterialTheme.colors.onBackground)
        }
        Image(
            painter,
            contentDescription = title,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .size(52.dp),
            alpha = alpha,
            colorFilter = filter
        )
        // A supported "page.mht" is captioned "page". Only the last extension is cut, so "a.b.mht"
        // becomes "a.b".
        Text(
            text = if(isSupported) title.substringBeforeLast(".") else title,
            modifier = Modifier
                .padding(top = 8.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}
@Preview
@Composable
fun Preview_FolderView(){
    // A folder whose path has no dot shows the caption "some_title" at full opacity.
    FileManagerItemView(true,"somename/some_title",{},{})
}
