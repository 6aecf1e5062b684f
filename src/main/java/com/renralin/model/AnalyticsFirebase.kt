package com.renralin.model

/**
 * Events are sent on display or on action (see AnalyticsHelper); user entries set user properties.
 */
data class AnalyticsFirebase(
    val events: List<EventAnalytic?>? = null,
    val user: List<UserAnalytic?>? = null
)
