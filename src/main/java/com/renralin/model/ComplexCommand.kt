/*
 * Carries an optional, mutable list of URL strings; null is distinct from an empty list.
 */
package com.renralin.model

data class ComplexCommand(
    var urls: List<String>? = null
)
