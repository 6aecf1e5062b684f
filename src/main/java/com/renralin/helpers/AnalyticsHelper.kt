/*
 * Splits a campaign's analytics events by their target and reports them to Firebase Analytics:
 * "action" events go out on click, and "display" or untargeted events go out on show. Both public
 * entry points go through one filter that rebuilds the two lists on every call. A shared sender
 * logs each named event, with its props as parameters, and then sets each named user property. On
 * show with no display events, the user properties are still set.
 */
package com.renralin.helpers

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.renralin.model.AnalyticsFirebase
import com.renralin.model.EventAnalytic
import com.renralin.model.UserAnalytic

class AnalyticsHelper {

    companion object {
        fun clickAnalytics(analytics: AnalyticsFirebase?) {
            processAnalytics(analytics, onClick = true)
        }

        fun showAnalytics(analytics: AnalyticsFirebase?) {
            processAnalytics(analytics, onShow = true)
        }

        private fun processAnalytics(analytics: AnalyticsFirebase?,
                                     onClick: Boolean = false, onShow: Boolean = false) {
            // A null analytics object sends nothing, not even user properties.
            analytics ?: return

            val clickAnalytics = ArrayList<EventAnalytic>()
            val showAnalytics = ArrayList<EventAnalytic>()
            analytics.events?.forEach {
                if (it == null) return@forEach
                if (it.target == "action") clickAnalytics.add(it)
                // An event with a null target counts as a display event, and a target other than
                // "action", "display" or null is dropped from both lists.
                if (it.target == "display" || it.target == null) showAnalytics.add(it)
            }

            if (onClick && clickAnalytics.isNotEmpty()) {
                sendAnalytics(clickAnalytics, analytics.user)
            }

            if (onShow) {
                if (showAnalytics.isNotEmpty()) {
                    sendAnalytics(showAnalytics, analytics.user)
                } else {
                    sendUsers(analytics.user)
                }
            }
        }

        private fun sendAnalytics(eventAnalytic: List<EventAnalytic>, users: List<UserAnalytic?>?) {
            eventAnalytic.forEach { path ->
                if (path.name.isNotBlank()) {
                    val builder = ParametersBuilder()
                    path.props.forEach { builder.param(it.name, it.value) }
                    Firebase.analytics.logEvent(path.name, builder.bundle)
                }
            }
            // User properties are set after all events in this call; null entries and null or
            // blank names are skipped.
            users?.forEach { user ->
                if (user?.name?.isNotBlank() == true) Firebase.analytics.setUserProperty(user.name, user.value)
            }
        }

        private fun sendUsers(users: List<UserAnalytic?>?) {
            users?.forEach { user ->
                if (user?.name?.isNotBlank() == true) Firebase.analytics.setUserProperty(user.name, user.value)
            }
        }
    }

}
