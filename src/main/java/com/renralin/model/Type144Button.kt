package com.renralin.model

/**
 * Type 144: a button with its states; state is the id of the one shown.
 */
class Type144Button(
    var states: List<State>? = null,
    var state: String? = null
) : Form()
