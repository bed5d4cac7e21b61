/*
 * Defines the four app tabs, each pairing a Persian label with a filled Material icon; declaration
 * order sets each tab's ordinal.
 */
package ir.oblarex.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.ui.graphics.vector.ImageVector

enum class Tab(val label: String, val icon: ImageVector) {
    SHOA("مصاحبه‌ها", Icons.Filled.Podcasts),
    TOOLS("دم‌دستی‌ها", Icons.Filled.Handyman),
    UPDATES("به‌روزباش", Icons.Filled.Gavel),
    CONSULT("مشاوره", Icons.Filled.SupportAgent),
}
