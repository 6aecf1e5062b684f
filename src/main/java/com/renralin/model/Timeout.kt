/*
 * Immutable timeout values whose units aren't stated.
 */
package com.renralin.model

data class Timeout (
    val payment: Long = 300,
    val common: Long = 20
)
