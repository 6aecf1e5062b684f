/*
 * One user property: a name and its value, both optional.
 */
package com.renralin.model

data class UserAnalytic(
    val name: String? = null,
    val value: String? = null
)
