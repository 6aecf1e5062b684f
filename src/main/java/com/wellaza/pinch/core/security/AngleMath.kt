package com.wellaza.pinch.core.security

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan

internal object AngleMath {

    /** [value] brought into [min, max) by adding or removing whole periods */
    fun wrap(value: Double, min: Double, max: Double): Double =
        if (value >= min && value < max) value else ((value - min).mod(max - min)) + min

    /** The Mercator y of a latitude in radians, along which a rhumb line is straight */
    fun mercator(x: Double): Double = ln(tan(x * 0.5 + PI / 4))
}
