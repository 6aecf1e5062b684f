package com.renralin.mvvm.main.auth

/**
 * The sign-in delegates of the activity that the auth deep links use.
 */
interface Auth {
    val phoneAuth: PhoneAuthDelegate?
    val googleAuth: GoogleAuthDelegate?
    val facebookAuth: FacebookAuthDelegate?
}
