/*
 * Inside FullscreenVideoActivity's subcomponent, binds FullscreenActivityViewModel into the
 * ViewModelKey map and KinoViewModelFactory as the factory, so that factory can create it.
 */
package com.renralin.di.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renralin.mvvm.fullscreenvideo.FullscreenActivityViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class FullscreenViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(FullscreenActivityViewModel::class)
    abstract fun bindFullscreenActivityViewModel(viewModel: FullscreenActivityViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(factory: KinoViewModelFactory): ViewModelProvider.Factory
}
