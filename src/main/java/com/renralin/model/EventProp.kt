/*
 * One name and value pair of an event, both empty by default.
 */
package com.renralin.model

data class EventProp(
    val name: String = "",
    val value: String = ""
)
