/*
 * Builds a value from a Context on first access and caches it; double-checked locking on the
 * volatile field keeps concurrent first callers from running the creator twice.
 */
package com.wellaza.pinch.core.security

import android.content.Context
import com.wellaza.pinch.core.api.PinchSdk

/**
 * Lazily creates the value from the current [Context].
 */
open class ContextLazy<T>(creator: (Context) -> T) {

    @Volatile
    private var value: T? = null

    private var initializer: ((Context) -> T)? = creator

    open fun get(): T = getOrCreate(PinchSdk.context)

    open fun getOrCreate(context: Context): T {
        return value ?: synchronized(this) {
            value ?: initializer!!.invoke(context).also {
                value = it
                // Drops the creator lambda after use so anything it captured can be released.
                initializer = null
            }
        }
    }
}
