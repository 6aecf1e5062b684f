/*
 * Creates view models for ViewModelProvider from the provider map that Dagger builds out of the
 * ViewModelKey bindings.
 */
package com.renralin.di.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

/**
 * Makes the view models its subcomponent binds (MainViewModelModule, FullscreenViewModelModule).
 */
class KinoViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Looks up the exact class first, then takes the first entry whose key is a subclass of
        // modelClass. Asking for ViewModel itself therefore gets whichever entry the map yields
        // first.
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("unknown view model $modelClass")
        // The view model is built only at this call; the cast holds because the key is T or a
        // subtype of it.
        return creator.get() as T
    }
}
