/*
 * Owns a single MutableStateFlow of UpdatesUiState that the UI observes, and every action replaces
 * the whole state through copy. On creation it fills items synchronously from
 * LegalRepository.cachedOrSeed. It then starts a background refresh that replaces items only when
 * the load returns a non-empty list.
 */
package ir.oblarex.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ir.oblarex.app.legal.LegalCategory
import ir.oblarex.app.legal.LegalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdatesViewModel(app: Application) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(UpdatesUiState())
    val state: StateFlow<UpdatesUiState> = _state.asStateFlow()

    init {
        // خودِ داده‌ی ذخیره/seed فوراً
        LegalRepository.cachedOrSeed(app).let { f ->
            _state.value = _state.value.copy(items = f.items, fetchedAt = f.fetchedAt, source = f.source)
        }
        // بارگیری تازه در پس‌زمینه
        refresh(force = false)
    }

    fun refresh(force: Boolean = true) {
        // A call made while loading is true returns without starting another load, even when force
        // is set.
        if (_state.value.loading) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            // A thrown failure becomes null, so errors keep the current items and only clear
            // loading.
            val f = runCatching { LegalRepository.loadAsync(getApplication(), force) }.getOrNull()
            _state.value = if (f != null && f.items.isNotEmpty()) {
                _state.value.copy(items = f.items, fetchedAt = f.fetchedAt, source = f.source, loading = false)
            } else _state.value.copy(loading = false)
        }
    }

    fun setCategory(c: LegalCategory) { _state.value = _state.value.copy(category = c) }
    fun setMode(m: Int) { _state.value = _state.value.copy(mode = m) }
    fun setQuery(q: String) { _state.value = _state.value.copy(query = q) }

    fun open(url: String, title: String) {
        _state.value = _state.value.copy(readerUrl = url, readerTitle = title)
    }
    fun closeReader() { _state.value = _state.value.copy(readerUrl = null) }
}
