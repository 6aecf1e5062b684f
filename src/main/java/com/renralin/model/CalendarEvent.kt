/*
 * Mutable calendar entry record whose fields, dates included, are plain strings defaulting empty.
 */
package com.renralin.model

data class CalendarEvent(
    var title: String = "",
    var startDate: String = "",
    var duration: String = "",
    var notes: String = ""
)
