/*
 * Holds two builder functions chosen by ScanSettingsFactory and applies them to a fresh
 * ScanSettings.Builder, so the same power and callback modes can map to device-specific settings.
 */
package com.wellaza.pinch.core.scan

import android.bluetooth.le.ScanSettings

internal data class BluetoothScanSettings(
    private val powerModeFunc:
        ScanSettings.Builder.(ScanPowerMode) -> ScanSettings.Builder,

    private val callbackModeFunc:
        ScanSettings.Builder.(ScanCallbackMode) -> ScanSettings.Builder
) {

  fun buildSettings(powerMode: ScanPowerMode, callbackMode: ScanCallbackMode): ScanSettings {
    return ScanSettings.Builder()
        .apply {
          // Power mode is applied first, then callback mode, both on the same builder.
          powerModeFunc(powerMode)
          callbackModeFunc(callbackMode)
        }
        .build()
  }

  internal enum class ScanPowerMode {
    LOW_POWER,
    LOW_LATENCY,
    BALANCED
  }

  internal enum class ScanCallbackMode {
    FIRST_MATCH,
    ALL_MATCH
  }
}
