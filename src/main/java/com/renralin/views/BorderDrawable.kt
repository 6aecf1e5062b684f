/*
 * Paints a rounded background and a border, either as one uniform ring or as separate strips per
 * side, each with its own width and colour. The constructor turns the corner radii into pixels
 * with getPx and builds outer radii plus inner radii shrunk by the border width. onBoundsChange
 * rebuilds the background path and the four side paths from the new bounds. draw only replays
 * those cached paths, so nothing appears until bounds have been set.
 */
package com.renralin.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.renralin.extentions.getColor
import com.renralin.extentions.getPx
import com.renralin.model.AppStyles
import com.renralin.model.FlexBorderAdvanced
import com.renralin.model.FlexBorderRadius

/**
 * When isUseOnlyDefaultBorderColor is true, every side keeps defaultBorderColor, even if per-side
 * entries carry their own colours.
 */
class BorderDrawable(bgColor: Int, defaultBorderColor: Int, borderWidth: Float, borderRadius: FlexBorderRadius?, flexBorderAdvancedList: List<FlexBorderAdvanced>?, val appStyle: AppStyles?,val isUseOnlyDefaultBorderColor: Boolean = false) : Drawable() {

    /**
     * One paint per side; in uniform mode only the left path is filled, so mPaintLeft's colour
     * paints the whole ring.
     */
    var mPaintLeft: Paint
    var mPaintTop: Paint
    var mPaintRight: Paint
    var mPaintBottom: Paint
    var mBgPaint: Paint
    var mBgColor: Int =0
    var mBorderWidth: Float =0F
    var mBorderRadius: FlexBorderRadius? =null
    /**
     * Scratch rectangle reused for every shape, since each addRoundRect call adds the geometry to
     * its path at once.
     */
    var mRect: RectF
    var mBorderPathLeft: Path
    var mBorderPathTop: Path
    var mBorderPathRight: Path
    var mBorderPathBottom: Path
    var mBgPath: Path
    /**
     * Eight floats, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    val radiusOutside: FloatArray
    var radiusInside: FloatArray
    val mBorderMap: MutableMap<String, FlexBorderAdvanced> = mutableMapOf<String, FlexBorderAdvanced>()
    val mFlexBorderAdvancedList: List<FlexBorderAdvanced>? = flexBorderAdvancedList


    init {
        mPaintLeft = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintTop = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintRight = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintBottom = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgColor = bgColor
        mBorderWidth = borderWidth
        mBorderRadius = borderRadius
        mRect = RectF()
        mBorderPathLeft = Path()
        mBorderPathTop = Path()
        mBorderPathRight = Path()
        mBorderPathBottom = Path()
        mBgPath = Path()


        // A missing radius object or corner falls back to 0, giving a square corner.
        val topLeft = mBorderRadius?.topLeft ?: 0
        val topRight = mBorderRadius?.topRight ?: 0
        val bottomRight = mBorderRadius?.bottomRight ?: 0
        val bottomLeft = mBorderRadius?.bottomLeft ?: 0
        radiusOutside = floatArrayOf(
                // Top left radius in px
                getPx(topLeft).toFloat(), getPx(topLeft).toFloat(),

                // Top right radius in px
                getPx(topRight).toFloat(), getPx(topRight).toFloat(),

                // Bottom right radius in px
                getPx(bottomRight).toFloat(), getPx(bottomRight).toFloat(),

                // Bottom left radius in px
                getPx(bottomLeft).toFloat(), getPx(bottomLeft).toFloat(),
        )

        radiusInside = floatArrayOf(
                // Top left radius in px
                getPx(topLeft).toFloat(), getPx(topLeft).toFloat(),

                // Top right radius in px
                getPx(topRight).toFloat(), getPx(topRight).toFloat(),

                // Bottom right radius in px
                getPx(bottomRight).toFloat(), getPx(bottomRight).toFloat(),

                // Bottom left radius in px
                getPx(bottomLeft).toFloat(), getPx(bottomLeft).toFloat(),
        )

        // Borders are drawn as filled areas rather than stroked lines, so the geometry of each
        // path alone sets the border's thickness.
        mPaintLeft.style = Paint.Style.FILL
        mPaintTop.style = Paint.Style.FILL
        mPaintRight.style = Paint.Style.FILL
        mPaintBottom.style = Paint.Style.FILL
        mPaintLeft.color = defaultBorderColor
        mPaintTop.color = defaultBorderColor
        mPaintRight.color = defaultBorderColor
        mPaintBottom.color = defaultBorderColor

        // With even-odd filling, the area where the inner round rect lies inside the outer one is
        // covered twice and left empty, which turns the uniform path into a ring.
        mBorderPathLeft.fillType = Path.FillType.EVEN_ODD
        mBorderPathTop.fillType = Path.FillType.EVEN_ODD
        mBorderPathRight.fillType = Path.FillType.EVEN_ODD
        mBorderPathBottom.fillType = Path.FillType.EVEN_ODD
        // Entries are keyed by side, so if two entries name the same side the later one is kept.
        flexBorderAdvancedList?.let {
            for (flexBorderAdvanced in it) {
                mBorderMap[flexBorderAdvanced.side] = flexBorderAdvanced
            }
        }

        // Inner radii are the outer radii reduced by the border width, never below zero
        val inTopLeft = if ((getPx(topLeft) - (mBorderWidth)) < 0) 0F else (getPx(topLeft) - (mBorderWidth))
        val inTopRight = if ((getPx(topRight) - (mBorderWidth)) < 0) 0F else (getPx(topRight) - (mBorderWidth))
        val inBottomRight = if ((getPx(bottomRight) - (mBorderWidth)) < 0) 0F else (getPx(bottomRight) - (mBorderWidth))
        val inBottomLeft = if ((getPx(bottomLeft) - (mBorderWidth)) < 0) 0F else (getPx(bottomLeft) - (mBorderWidth))


        // Worked example: a radius that maps to 12px with a 4px border gives an inner radius of
        // 8px; with a 16px border the result would be -4, so it is clamped to 0.
        radiusInside = floatArrayOf(
                // Top left radius in px
                inTopLeft, inTopLeft,

                // Top right radius in px
                inTopRight, inTopRight,

                // Bottom right radius in px
                inBottomRight, inBottomRight,

                // Bottom left radius in px
                inBottomLeft, inBottomLeft,
        )
    }

    /**
     * Both builders reset their paths first, so repeated bound changes replace the shapes instead
     * of stacking them.
     */
    override fun onBoundsChange(bounds: Rect) {
        drawBg(bounds)
        drawBorder(bounds)
    }

