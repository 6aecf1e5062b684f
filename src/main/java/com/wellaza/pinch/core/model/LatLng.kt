/*
 * A latitude and longitude pair; as a data class it compares by both values.
 */
package com.wellaza.pinch.core.model

data class LatLng(val lat: Double, val lng: Double)
