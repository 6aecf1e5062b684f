package com.wellaza.pinch.core.beacon.filter

import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult

internal interface BeaconFilter {
    fun matches(result: PinchScanResult): Boolean
}
