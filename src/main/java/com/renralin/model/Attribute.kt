package com.renralin.model

/**
 * A span of a text: name "link" makes it clickable with value as the url; fontValue restyles it.
 */
class Attribute {
    var name: String? = null
    var position: Int? = null
    var length: Int? = null
    var value: String? = null
    var fontValue: FlexFont? = null
}
