package com.renralin.model

data class Length(
    var min: Int = 0,
    var max: Int = 0
)
