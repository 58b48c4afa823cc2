package zennetro.mhtreader

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zennetro.mhtreader.inner_file_provider.InnerRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startsOnTheStorageFolderTitledWithTheAppName() {
        val app = ApplicationProvider.getApplicationContext<App>()
        File(InnerRepository.getRootDirectory(app), "page.mht").writeText("x")
        launch()
        compose.onNodeWithText(app.getString(R.string.app_name)).assertExists()
        compose.onNodeWithText("page").assertExists()
    }
}
