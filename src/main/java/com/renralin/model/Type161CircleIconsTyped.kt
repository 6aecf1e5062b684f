package com.renralin.model

/**
 * Type 161: a row of round icons.
 */
class Type161CircleIconsTyped(var items: List<Type> = ArrayList()) : FlexType()
