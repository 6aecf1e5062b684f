/*
 * Open base model with one overridable, mutable integer type field, defaulting to zero.
 */
package com.renralin.model

open class Type(
    open var type: Int = 0
)
