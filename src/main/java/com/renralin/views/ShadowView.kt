package com.renralin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A block's outer frame: draws its background as a rounded rectangle inside the shadow margins,
 * with a drop shadow while the shadow state is on, and then clips its children to that shape.
 */
class ShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var shadowState = false
    private var shadowColor = Color.GRAY
    private var shadowRadius = 0f
    private var shadowDx = 0f
    private var shadowDy = 0f
    private var backgroundColor = Color.TRANSPARENT
    private val radii = FloatArray(8)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()

    init {
        setWillNotDraw(false)
    }

    fun setShadowState(state: Boolean) {
        shadowState = state
        // setShadowLayer on shapes needs software drawing before API 28
        setLayerType(if (state) LAYER_TYPE_SOFTWARE else LAYER_TYPE_NONE, null)
        invalidate()
    }

    fun setShadowColor(color: Int) { shadowColor = color; invalidate() }
    fun setShadowRadius(radius: Float) { shadowRadius = radius; invalidate() }
    fun setShadowDx(dx: Float) { shadowDx = dx; invalidate() }
    fun setShadowDy(dy: Float) { shadowDy = dy; invalidate() }
    fun setupBackground(color: Int) { backgroundColor = color; invalidate() }

    fun setCornerRadiusTL(radius: Float) = setCorner(0, radius)
    fun setCornerRadiusTR(radius: Float) = setCorner(2, radius)
    fun setCornerRadiusBR(radius: Float) = setCorner(4, radius)
    fun setCornerRadiusBL(radius: Float) = setCorner(6, radius)

    fun setShadowMarginTop(margin: Int) = setPadding(paddingLeft, margin, paddingRight, paddingBottom)
    fun setShadowMarginRight(margin: Int) = setPadding(paddingLeft, paddingTop, margin, paddingBottom)
    fun setShadowMarginLeft(margin: Int) = setPadding(margin, paddingTop, paddingRight, paddingBottom)
    fun setShadowMarginBottom(margin: Int) = setPadding(paddingLeft, paddingTop, paddingRight, margin)

    private fun setCorner(index: Int, radius: Float) {
        radii[index] = radius
        radii[index + 1] = radius
        invalidate()
    }

    private fun shape(): Path {
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        return path
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val withShadow = shadowState && shadowRadius > 0f
        if (!withShadow && Color.alpha(backgroundColor) == 0) return
        // a shadow needs an opaque shape to fall from: a card without its own colour is white
        paint.color = if (withShadow && Color.alpha(backgroundColor) == 0) Color.WHITE else backgroundColor
        if (withShadow) paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor) else paint.clearShadowLayer()
        canvas.drawPath(shape(), paint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!shadowState || radii.all { it == 0f }) return super.dispatchDraw(canvas)
        val save = canvas.save()
        canvas.clipPath(shape())
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
