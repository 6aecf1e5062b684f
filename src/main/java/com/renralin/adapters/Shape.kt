package com.renralin.adapters

/**
 * The shapes a 142 media block takes; the item's shape string is compared with their names.
 */
enum class Shape {
    circle, xy, square, backdrop, poster
}
