/*
 * Checks that a whole string, not just part of it, matches Android's email address pattern.
 */
package com.renralin.helpers

import android.util.Patterns

object EditTextValidationHelper {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
