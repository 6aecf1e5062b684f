/*
 * A versioned list of assets; version defaults to 0, list null.
 */
package com.renralin.model

data class Assets(
    val version: Int = 0,
    val assets: List<Asset>? = null
)
