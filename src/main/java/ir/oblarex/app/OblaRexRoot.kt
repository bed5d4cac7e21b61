package ir.oblarex.app

import androidx.compose.runtime.Composable
import ir.oblarex.app.ui.AppRoot
import ir.oblarex.app.ui.theme.OblarexTheme

/** The whole app: the themed (right-to-left, Vazir) [AppRoot]. */
@Composable
fun OblaRexRoot() {
    OblarexTheme { AppRoot() }
}
