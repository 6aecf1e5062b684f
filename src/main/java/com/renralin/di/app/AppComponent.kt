package com.renralin.di.app

import android.app.Application

import com.renralin.RenraLin
import com.renralin.service.AppFirebaseMessagingService

import dagger.android.DaggerApplication

/**
 * The app's graph (AppModule, NetworkModule, ActivityBuilderModule). DaggerAppComponent, a
 * source file of its own, implements it, so it carries no @Component: Dagger would write a second
 * DaggerAppComponent.
 */
interface AppComponent {
    fun inject(daggerApplication: DaggerApplication)

    fun inject(app: RenraLin)

    fun inject(appFirebaseMessagingService: AppFirebaseMessagingService)

    interface Builder {
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
