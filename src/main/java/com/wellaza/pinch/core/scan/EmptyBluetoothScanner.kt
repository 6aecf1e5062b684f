/*
 * A no-op BluetoothScanner that logs the reason it was created, starts with enabled set to false,
 * and ignores configure, start and stop.
 */
package com.wellaza.pinch.core.scan

import android.content.Context
import com.wellaza.pinch.core.logging.Logger

internal class EmptyBluetoothScanner(errorMessage: String) : BluetoothScanner {

  init {
    Logger.log("EmptyBluetoothScanner", errorMessage)
  }

  override var enabled = false

  override fun configure(scanPeriodMillis: Long, pausePeriodMillis: Long, lowPowerScan: Boolean) {}

  override fun start(context: Context) {}

  override fun stop(context: Context) {}
}
