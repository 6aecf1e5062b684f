package com.renralin.model

/**
 * A bottom tab of the app config: link is the page it opens.
 */
data class Tab(
    val id: String = "",
    val title: String? = null,
    val icon: String? = null,
    val link: String? = null
)
