package com.renralin.mvvm.main.auth

/**
 * The authType values of the action/auth deep link.
 */
enum class AuthType(val type: String) {
    Google("google"),
    Facebook("facebook"),
    Phone("phone")
}
