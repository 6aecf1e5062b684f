/*
 * Chooses a BluetoothScanner for the running Android version. API 26 and above get
 * Api26BluetoothScanner, API 21 to 25 get LegacyBluetoothScanner, and older versions get an
 * EmptyBluetoothScanner that only logs the reason. Both real scanners need an adapter with a
 * non-null LE scanner. Their settings are built by ScanSettingsFactory from the SDK level, the
 * manufacturer and offloaded-batching support. Every failure path, including a SecurityException
 * thrown while the adapter is read, ends in an EmptyBluetoothScanner, so createScanner never
 * returns null.
 */
package com.wellaza.pinch.core.scan

import android.os.Build
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.bluetooth.bluetoothAdapter

internal class BluetoothScannerFactory {

  private fun createLegacyScanner(): BluetoothScanner {
    return PinchSdk.context
        .bluetoothAdapter()
        ?.let { bluetoothAdapter ->
          if (bluetoothAdapter.bluetoothLeScanner != null) {
            val scanSettings =
                ScanSettingsFactory(
                        androidVersion = Build.VERSION.SDK_INT,
                        manufacturer = Build.MANUFACTURER,
                        isOffloadedScanBatchingSupported =
                            bluetoothAdapter.isOffloadedScanBatchingSupported)
                    .build()

            LegacyBluetoothScanner(scanSettings = scanSettings)
          } else {
            null
          }
        }
        ?: EmptyBluetoothScanner("Failed to create BLE scanner")
  }

  private fun createApi26Scanner(): BluetoothScanner {
    return PinchSdk.context
        .bluetoothAdapter()
        ?.let { bluetoothAdapter ->
          if (bluetoothAdapter.bluetoothLeScanner != null) {
            val scanSettings =
                ScanSettingsFactory(
                        androidVersion = Build.VERSION.SDK_INT,
                        manufacturer = Build.MANUFACTURER,
                        isOffloadedScanBatchingSupported =
                            bluetoothAdapter.isOffloadedScanBatchingSupported)
                    .build()

            Api26BluetoothScanner(scanSettings = scanSettings)
          } else {
            null
          }
        }
        ?: EmptyBluetoothScanner("Failed to create BLE scanner")
  }

  fun createScanner(): BluetoothScanner {
    try {
      return when {
        // The newest level is checked first, so an API 26+ device never takes the legacy branch.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> createApi26Scanner()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> createLegacyScanner()
        else ->
            EmptyBluetoothScanner(
                "Pinch Sodium does not support bluetooth scanning on Android < 5.0 " +
                    "(Current: ${Build.VERSION.SDK_INT})")
      }
    } catch (e: SecurityException) {
      return EmptyBluetoothScanner(
          "Failed to create BLE scanner. " + "Security exception was thrown: ${e.message}")
    }
  }
}
