package com.wellaza.pinch.core.model

/** Sensor states reported in the install info's sensorStates. */
enum class DeviceStatus(val value: Int) {
    LocationDisabled(150),
    LocationEnabled(151),
    WifiDisabled(250),
    WifiEnabled(251),
    BluetoothDisabled(350),
    BluetoothEnabled(351)
}
