package com.renralin.model

import android.view.ViewGroup

/**
 * Base of the mapped blocks: what every block may carry (style, action, analytics, group ids)
 * plus what the mapper computes for it (_width, _height in px and the _deep path, e.g. "0-2-1").
 * A block that the mapper did not size (a 152's tab title) keeps _width WRAP_CONTENT.
 */
open class FlexType(
    var id: String = "",
    var style: FlexStyle? = null,
    var action: String? = null,
    var analytics: AnalyticsFirebase? = null,
    var groupIds: List<String> = listOf(),
    var onClick: String? = null,
    var onScrolledToBottom: String? = null,
    var js: String? = null,
    var _width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var _height: Int = 0,
    var _deep: String? = null,
    var _currentBlockHeight: Int = 0
) : Type()
