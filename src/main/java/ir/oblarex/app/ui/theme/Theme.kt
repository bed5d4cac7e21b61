/*
 * Sets the app's Material 3 look. Brand color constants feed a light and a dark color scheme, and
 * one bundled font family feeds a typography set. OblarexTheme picks a scheme from a dark flag and
 * wraps its content in MaterialTheme with that typography. The flag defaults to the system
 * setting, so callers can force either mode.
 */
package ir.oblarex.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import ir.oblarex.app.R

// ── Shoa Green brand ──
val ShoaGreen = Color(0xFF57B894)
val ShoaGreenDeep = Color(0xFF2E8C6C)

/**
 * BrandDeep is both primary and onPrimaryContainer in the light scheme, so changing it shifts
 * buttons and container text together.
 */
val BrandDeep = Color(0xFF1E5C48)
val BrandSoft = Color(0xFF2E7D63)
/**
 * BrandInk is the dark background and also dark onPrimary, so text on dark-mode primary elements
 * matches the page background.
 */
val BrandInk = Color(0xFF0D211A)

/**
 * Gold is only the light secondary; the dark scheme uses GoldBright for both primary and
 * secondary.
 */
val Gold = Color(0xFFC9A227)
val GoldBright = Color(0xFFE3C063)
/**
 * GoldSoft is the light secondaryContainer and the dark onSecondaryContainer.
 */
val GoldSoft = Color(0xFFF1E3B5)

/**
 * Ivory is both the light background and light onPrimary.
 */
val Ivory = Color(0xFFF8F6F0)
/**
 * UpGreen is not referenced by either scheme here; it is public so other code can use it, while
 * DownRed is the light error color.
 */
val UpGreen = Color(0xFF1E8E5A)
val DownRed = Color(0xFFB8322A)

/**
 * Any role not named here keeps the lightColorScheme default, not a brand color.
 */
private val Light = lightColorScheme(
    primary = BrandDeep,
    onPrimary = Ivory,
    primaryContainer = Color(0xFFD7EEE4),
    onPrimaryContainer = BrandDeep,
    secondary = Gold,
    onSecondary = Color(0xFF2A1F00),
    secondaryContainer = GoldSoft,
    onSecondaryContainer = Color(0xFF3D2E00),
    tertiary = ShoaGreenDeep,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFDDF3EA),
    onTertiaryContainer = Color(0xFF0F3D2E),
    background = Ivory,
    onBackground = Color(0xFF15202B),
    surface = Color.White,
    onSurface = Color(0xFF15202B),
    surfaceVariant = Color(0xFFEEEBE2),
    onSurfaceVariant = Color(0xFF4E5A66),
    error = DownRed,
    errorContainer = Color(0xFFF8E1DE),
    onErrorContainer = Color(0xFF5A1610),
    outline = Color(0xFFC9C3B3),
)

/**
 * Primary and secondary are both GoldBright, so the two accents look alike in dark mode; unnamed
 * roles keep darkColorScheme defaults.
 */
private val Dark = darkColorScheme(
    primary = GoldBright,
    onPrimary = BrandInk,
    primaryContainer = BrandSoft,
    onPrimaryContainer = Color(0xFFDDEFE7),
    secondary = GoldBright,
    onSecondary = Color(0xFF3A2C00),
    secondaryContainer = Color(0xFF4D3B00),
    onSecondaryContainer = GoldSoft,
    tertiary = Color(0xFF7ED2BC),
    onTertiary = Color(0xFF00382A),
    tertiaryContainer = Color(0xFF1E4D3F),
    onTertiaryContainer = Color(0xFFCDEFE2),
    background = BrandInk,
    onBackground = Color(0xFFE6E9EE),
    surface = Color(0xFF15291F),
    onSurface = Color(0xFFE6E9EE),
    surfaceVariant = Color(0xFF213A2F),
    onSurfaceVariant = Color(0xFFB7C9BF),
    error = Color(0xFFF2B8B5),
    errorContainer = Color(0xFF5A1610),
    onErrorContainer = Color(0xFFF8E1DE),
    outline = Color(0xFF3E5A4E),
)

// Vazirmatn — primary Persian UI typeface (bundled, offline).
val Vazir = FontFamily(
    Font(R.font.vazirmatn_regular, FontWeight.Normal),
    Font(R.font.vazirmatn_medium, FontWeight.Medium),
    Font(R.font.vazirmatn_medium, FontWeight.SemiBold),
    Font(R.font.vazirmatn_bold, FontWeight.Bold)
)

/**
 * Styles not listed keep Material defaults, which do not use Vazir. Body and label styles without
 * a weight use Normal, so they take the regular file. SemiBold styles use the medium file, because
 * Vazir maps SemiBold to it.
 */
private val AppTypography = Typography(
    displaySmall = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.Bold,
        fontSize = 30.sp, lineHeight = 42.sp
    ),
    headlineSmall = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.Bold,
        fontSize = 21.sp, lineHeight = 32.sp
    ),
    titleLarge = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.Bold,
        fontSize = 19.sp, lineHeight = 30.sp
    ),
    titleMedium = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp, lineHeight = 26.sp
    ),
    titleSmall = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp, lineHeight = 22.sp
    ),
    bodyLarge = TextStyle(fontFamily = Vazir, fontSize = 16.sp, lineHeight = 28.sp),
    bodyMedium = TextStyle(fontFamily = Vazir, fontSize = 14.sp, lineHeight = 25.sp),
    bodySmall = TextStyle(fontFamily = Vazir, fontSize = 12.5.sp, lineHeight = 21.sp),
    labelLarge = TextStyle(
        fontFamily = Vazir, fontWeight = FontWeight.Medium,
        fontSize = 14.sp, lineHeight = 22.sp
    ),
    labelMedium = TextStyle(fontFamily = Vazir, fontSize = 12.sp, lineHeight = 18.sp),
    labelSmall = TextStyle(fontFamily = Vazir, fontSize = 11.sp, lineHeight = 16.sp)
)

@Composable
fun OblarexTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The color scheme is chosen once per composition from darkTheme, and typography is the same
    // in both modes.
    MaterialTheme(
        colorScheme = if (darkTheme) Dark else Light,
        typography = AppTypography,
    ) {
        // Force RTL layout regardless of the device's system language.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // Content sees the chosen theme and a right-to-left layout direction, because the
            // provider sits inside MaterialTheme.
            content()
        }
    }
}
