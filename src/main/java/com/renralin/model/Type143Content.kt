package com.renralin.model

import android.text.Spannable
import android.text.SpannableString

/**
 * Type 143: text. tSize, tStyle, tColor, hAlign, vAlign and resultText are computed by the mapper
 * from the style, the font and the attributes.
 */
open class Type143Content(
    var title: String = "",
    var text: String = title,
    var value: String? = null,
    var icon: String = "",
    var numberOfLines: Int? = null,
    var linkAttribute: Attribute? = null,
    var resultText: Spannable = SpannableString(text),
    var tSize: Float = 17f,
    var tStyle: Int = 0,
    var tColor: Int = 0,
    var hAlign: Int = 0,
    var vAlign: Int = 0
) : Form()
