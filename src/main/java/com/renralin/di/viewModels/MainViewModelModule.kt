/*
 * Puts the five main-screen view models into the ViewModelKey map of MainActivity's subcomponent
 * and binds KinoViewModelFactory as ViewModelProvider.Factory there. The activity and its
 * fragments' child subcomponents can then create any of the five through that factory.
 */
package com.renralin.di.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renralin.mvvm.main.MainViewModel
import com.renralin.mvvm.main.custom.CustomViewModel
import com.renralin.mvvm.main.dialog.KinoDialogViewModel
import com.renralin.mvvm.main.rearfront.RearFrontViewModel
import com.renralin.mvvm.main.tabs.TabsViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class MainViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    abstract fun bindMainViewModel(viewModel: MainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CustomViewModel::class)
    abstract fun bindCustomViewModel(viewModel: CustomViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(KinoDialogViewModel::class)
    abstract fun bindKinoDialogViewModel(viewModel: KinoDialogViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RearFrontViewModel::class)
    abstract fun bindRearFrontViewModel(viewModel: RearFrontViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TabsViewModel::class)
    abstract fun bindTabsViewModel(viewModel: TabsViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(factory: KinoViewModelFactory): ViewModelProvider.Factory
}
