/*
 * Extension helpers return the Bluetooth adapter only when its radio is fully on, and null
 * otherwise, so callers need only one null check.
 */
package com.wellaza.pinch.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import com.wellaza.pinch.core.logging.Logger

fun Context.bluetoothAdapter(): BluetoothAdapter? =
  try {
    // A null or non-matching system service makes this cast throw, and the catch below turns that
    // into null.
    val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    bluetoothManager.adapter.takeIf(BluetoothAdapter::isBluetoothOn)
  } catch (exception: Exception) {
    Logger.error("ctx", "Exception thrown while accessing bluetooth: ${exception.message}")

    null
  }

@SuppressLint("MissingPermission")
fun BluetoothAdapter.isBluetoothOn() = isEnabled && state == BluetoothAdapter.STATE_ON
