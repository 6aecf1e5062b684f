package com.renralin.model

/**
 * Type 162: a star rating; items hold the "empty" and "full" star styles (type 163), messages the
 * text shown for a value.
 */
class Type162RateControlTyped(
    var maxValue: Int? = null,
    var value: String? = null,
    var currentValue: Int = 0,
    var messages: List<Message> = ArrayList(),
    var items: List<FlexType> = ArrayList()
) : Form()
