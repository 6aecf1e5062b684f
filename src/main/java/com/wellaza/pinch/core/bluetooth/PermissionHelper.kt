/*
 * Checks runtime permission grants, treating location as granted before API 23, where runtime
 * permissions do not exist.
 */
package com.wellaza.pinch.core.bluetooth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

fun Context.hasLocationPermission(): Boolean =
  when {
    (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) -> true
    else -> hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
  }

fun Context.hasPermission(permission: String): Boolean =
  ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
