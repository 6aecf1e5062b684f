package com.renralin.model

/**
 * What the user allowed, as reported to the server: "allowedAlways", "allowedWhenInUse",
 * "allowed" or "denied".
 */
data class UserPermissions(
    var location: String = "denied",
    var notifications: String = "denied",
    var bluetooth: String = "denied"
)
