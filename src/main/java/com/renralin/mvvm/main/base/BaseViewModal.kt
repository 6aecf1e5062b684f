package com.renralin.mvvm.main.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseViewModal : ViewModel() {

    /**
     * The coroutines this view model starts; they are cancelled when it is cleared.
     */
    val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
