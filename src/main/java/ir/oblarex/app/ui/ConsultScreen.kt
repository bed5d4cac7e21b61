package ir.oblarex.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ir.oblarex.app.shoa.ShoaLinks

/**
 * The Consult tab: the request form (name, mobile, Telegram id, description). Sending goes
 * through the Telegram bot when it is set up; otherwise, or when that fails, the manual card
 * offers the message to copy and send by hand in Telegram or by email. After a successful send
 * the form gives way to the sent card.
 */
@Composable
fun ConsultScreen(viewModel: ConsultViewModel, state: ConsultUiState) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionCard(containerColor = MaterialTheme.colorScheme.primaryContainer) {
            Text(
                "درخواست مشاوره حقوقی",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                "نام و شماره‌ی تماس خود را بنویسید؛ همکاران ما برای هماهنگی با شما تماس می‌گیرند.",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        if (state.sent) {
            SentCard(onReset = { viewModel.reset() })
        } else {
            ConsultForm(viewModel, state)
            if (state.manual) ManualCard(message = viewModel.message(state), onReset = { viewModel.reset() })
        }
    }
}

@Composable
private fun ConsultForm(viewModel: ConsultViewModel, state: ConsultUiState) {
    SectionCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            val shape = RoundedCornerShape(14.dp)
            OutlinedTextField(
                value = state.name,
                onValueChange = { viewModel.setName(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("نام و نام خانوادگی") },
                singleLine = true,
                shape = shape,
            )
            // The warning waits for some input, so an empty field is not marked as wrong.
            val mobileBad = state.mobile.isNotBlank() && !state.mobileOk
            OutlinedTextField(
                value = state.mobile,
                onValueChange = { viewModel.setMobile(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("شماره موبایل") },
                placeholder = { Text("۰۹۱۲۱۲۳۴۵۶۷") },
                isError = mobileBad,
                supportingText = if (mobileBad) {
                    { Text("شماره موبایل معتبر نیست (مثل ۰۹۱۲۱۲۳۴۵۶۷)") }
                } else null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = shape,
            )
            OutlinedTextField(
                value = state.telegram,
                onValueChange = { viewModel.setTelegram(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("آیدی تلگرام (اختیاری)") },
                singleLine = true,
                shape = shape,
            )
            OutlinedTextField(
                value = state.description,
                onValueChange = { viewModel.setDescription(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("شرح موضوع") },
                minLines = 3,
                shape = shape,
            )
            Button(
                onClick = { viewModel.submit() },
                enabled = state.ready && !state.sending,
                modifier = Modifier.fillMaxWidth(),
                shape = shape,
            ) { Text(if (state.sending) "در حال ارسال…" else "ارسال درخواست") }
        }
    }
}

/** The message could not go out by itself: copy it, or send it by hand to the admin. */
@Composable
private fun ManualCard(message: String, onReset: () -> Unit) {
    val context = LocalContext.current
    SectionCard(containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        Text(
            "ارسال خودکار انجام نشد؛ این پیام را کپی کنید و در تلگرام یا با ایمیل برای ما بفرستید.",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(Modifier.height(8.dp))
        SectionCard {
            Row(verticalAlignment = Alignment.Top) {
                Text(message, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                IconButton(onClick = { copy(context, message) }, content = copyIcon)
            }
        }
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = { openUrl(context, "https://t.me/${ShoaLinks.TELEGRAM_ADMIN}") },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("ارسال در تلگرام به @${ShoaLinks.TELEGRAM_ADMIN}") }
        OutlinedButton(
            onClick = {
                openUrl(
                    context,
                    "mailto:${ShoaLinks.EMAIL}?subject=${Uri.encode("درخواست مشاوره")}&body=${Uri.encode(message)}",
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("ارسال با ایمیل") }
        TextButton(onClick = onReset, modifier = Modifier.fillMaxWidth()) { Text("درخواست تازه") }
    }
}

@Composable
private fun SentCard(onReset: () -> Unit) {
    SectionCard(containerColor = MaterialTheme.colorScheme.tertiaryContainer) {
        Text(
            "درخواست شما فرستاده شد ✓",
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            "به‌زودی با شما تماس می‌گیریم.",
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onReset, modifier = Modifier.fillMaxWidth()) { Text("درخواست تازه") }
    }
}

/** Puts the message on the clipboard and says so. */
private fun copy(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("درخواست مشاوره", text))
    Toast.makeText(context, "پیام کپی شد", Toast.LENGTH_SHORT).show()
}
