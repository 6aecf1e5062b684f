package com.renralin.di

import javax.inject.Scope

/**
 * One instance per activity (its subcomponent), such as its NavigationController.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
