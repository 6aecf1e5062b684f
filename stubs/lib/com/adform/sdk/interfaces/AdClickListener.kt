// Stand-in for the Adform advertising SDK's click listener (not served by any registry).
package com.adform.sdk.interfaces

import com.adform.sdk.pub.views.AdInline

interface AdClickListener {
    fun onAdClick(adInline: AdInline?)
    fun onAdLeftApplication(adInline: AdInline?)
}
