/*
 * Lists what DeviceStateCache reports on: four device states followed by four permissions.
 */
package com.wellaza.pinch.core.model

/** What DeviceStateCache can report. */
enum class PermissionState {
    WifiState,
    BluetoothState,
    LocationState,
    ActivityState,
    LocationPermission,
    WifiPermission,
    BluetoothPermission,
    ActivityRecognitionPermission
}
