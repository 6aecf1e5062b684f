package com.renralin.model

/** A field's length limits; without them a field takes up to 100 characters, as its holder allows. */
data class Length(
    var min: Int = 0,
    var max: Int = 100
)
