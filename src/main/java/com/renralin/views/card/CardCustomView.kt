package com.renralin.views.card

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A card: a frame whose background is a rounded rectangle of one colour, children clipped to it.
 */
class CardCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val shape = GradientDrawable()

    init {
        background = shape
        clipToOutline = true
    }

    fun setRadius(radius: Float) {
        shape.cornerRadius = radius
    }

    /** Colour and corners: [radius] top-left, the others as given (pixels). */
    fun init(color: Int, radius: Float, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        shape.setColor(color)
        shape.cornerRadii = floatArrayOf(
            radius, radius, topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat()
        )
    }

    fun setCardBackgroundColor(color: Int) {
        shape.setColor(color)
    }
}
