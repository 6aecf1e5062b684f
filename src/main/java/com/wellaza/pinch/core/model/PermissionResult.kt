package com.wellaza.pinch.core.model

/** Permission states reported in the install info's permissions (location as in PinchMetrics: 101, 102, 103). */
enum class PermissionResult(val value: Int) {
    LocationDenied(101),
    LocationWhenInUse(102),
    LocationAlways(103),
    WifiPermitted(201),
    BluetoothPermitted(301),
    ActivityRecognitionPermitted(401)
}
