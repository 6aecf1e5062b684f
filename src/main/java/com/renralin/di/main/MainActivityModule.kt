/*
 * Supplies MainActivity's subcomponent with a NavigationController built from the injected
 * activity, application and RemoteConfigHelper.
 */
package com.renralin.di.main

import com.renralin.NavigationController
import com.renralin.RenraLin
import com.renralin.di.ActivityScope
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.mvvm.main.MainActivity

import dagger.Module
import dagger.Provides

@Module
class MainActivityModule {
    /**
     * Because it is activity-scoped, the activity and its fragments share one instance.
     */
    @Provides
    @ActivityScope
    fun getNC(activity: MainActivity, app: RenraLin, remoteConfigHelper: RemoteConfigHelper) =
        NavigationController(activity, app, remoteConfigHelper)
}
