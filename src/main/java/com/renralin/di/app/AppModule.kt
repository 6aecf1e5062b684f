/*
 * Supplies app-wide singletons to Dagger: preferences, a configured Gson, the helpers built on
 * them, and the Mapper. Most bindings chain: SharedPreferences and Gson feed
 * SharedPreferencesHelper, which feeds PureHelper, NetworkHelper and PermissionHelper, and
 * RemoteConfigHelper also feeds PureHelper and PermissionHelper. Application is the root input;
 * Context and RenraLin are both derived from it, and the screen width comes from Context.
 */
package com.renralin.di.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.renralin.RenraLin
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.PermissionHelper
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.mappers.Mapper
import com.renralin.model.Attribute
import com.renralin.model.State
import com.renralin.model.TrendingItem
import com.renralin.usecases.PostBodyUseCase
import com.renralin.util.JsonDeserializerAttributes
import com.renralin.util.JsonDeserializerItems
import com.renralin.util.JsonDeserializerStates

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    @Singleton
    internal fun provideSharedPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("kino", Context.MODE_PRIVATE)

    /**
     * The Gson of the server calls: item lists drop the items it can't read or whose type is
     * NONE, attributes and button states get their own readers.
     */
    @Provides
    @Singleton
    internal fun provideGson(): Gson = GsonBuilder()
        .registerTypeAdapter(TypeToken.getParameterized(List::class.java, TrendingItem::class.java).type, JsonDeserializerItems())
        .registerTypeAdapter(Attribute::class.java, JsonDeserializerAttributes())
        .registerTypeAdapter(State::class.java, JsonDeserializerStates())
        .create()

    @Provides
    @Singleton
    internal fun provideSharedPreferencesHelper(sharedPreferences: SharedPreferences, gson: Gson) =
        SharedPreferencesHelper(sharedPreferences, gson)

    @Provides
    @Singleton
    internal fun provideRemoteConfigHelper(application: Application) = RemoteConfigHelper(application)

    @Provides
    @Singleton
    internal fun providePureHelper(sharedPreferencesHelper: SharedPreferencesHelper, remoteConfigHelper: RemoteConfigHelper) =
        PureHelper(sharedPreferencesHelper, remoteConfigHelper)

    @Provides
    @Singleton
    internal fun provideNetworkHelper(application: Application, sharedPreferencesHelper: SharedPreferencesHelper) =
        NetworkHelper(application, sharedPreferencesHelper)

    /**
     * PostBodyUseCase is not provided here, so the graph must bind it elsewhere or the component
     * fails to build.
     */
    @Provides
    @Singleton
    internal fun providePermissionHelper(
        application: Application,
        sharedPreferencesHelper: SharedPreferencesHelper,
        remoteConfigHelper: RemoteConfigHelper,
        postBodyUseCase: PostBodyUseCase
    ) = PermissionHelper(application, sharedPreferencesHelper, remoteConfigHelper, postBodyUseCase)

    /**
     * Unscoped, so each request repeats the cast; it throws ClassCastException if the Application
     * given to the builder is not a RenraLin.
     */
    @Provides
    internal fun provideRenraLin(application: Application): RenraLin = application as RenraLin

    @Provides
    internal fun provideContext(application: Application): Context = application

    @Provides
    @Singleton
    internal fun provideScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Gets the same Gson singleton as SharedPreferencesHelper and the Int width from
     * provideScreenWidth.
     */
    @Provides
    @Singleton
    internal fun provideMapper(screenWidth: Int, application: Application, gson: Gson) = Mapper(screenWidth, application, gson)
}
