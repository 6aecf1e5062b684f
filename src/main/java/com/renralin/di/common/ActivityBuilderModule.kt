/*
 * Declares the activity injectors. For each activity, Dagger generates a subcomponent with the
 * listed modules installed, so MainActivity gets navigation, fragment and view-model bindings and
 * FullscreenVideoActivity only its view-model bindings.
 */
package com.renralin.di.common

import com.renralin.di.ActivityScope
import com.renralin.di.main.MainActivityModule
import com.renralin.di.main.MainFragmentBuildersModule
import com.renralin.di.viewModels.FullscreenViewModelModule
import com.renralin.di.viewModels.MainViewModelModule
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity
import com.renralin.mvvm.main.MainActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilderModule {
    /**
     * ActivityScope makes each activity-scoped binding, such as the NavigationController, a single
     * instance per MainActivity subcomponent.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [MainActivityModule::class, MainFragmentBuildersModule::class, MainViewModelModule::class])
    internal abstract fun cntributeMainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [FullscreenViewModelModule::class])
    internal abstract fun cntributeFullscreenVideoActivity(): FullscreenVideoActivity
}