    private fun drawBg(bounds: Rect) {
        mBgPath.reset()
        // When there is a border, the background is pulled in by 1px on each side, e.g. bounds
        // (0,0,100,50) give (1,1,99,49); right and bottom are only shrunk while the result stays
        // above zero, so a right edge of 0 stays 0.
        val intersectLeft = bounds.left + 1
        val intersectTop = bounds.top + 1
        val intersectRight = if (bounds.right - 1 > 0) bounds.right - 1 else bounds.right
        val intersectBottom = if (bounds.bottom - 1 > 0) bounds.bottom - 1 else bounds.bottom

        val rectFOut = RectF(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat()
        )

        // With no border, the background covers the full bounds.
        var rectFInner = rectFOut

        if (mBorderWidth > 0) {
            rectFInner = RectF(
                    intersectLeft.toFloat(),
                    intersectTop.toFloat(),
                    intersectRight.toFloat(),
                    intersectBottom.toFloat()
            )
        }
        // The outer radii are used even on the inset rectangle, so the background corners follow
        // the outer curve.
        mBgPath.addRoundRect(rectFInner, radiusOutside, Path.Direction.CW)
    }

    private fun drawBorder(bounds: Rect) {
        mBorderPathLeft.reset()
        mBorderPathTop.reset()
        mBorderPathRight.reset()
        mBorderPathBottom.reset()

        // A null or empty list means one uniform ring, built entirely in the left path.
        if (mFlexBorderAdvancedList.isNullOrEmpty()) {
            // Uniform border: outer and inner round rects form a ring with the even-odd fill
            mRect.set(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat()
            )
            mBorderPathLeft.addRoundRect(mRect, radiusOutside, Path.Direction.CW)

            // The inner rectangle is inset by the border width on all sides; e.g. horizontal
            // bounds 0 to 100 with a 4px border give 4 to 96.
            mRect.set(
                    bounds.left + mBorderWidth,
                    bounds.top + mBorderWidth,
                    bounds.right - mBorderWidth,
                    bounds.bottom - mBorderWidth
            )
            mBorderPathLeft.addRoundRect(mRect, radiusInside, Path.Direction.CW)
        } else {
                // Each entry adds a strip along its side, rounded with the outer radii. The width
                // is the entry's own width through getPx, or mBorderWidth if it has none. Side
                // strings other than the four listed are ignored, and sides with no entry keep an
                // empty path, so nothing is drawn there.
                for (flexBorderAdvanced in mFlexBorderAdvancedList!!) {
                    when (flexBorderAdvanced.side) {
                        "right" -> {
                            // The strip runs inward from the right edge; with right at 100 and a
                            // 4px width it spans 96 to 100 across the full height.
                            mRect.set(
                                bounds.right.toFloat() - (flexBorderAdvanced.width?.getPx() ?: mBorderWidth),
                                bounds.top.toFloat(),
                                bounds.right.toFloat(),
                                bounds.bottom.toFloat()
                            )
                            mBorderPathRight.addRoundRect(mRect, radiusOutside, Path.Direction.CW)
                            // The colour is resolved from appStyle's colors by name, using
                            // "transparent" when the entry has no colour. If appStyle or its
                            // colors is null, it becomes 0, which is fully transparent.
                            if (!isUseOnlyDefaultBorderColor) mPaintRight.color = appStyle?.colors?.let { getColor(it, flexBorderAdvanced.color ?: "transparent") } ?: 0
                        }
                        "left" -> {
                            mRect.set(
                                bounds.left.toFloat(),
                                bounds.top.toFloat(),
                                bounds.left.toFloat() +  (flexBorderAdvanced.width?.getPx() ?: mBorderWidth),
                                bounds.bottom.toFloat()
                            )
                            mBorderPathLeft.addRoundRect(mRect, radiusOutside, Path.Direction.CW)
                            if (!isUseOnlyDefaultBorderColor) mPaintLeft.color = appStyle?.colors?.let { getColor(it, flexBorderAdvanced.color ?: "transparent") } ?: 0
                        }
                        "top" -> {
                            mRect.set(
                                bounds.left.toFloat(),
                                bounds.top.toFloat(),
                                bounds.right.toFloat(),
                                bounds.top.toFloat() + (flexBorderAdvanced.width?.getPx() ?: mBorderWidth)
                            )
                            mBorderPathTop.addRoundRect(mRect, radiusOutside, Path.Direction.CW)
                            if (!isUseOnlyDefaultBorderColor) mPaintTop.color = appStyle?.colors?.let { getColor(it, flexBorderAdvanced.color ?: "transparent") } ?: 0
                        }
                        "bottom" -> {
                            mRect.set(
                                bounds.left.toFloat(),
                                bounds.bottom.toFloat() - (flexBorderAdvanced.width?.getPx() ?: mBorderWidth),
                                bounds.right.toFloat(),
                                bounds.bottom.toFloat()
                            )
                            mBorderPathBottom.addRoundRect(mRect, radiusOutside, Path.Direction.CW)
                            if (!isUseOnlyDefaultBorderColor) mPaintBottom.color = appStyle?.colors?.let { getColor(it, flexBorderAdvanced.color ?: "transparent") } ?: 0
                        }
                    }
                }
            }


    }

    /**
     * The background is painted first, then left, right, top and bottom, so at the corners the top
     * and bottom strips cover the left and right strips where they overlap.
     */
    override fun draw(canvas: Canvas) {
        // The background colour is reapplied on every draw and is not touched by setAlpha or
        // setColorFilter.
        mBgPaint.setColor(mBgColor)
        canvas.drawPath(mBgPath, mBgPaint)


        canvas.drawPath(mBorderPathLeft, mPaintLeft)
        canvas.drawPath(mBorderPathRight, mPaintRight)
        canvas.drawPath(mBorderPathTop, mPaintTop)
        canvas.drawPath(mBorderPathBottom, mPaintBottom)
    }

    /**
     * Alpha is set only on the four border paints; the background keeps whatever alpha its colour
     * carries.
     */
    override fun setAlpha(alpha: Int) {
        mPaintLeft.alpha = alpha
        mPaintTop.alpha = alpha
        mPaintRight.alpha = alpha
        mPaintBottom.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        mPaintLeft.colorFilter = cf
        mPaintTop.colorFilter = cf
        mPaintRight.colorFilter = cf
        mPaintBottom.colorFilter = cf
    }

    /**
     * Always reports translucent, whatever the colours or alpha.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
