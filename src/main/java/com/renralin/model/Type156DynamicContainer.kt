package com.renralin.model

/**
 * Type 156: Dynamic container that can change between states
 */
data class Type156DynamicContainer(
    var dynamicAction: DynamicAction? = null,
    var state: String? = null,
    var states: List<DynamicState>? = null
) : Form()
