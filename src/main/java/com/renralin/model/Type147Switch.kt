/*
 * Data holder pairing an optional onChange string with a mutable isSelected flag that starts
 * false.
 */
package com.renralin.model

data class Type147Switch(
    val onChange: String? = null,
    var isSelected: Boolean = false
) : Type143Content()
