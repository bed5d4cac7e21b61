/*
 * Builds a currency calculator screen in Compose from a single composable and a number-formatting
 * helper. The amount and both currencies are held in remembered state, and they can be set in
 * three ways: a spoken phrase, a typed sentence run through MoneyParser, or direct edits in the
 * amount field and pickers. A numeric amount is derived from the amount text. When market data is
 * present in the incoming state, Converter turns that amount into a main result for the target
 * currency and into a list of other currencies. When data is absent, a status message is shown
 * instead.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import ir.oblarex.app.core.Currency
import ir.oblarex.app.core.MoneyParser
import ir.oblarex.app.core.MoneyResult
import ir.oblarex.app.core.NumberWords
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.data.Converter
import ir.oblarex.app.ui.theme.DownRed

/**
 * ماشین‌حساب ارز. مبلغ و ارزها با صدا یا متن فارسی (یا دستی) وارد می‌شوند
 * و مبلغ به ارز مقصد و سایر ارزها تبدیل می‌شود.
 */
@Composable
fun CurrencyScreen(state: MarketUiState) {
    // The value is used as an index into the ModeSwitch labels, and any value other than 0 or 1
    // falls through to the manual branch.
    var mode by remember { mutableStateOf(0) }            // 0=صدا 1=متن 2=دستی
    var spokenText by remember { mutableStateOf("") }
    var typedText by remember { mutableStateOf("") }
    // The initial values of one million, Toman to USD, give the result card something to show on
    // first display.
    var amountText by remember { mutableStateOf("1000000") }
    var from by remember { mutableStateOf(Currency.TOMAN) }
    var to by remember { mutableStateOf(Currency.USD) }
    // Only applyFromText sets or clears this, so a parse error stays on screen while the user
    // edits the amount or pickers by hand, until the next successful parse.
    var error by remember { mutableStateOf<String?>(null) }

    // مبلغ فعلیِ عددی (برای پیش‌نمایش تبدیل)
    val amount = remember(amountText) {
        // Both the ASCII comma and the Arabic thousands separator are stripped, so "1,000,000"
        // becomes 1000000.0. If the text still isn't a plain number, NumberWords.firstNumber is
        // tried, and 0.0 is the last resort. The remember key recomputes this only when amountText
        // changes.
        val n = PersianText.normalize(amountText).replace(",", "").replace("٬", "")
        n.toDoubleOrNull() ?: NumberWords.firstNumber(n) ?: 0.0
    }

    // spokenText is updated for typed input as well, so switching to voice mode shows the last
    // typed sentence under "heard". On a parse error only the message changes, and the previous
    // amount and currencies are kept.
    fun applyFromText(input: String) {
        spokenText = input
        when (val r = MoneyParser.parse(input)) {
            is MoneyResult.Ok -> {
                // trimNumber keeps whole amounts free of a trailing ".0", so 2500000.0 is stored
                // as "2500000".
                amountText = trimNumber(r.value.amount)
                from = r.value.from
                to = r.value.to
                error = null
            }
            is MoneyResult.Error -> error = r.message
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ModeSwitch(
            labels = listOf("گفتار", "متن", "آیتم‌به‌آیتم"),
            selected = mode,
            onSelect = { mode = it },
        )

        when (mode) {
            0 -> {
                // The recognised text goes through the same parsing path as the typed sentence in
                // mode 1.
                MicButton(label = "مبلغ را بگویید") { text -> applyFromText(text) }
                Text(
                    text = "نمونه: «دو میلیون و پانصد هزار تومان به درهم» یا «پانصد درهم چند تومن میشه»",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The echo card appears only after some text has been applied, so it stays hidden
                // on first entry.
                if (spokenText.isNotBlank()) {
                    SectionCard(containerColor = MaterialTheme.colorScheme.surfaceVariant) {
                        Text("شنیدم:", style = MaterialTheme.typography.labelMedium)
                        Text(spokenText, style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }
            1 -> {
                OutlinedTextField(
                    value = typedText, onValueChange = { typedText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("متن") },
                    placeholder = { Text("مثلاً: ۵۰۰ درهم به تومان") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                )
                Button(
                    onClick = { applyFromText(typedText) },
                    modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
                ) { Text("تبدیل") }
            }
            else -> { /* دستی: همه‌چیز در کارت پایین وارد می‌شود */ }
        }

        // مبلغ + ارز مبدأ + ارز مقصد
        SectionCard {
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = PersianText.normalize(it).filter { c -> c.isDigit() || c == '.' } },
                modifier = Modifier.fillMaxWidth(), singleLine = true,
                label = { Text("مبلغ") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                shape = RoundedCornerShape(14.dp),
            )
            // An amount of zero, including unparsable text mapped to 0.0, hides the formatted
            // preview line.
            if (amount > 0.0) {
                Text(
                    "${PersianText.money(amount)} ${from.faShort}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                )
            }

            Spacer(Modifier.height(12.dp))
            Picker(
                label = "از",
                items = Currency.pickList,
                selected = from,
                itemLabel = { it.faName },
                onSelect = { from = it },
            )

            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The swap uses a temporary variable, and both writes happen in one click handler,
                // so the next recomposition sees the exchanged pair.
                FilledTonalIconButton(
                    onClick = { val t = from; from = to; to = t },
                ) { Text("⇅", style = MaterialTheme.typography.titleSmall) }
            }
            Spacer(Modifier.height(8.dp))
            Picker(
                label = "به",
                items = Currency.pickList,
                selected = to,
                itemLabel = { it.faName },
                onSelect = { to = it },
            )
        }

        // The message is drawn in DownRed.
        error?.let { Text(it, color = DownRed, style = MaterialTheme.typography.bodyMedium) }

        val data = state.data
        // Without data, the text depends on state.loading: one message while a fetch is running,
        // another telling the user to refresh from the rates tab.
        if (data == null) {
            SectionCard(containerColor = MaterialTheme.colorScheme.surfaceVariant) {
                Text(
                    if (state.loading) "در حال دریافت نرخ‌ها از tgju…" else "هنوز نرخی دریافت نشده است. از تب «نرخ‌ها» بروزرسانی کنید.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // A null result means Converter could not convert this pair, and the card then shows
            // the unavailable-rate text in place of a number.
            val converted = Converter.convert(amount, from, to, data)
            SectionCard(containerColor = MaterialTheme.colorScheme.primaryContainer) {
                Text(
                    Converter.format(amount, from) + "  =",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    converted?.let { Converter.format(it, to) } ?: "نرخ این ارز در دسترس نیست",
                    style = MaterialTheme.typography.displaySmall,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                Spacer(Modifier.height(8.dp))
                // listOfNotNull skips any currency for which rateLine returns null, so zero, one
                // or two rate lines may appear.
                listOfNotNull(Converter.rateLine(from, data), Converter.rateLine(to, data)).forEach {
                    Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onPrimaryContainer)
                }
            }

            Spacer(Modifier.height(4.dp))
            SectionCard {
                Text("همین مبلغ در بقیه‌ی ارزها", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                // The source currency is excluded but the target is kept. Currencies whose
                // conversion returns null get neither a row nor a divider.
                Currency.pickList.filter { it != from }.forEach { c ->
                    val v = Converter.convert(amount, from, c, data)
                    if (v != null) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(c.faName, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(Converter.format(v, c), style = MaterialTheme.typography.bodyLarge)
                        }
                        Divider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))
                    }
                }
            }
        }
    }
}

/**
 * Finite whole values are printed through Long, so 3.0 gives "3". Fractional values keep
 * Double.toString, so 1.5 gives "1.5". The isInfinite check matters because floor(Infinity) equals
 * Infinity. NaN fails the equality and prints as "NaN".
 */
private fun trimNumber(v: Double): String =
    if (v == kotlin.math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
