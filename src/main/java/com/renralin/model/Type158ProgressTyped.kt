/*
 * Holds a read-only progress value that starts at zero, plus an optional target id and duration.
 */
package com.renralin.model

data class Type158ProgressTyped(
    val progress: Float = 0f,
    val targetId: String? = null,
    val duration: Int? = null
) : Form()
