/*
 * An event name, optional target and its properties, none by default.
 */
package com.renralin.model

data class EventAnalytic(
    val name: String = "",
    val target: String? = null,
    val props: List<EventProp> = listOf()
)
