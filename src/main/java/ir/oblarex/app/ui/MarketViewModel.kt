/*
 * Keeps market rates from TgjuRepository in a StateFlow that the UI observes. It does one cached
 * load at creation, forced reloads on demand and a background loop. refresh toggles loading and
 * then replaces the state with either the data or an error, while the loop writes only on success.
 * Both run in viewModelScope.
 */
package ir.oblarex.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ir.oblarex.app.data.TgjuRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MarketViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Starts in the loading state so the UI shows progress before the first load completes.
     */
    private val _state = MutableStateFlow(MarketUiState(loading = true))
    val state: StateFlow<MarketUiState> = _state.asStateFlow()
    private var autoJob: Job? = null

    init {
        refresh(force = false)
        startAutoRefresh()
    }

    fun refresh(force: Boolean = true) {
        viewModelScope.launch {
            // copy keeps the current data visible while the reload runs.
            _state.value = _state.value.copy(loading = true, error = null)
            // Success builds a fresh state and drops any error, while failure carries over the
            // prior data, so a failed first load leaves data null beside the error.
            _state.value = TgjuRepository.load(getApplication(), force).fold(
                onSuccess = { MarketUiState(loading = false, data = it) },
                onFailure = {
                    MarketUiState(
                        loading = false,
                        data = _state.value.data,
                        error = "دریافت نرخ‌ها از tgju ناموفق بود؛ اینترنت را بررسی کنید.",
                    )
                },
            )
        }
    }

    /**
     * Silently reloads the rates every 90 s until the job is cancelled;
     * failures keep the last known data.
     */
    private fun startAutoRefresh() {
        // Cancelling first stops a second loop from running alongside an existing one.
        autoJob?.cancel()
        autoJob = viewModelScope.launch {
            while (isActive) {
                delay(90_000)
                TgjuRepository.load(getApplication(), forceNetwork = true).onSuccess { data ->
                    _state.value = _state.value.copy(data = data, error = null)
                }
            }
        }
    }

    override fun onCleared() {
        autoJob?.cancel()
        super.onCleared()
    }
}
