/*
 * Reads a byte as unsigned, from 0 to 255: the byte -1 gives 255.
 */
package com.wellaza.pinch.core.util.bluetooth

fun Byte.toUnsignedInt(): Int = toInt() and 0xff
