/*
 * Registers the fragments that MainActivity's graph can inject. This module is installed in
 * MainActivity's subcomponent, so each method makes Dagger generate a child subcomponent for one
 * fragment type. Through that child, the fragment reaches the activity's bindings: the
 * activity-scoped NavigationController, the view-model factory and the main view models. None of
 * these fragment subcomponents carries a scope annotation.
 */
package com.renralin.di.main

import com.renralin.mvvm.main.custom.CustomFragment
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.mvvm.main.splash.SplashFragment
import com.renralin.mvvm.main.tabs.TabsLifecycleFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class MainFragmentBuildersModule {
    @ContributesAndroidInjector
    internal abstract fun contributeSplashFragment(): SplashFragment

    @ContributesAndroidInjector
    internal abstract fun contributeCustomFragment(): CustomFragment

    @ContributesAndroidInjector
    internal abstract fun contributeKinoDialogFragment(): KinoDialogFragment

    @ContributesAndroidInjector
    internal abstract fun contributeCustomPageFragmentDialog(): CustomPageFragmentDialog

    @ContributesAndroidInjector
    internal abstract fun contributeRearFrontFragment(): RearFrontFragment

    @ContributesAndroidInjector
    internal abstract fun contributeCustomPageFragment(): CustomPageFragment

    @ContributesAndroidInjector
    internal abstract fun contributeTabsLifecycleFragment(): TabsLifecycleFragment
}
