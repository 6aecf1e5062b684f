package com.wellaza.pinch.core.tracking

import android.content.Context
import com.wellaza.pinch.core.security.ContextLazy

/**
 * No state is kept, and the context is not stored.
 */
class PriorityScanController private constructor(context: Context) {

    companion object : ContextLazy<PriorityScanController>(::PriorityScanController)
}
