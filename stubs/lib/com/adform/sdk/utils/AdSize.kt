// Stand-in for the Adform advertising SDK's ad size (not served by any registry).
package com.adform.sdk.utils

data class AdSize(val width: Int, val height: Int)
