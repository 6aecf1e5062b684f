/*
 * Picks the two builder functions that BluetoothScanSettings later applies, based on SDK level,
 * manufacturer and offloaded scan batching support. The Samsung power function is used only when
 * batching is supported and the manufacturer matches; otherwise the default one is used. From API
 * 23 on, the first-match callback function is used, and below that the callback type is left
 * untouched. Each choice is a stateless singleton object, so build can be called repeatedly.
 */
package com.wellaza.pinch.core.scan

import android.bluetooth.le.ScanSettings
import android.os.Build
import com.wellaza.pinch.core.scan.BluetoothScanSettings.ScanCallbackMode
import com.wellaza.pinch.core.scan.BluetoothScanSettings.ScanPowerMode

internal class ScanSettingsFactory(
    private val androidVersion: Int,
    private val manufacturer: String,
    private val isOffloadedScanBatchingSupported: Boolean
) {

  /**
   * The comparison ignores case, so "Samsung" and "SAMSUNG" both match.
   */
  private val isSamsung: Boolean
    get() = manufacturer.equals("samsung", ignoreCase = true)

  private val defaultPowerModeFunc get() = DefaultPowerModeFunc

  private val selectPowerModeFunc
    get() =
        if (isSamsung) {
          samsungPowerModeFunc()
        } else {
          defaultPowerModeFunc
        }

  private val defaultCallbackModeFunc get() = DefaultCallbackModeFunc

  private val firstMatchCallbackFunc get() = FirstMatchCallbackFunc

  private fun samsungPowerModeFunc(): ScanSettings.Builder.(ScanPowerMode) -> ScanSettings.Builder {
    return SamsungPowerModeFunc
  }

  fun build(): BluetoothScanSettings {
    // Without offloaded batching support, the Samsung variant is skipped even on Samsung devices,
    // so selectPowerModeFunc is only consulted when batching is supported.
    val powerModeFunc =
        if (isOffloadedScanBatchingSupported) {
          selectPowerModeFunc
        } else {
          defaultPowerModeFunc
        }

    val callbackModeFunc =
        if (androidVersion >= Build.VERSION_CODES.M) {
          firstMatchCallbackFunc
        } else {
          defaultCallbackModeFunc
        }

    return BluetoothScanSettings(
        powerModeFunc = powerModeFunc,
        callbackModeFunc = callbackModeFunc)
  }

  /**
   * Every mode sets a report delay of 0, so each result is delivered immediately.
   */
  private object DefaultPowerModeFunc :
      Function2<ScanSettings.Builder, ScanPowerMode, ScanSettings.Builder> {
    override fun invoke(
        builder: ScanSettings.Builder,
        scanPowerMode: ScanPowerMode
    ): ScanSettings.Builder {
      return when (scanPowerMode) {
        ScanPowerMode.LOW_POWER ->
            builder.setReportDelay(0L).setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        ScanPowerMode.LOW_LATENCY ->
            builder.setReportDelay(0L).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        ScanPowerMode.BALANCED ->
            builder.setReportDelay(0L).setScanMode(ScanSettings.SCAN_MODE_BALANCED)
      }
    }
  }

  private object SamsungPowerModeFunc :
      Function2<ScanSettings.Builder, ScanPowerMode, ScanSettings.Builder> {
    override fun invoke(
        builder: ScanSettings.Builder,
        scanPowerMode: ScanPowerMode
    ): ScanSettings.Builder {
      return when (scanPowerMode) {
        ScanPowerMode.LOW_POWER ->
            builder.setReportDelay(0L).setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        ScanPowerMode.LOW_LATENCY ->
            builder.setReportDelay(0L).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        // This line is the only difference from the default: a report delay above zero on BALANCED
        // makes the platform deliver results in batches.
        ScanPowerMode.BALANCED ->
            builder.setReportDelay(1L).setScanMode(ScanSettings.SCAN_MODE_BALANCED)
      }
    }
  }

  /**
   * Returns the builder unchanged, so the platform's default callback type applies.
   */
  private object DefaultCallbackModeFunc :
      Function2<ScanSettings.Builder, ScanCallbackMode, ScanSettings.Builder> {
    override fun invoke(
        builder: ScanSettings.Builder,
        scanCallbackMode: ScanCallbackMode
    ) = builder
  }

  private object FirstMatchCallbackFunc :
      Function2<ScanSettings.Builder, ScanCallbackMode, ScanSettings.Builder> {
    override fun invoke(
        builder: ScanSettings.Builder,
        scanCallbackMode: ScanCallbackMode
    ): ScanSettings.Builder {
      return when (scanCallbackMode) {
        BluetoothScanSettings.ScanCallbackMode.FIRST_MATCH -> {
          builder.setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
        }
        // ALL_MATCH sets nothing and keeps the builder's default callback type.
        BluetoothScanSettings.ScanCallbackMode.ALL_MATCH -> builder
      }
    }
  }
}
