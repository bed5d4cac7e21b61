/*
 * Builds the reminders tab from ReminderViewModel's state flow: an input item, notices for a
 * missing permission or exact-alarm access, and then one lazy section per list in the state.
 * Notification permission lives in local state; it is seeded from canNotify and updated by the
 * permission launcher and on every resume. Calendar permission only starts vm.importCalendar once
 * it is granted. Each section appears only when it is non-empty, with a header and rows keyed by
 * reminder id through ItemKeyLookup and ReminderKey.
 */
package ir.oblarex.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.oblarex.app.reminder.ReminderItem

/** Every reminder row is keyed by its item's id. */
private val ReminderKey: (Any) -> Any = { (it as ReminderItem).id }

/** Android 13+ asks for the notification permission at run time; older versions always have it. */
private fun canNotify(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Reminders and tasks: the input (typed or spoken), notices, then the sections overdue, today,
 * tomorrow, the later days behind the show-future button, tasks and finished items.
 */
@Composable
fun ReminderScreen() {
    val vm: ReminderViewModel = viewModel()
    val context = LocalContext.current
    // The State object itself is kept because ReminderScreenInputItem and ShowFutureButton take
    // it; s is its snapshot for this composition.
    val state = vm.state.collectAsState()
    val s = state.value
    // Seeded once from canNotify and then held by remember, so it changes only through the
    // launcher result or the resume effect.
    var notifyAllowed by remember { mutableStateOf(canNotify(context)) }
    val askNotify = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        notifyAllowed = it
    }
    // A denial does nothing; the import runs only after a grant.
    val askCalendar = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) vm.importCalendar()
    }
    // Both permissions can be changed in the system settings while the app is away, so they are
    // read again whenever the screen comes back.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Fires on each resume, the first one included, so the state is also reloaded when the
        // screen first appears.
        vm.reload()
        notifyAllowed = canNotify(context)
    }

    // Each section's list is read once, since every read filters against the current time.
    val overdue = s.overdue
    val today = s.todayItems
    val tomorrow = s.tomorrowItems
    val future = s.futureGroups
    val tasks = s.tasks
    val finished = s.finished

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { with(ReminderScreenInputItem(vm, context, askCalendar, state)) { Content() } }
        item { MicHintItem(vm)() }
        s.notice?.let { n -> item { with(NoticeSectionCard(n, vm)) { Content() } } }
        // Shown only while the permission is missing; a grant from the launcher sets notifyAllowed
        // and removes this item on the next composition.
        if (!notifyAllowed) item { with(PermissionNoticeSection(askNotify)) { Content() } }
        if (!s.canExact) item { ExactAlarmNoticeItem(vm)(this) }

        if (overdue.isNotEmpty()) {
            item { Header("گذشته") }
            // Keys are item ids, and a LazyColumn needs every key to be unique across all its
            // sections, so one item must not sit in two section lists at once. Overdue, today,
            // future and finished rows use ReminderScreenItemContent, while tomorrow and tasks use
            // the ReminderItemContent class. Both paths build a ReminderRow with toggle and delete
            // handlers remembered per item.
            items(overdue.size, ItemKeyLookup(ReminderKey, overdue), ItemTypeLookup(NullItemType, overdue)) {
                ReminderScreenItemContent(overdue, vm, it)
            }
        }
        if (today.isNotEmpty()) {
            item { Header("امروز") }
            items(today.size, ItemKeyLookup(ReminderKey, today), ItemTypeLookup(NullItemType, today)) {
                ReminderScreenItemContent(today, vm, it)
            }
        }
        if (tomorrow.isNotEmpty()) {
            item { Header("فردا") }
            items(tomorrow.size, ItemKeyLookup(ReminderKey, tomorrow), ItemTypeLookup(NullItemType, tomorrow)) {
                ReminderItemContent(tomorrow, vm)(this, it)
            }
        }
        if (future.isNotEmpty()) {
            item { ShowFutureButton(vm, state)() }
            // The day groups appear only when showFuture is set. The button item stays whenever
            // any future group exists, so the groups can be opened and closed again.
            if (s.showFuture) future.forEach { group ->
                item { DayHeaderItem(group)() }
                items(group.items.size, ItemKeyLookup(ReminderKey, group.items), ItemTypeLookup(NullItemType, group.items)) {
                    ReminderScreenItemContent(group.items, vm, it)
                }
            }
        }
        if (tasks.isNotEmpty()) {
            item { Header("کارها") }
            items(tasks.size, ItemKeyLookup(ReminderKey, tasks), ItemTypeLookup(NullItemType, tasks)) {
                ReminderItemContent(tasks, vm)(this, it)
            }
        }
        if (finished.isNotEmpty()) {
            item { Header("انجام‌شده") }
            items(finished.size, ItemKeyLookup(ReminderKey, finished), ItemTypeLookup(NullItemType, finished)) {
                ReminderScreenItemContent(finished, vm, it)
            }
        }
    }
}
