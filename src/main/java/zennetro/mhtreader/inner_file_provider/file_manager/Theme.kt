/*
 * Wraps composable content in a Material theme whose palette follows the system dark-mode setting,
 * with primary and surface colors taken from app resources.
 */
package zennetro.mhtreader.inner_file_provider.file_manager

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import zennetro.mhtreader.R

@Composable
fun Theme(content: @Composable() () -> Unit) {
    // The light palette reuses colorPrimary for secondary, and unset slots keep Material's light
    // defaults.
    val LightColors = lightColors(
        primary = colorResource(id = R.color.colorPrimary),
        secondary = colorResource(id = R.color.colorPrimary),
        surface = colorResource(id = R.color.colorSurface),
    )

    // The dark palette forces a black background and white content on primary and secondary, and
    // other slots keep the dark defaults.
    val DarkColors = darkColors(
        primary = colorResource(id = R.color.colorPrimary),
        secondary = colorResource(id = R.color.colorSecondary),
        background = Color.Black,
        surface = colorResource(id = R.color.colorSurfaceNight),
        onPrimary = Color.White,
        onSecondary = Color.White
    )
    MaterialTheme(
        colors = if (isSystemInDarkTheme()) DarkColors else LightColors,
        content = content
    )
}
