package com.renralin

import com.renralin.adapters.items.InlineAd166Holder

/**
 * Tag of an inline ad view: lets code that only has the view reach its holder, to resume, pause
 * or destroy the ad with the page.
 */
class TagInLineAd(val adwHolder: InlineAd166Holder? = null)
