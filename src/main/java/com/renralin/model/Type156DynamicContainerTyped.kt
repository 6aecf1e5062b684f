/*
 * Holds a dynamic action, a state name, a list of states and an Int displayFullWidth, which
 * defaults to zero.
 */
package com.renralin.model

data class Type156DynamicContainerTyped(
    var dynamicAction: DynamicActionTyped? = null,
    var state: String? = null,
    var states: List<DynamicStateTyped>? = null,
    var displayFullWidth: Int = 0
) : Form()
