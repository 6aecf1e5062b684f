package com.wellaza.pinch.core.beacon.parser

import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult

internal interface BeaconParser<T> {
    fun parse(result: PinchScanResult): T?
}
