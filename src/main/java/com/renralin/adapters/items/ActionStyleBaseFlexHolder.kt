/*
 * Styles an item's views from the FlexType in itemActionStyled: width and gravity, margins,
 * padding, background image or colour with border, shadow or corner rounding, and a click action.
 * Subclasses supply the target views through the abstract properties, and bind applies every step
 * in a fixed order. Two steps pass state forward: initShadowSize sets shadowSize, which
 * setupShadow turns into negative block padding, and setBackground sets isImageExist, which
 * setShadow reads to choose between a plain rounded view and one with its shadow state on.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renralin.RenraLin
import com.renralin.extentions.getAppStyles
import com.renralin.extentions.getColor
import com.renralin.extentions.margin
import com.renralin.extentions.px
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.AppStyles
import com.renralin.model.FlexBorderRadius
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type142Media
import com.renralin.views.BorderDrawable
import com.renralin.views.ShadowView
import kotlin.math.max

abstract class ActionStyleBaseFlexHolder(
    view: View,
    private val openUrl: (String) -> Unit = {}
) : BaseFlexHolder(view) {

    // Must be assigned before bind; every styling step reads it, and a null item falls back to
    // zero sizes and default alignment.
    var itemActionStyled: FlexType? = null
    // True once a background image URL or a Type142Media image is present, even if the image then
    // fails to load or the asset is missing; setShadow uses it to enable the shadow state for
    // rounded images.
    var isImageExist: Boolean = false
    // Set to 6.px by initShadowSize when a shadow is requested, otherwise 0; setupShadow applies
    // it as negative padding on block.
    var shadowSize = 0
    // Kept so the next setBackground can cancel a Glide load still running for a previous item.
    private var backgroundTarget: SimpleTarget<Drawable>? = null

    // Resolved once from the context at construction; when null, every colour lookup below yields
    // 0.
    val appStyle: AppStyles? = view.context.getAppStyles()

    // Left margin passes through even when negative. Right and top are clamped to 0. Bottom stays
    // negative only when vertical alignment is "bottom", so bottom -4 with "bottom" gives -4, and
    // gives 0 otherwise.
    open fun setMargin() {
        val leftMargin = itemActionStyled?.style?.margin?.left ?: 0
        val rightMargin = if ((itemActionStyled?.style?.margin?.right ?: 0) >= 0) itemActionStyled?.style?.margin?.right ?: 0 else 0
        val topMargin = if ((itemActionStyled?.style?.margin?.top ?: 0) >= 0) itemActionStyled?.style?.margin?.top ?: 0 else 0
        val bottomMargin = if ((itemActionStyled?.style?.margin?.bottom ?: 0) >= 0 || itemActionStyled?.style?.align?.vertical == "bottom") itemActionStyled?.style?.margin?.bottom ?: 0 else 0
        viewForMargin?.margin(leftMargin, topMargin, rightMargin, bottomMargin)
    }

    open fun setSize() {

        val left = itemActionStyled?.style?.margin?.left ?: 0
        val right = itemActionStyled?.style?.margin?.right ?: 0
        val width = itemActionStyled?._width ?: 0
        // Defaults to 12 when no column width is given, so only an explicit 0 wraps the content.
        val columnWidth = itemActionStyled?.style?.columnWidth ?: 12f

        // A zero column width wraps the content
        if (columnWidth == 0f) {
            block?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForMargin?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
           // Block is as wide as the content plus both margins in px, e.g. width 300 with margins
           // 8 and 8 gives 300 + 8.px + 8.px. Unlike setMargin, the right margin is used
           // unclamped.
           block?.layoutParams?.width = width + (left.px) + (right.px)
           viewForMargin?.layoutParams?.width = width
        }
        block?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewForPadding?.layoutParams?.height =ViewGroup.LayoutParams.WRAP_CONTENT
        // A missing alignment counts as "top"; "justify" and unknown values leave the block's
        // gravity as it was.
        when (itemActionStyled?.style?.align?.vertical ?: "top") {
            "top" -> block?.gravity = Gravity.TOP
            "center" -> block?.gravity = Gravity.CENTER_VERTICAL
            "bottom" -> block?.gravity = Gravity.BOTTOM
            "justify" -> ""
        }
    }


    open fun setPadding() {
        // Border width is truncated, so 2.9 counts as 2.
        val borderWidth = (itemActionStyled?.style?.borderWidth ?: 0f).toInt()
        if (borderWidth > 0) {

            // Padding shrinks by the border width and never drops below 0: padding 10 with border
            // 3 gives 7, and padding 2 with border 3 gives 0.
            val leftPadding = (itemActionStyled?.style?.padding?.left ?: 0).let {
                max(it - borderWidth, 0)
            }
            val rightPadding = (itemActionStyled?.style?.padding?.right ?: 0).let {
                max(it - borderWidth, 0)
            }
            val topPadding = (itemActionStyled?.style?.padding?.top ?: 0).let {
                max(it - borderWidth, 0)
            }
            val bottomPadding = (itemActionStyled?.style?.padding?.bottom ?: 0).let {
                max(it - borderWidth, 0)
            }
            viewForPadding?.setPadding(
                leftPadding.px,
                topPadding.px,
                rightPadding.px,
                bottomPadding.px
            )
        } else {
            val leftPadding = itemActionStyled?.style?.padding?.left ?: 0
            val rightPadding = itemActionStyled?.style?.padding?.right ?: 0
            val topPadding = itemActionStyled?.style?.padding?.top ?: 0
            val bottomPadding = itemActionStyled?.style?.padding?.bottom ?: 0
            viewForPadding?.setPadding(
                leftPadding.px,
                topPadding.px,
                rightPadding.px,
                bottomPadding.px
            )
        }
    }

    open fun setBackground() {
        // Cleared first so a reused view never keeps the previous item's background, image flag or
        // a load still running for it.
        backgroundView.setBackgroundColor(Color.TRANSPARENT)
        isImageExist = false
        backgroundTarget?.let { Glide.with(backgroundView).clear(it) }

        val bgMediaUrlStr = itemActionStyled?.style?.background?.image

        if (bgMediaUrlStr != null) {
            isImageExist = true
            val bgMediaUrl = itemActionStyled?.style?.background?.image ?: ""
            // Non-http values are keys into the app's bundled asset files; a missing key falls
            // back to the colour background and returns early, skipping the Type142Media check
            // below.
            if (!bgMediaUrl.startsWith("http")) {
                val app = backgroundView.context.applicationContext as? RenraLin
                val assetDrawable = app?.assetsFiles?.get(bgMediaUrl)
                val resDrawable = if (assetDrawable != null) {
                    // An asset file that cannot be decoded leaves an empty GradientDrawable rather
                    // than no background.
                    Drawable.createFromPath(assetDrawable.path) ?: GradientDrawable()
                } else {
                    setBackgroundColor()
                    return
                }
                backgroundView.background = resDrawable
                return
            } else {
                // The load is asynchronous; until it finishes the background stays transparent,
                // because isImageExist already skips the colour fallback below.
                backgroundTarget = Glide.with(backgroundView)
                    .load(bgMediaUrl)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            backgroundView.background = resource
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failed download falls back to the colour and border background.
                            setBackgroundColor()
                        }
                    })
            }
        }

        if (!isImageExist) {
            setBackgroundColor()
        }

        // Only reached when there is no background image or an http one is loading.
        if (!(itemActionStyled as? Type142Media)?.image.isNullOrEmpty()) {
            isImageExist = true
        }
    }

    open fun setAction(view: View, act: String?) {
        // No click handling is set when the action is null or empty, or when there is no padding
        // view. A null or empty action also drops the click of an item shown before.
        if (act.isNullOrEmpty()) {
            viewForPadding?.setOnClickListener(null)
            viewForPadding?.isClickable = false
            return
        }
        val viewForPadding = viewForPadding ?: return
        val viewId = ViewCompat.generateViewId()
        // A click opens the action URL through openUrl and then reports the item's click
        // analytics.
        this.viewForPadding?.setOnBlockClickListener {
            openUrl(act)
            AnalyticsHelper.clickAnalytics(itemActionStyled?.analytics)
        }

        ConstraintSet().apply {
            clone(viewForPadding)
            connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(viewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(viewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            applyTo(viewForPadding)
        }
    }

    private fun setBackgroundColor() {


        // With no background colour, border colour or advanced border, nothing is drawn and the
        // transparent background set earlier stays.
        if (itemActionStyled?.style?.background?.color == null && itemActionStyled?.style?.borderColor == null && itemActionStyled?.style?.borderAdvanced?.firstOrNull() == null) {
            return
        }

        // The plain border colour wins over the first advanced border's colour; missing colours
        // resolve as "transparent" through the app colours.
        val borderColor = itemActionStyled?.style?.borderColor ?: itemActionStyled?.style?.borderAdvanced?.firstOrNull()?.color



        val color = itemActionStyled?.style?.background?.color
        val borderColorInt =  appStyle?.colors?.getColor(borderColor ?: "transparent") ?: 0
        val colorInt = appStyle?.colors?.getColor(color ?: "transparent") ?: 0



        // Same precedence for width: plain borderWidth, then the first advanced border's width,
        // both in px, else 0.
        val borderWidth = (itemActionStyled?.style?.borderWidth?.px ?:
        itemActionStyled?.style?.borderAdvanced?.firstOrNull()?.width?.px ?:
         0F )

        var borderRadius = itemActionStyled?.style?.borderRadius

        // Any cornerRadius of 0 or more replaces borderRadius with four equal corners, so 0
        // squares every corner; the -1 default keeps borderRadius.
        if( (itemActionStyled?.style?.cornerRadius ?: -1) > -1) {
            val cornerRadius = itemActionStyled?.style?.cornerRadius ?: 0
            borderRadius = FlexBorderRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        }

        val borderAdvanced = itemActionStyled?.style?.borderAdvanced

        backgroundView.background = BorderDrawable(
            colorInt, borderColorInt, borderWidth, borderRadius,
            borderAdvanced, appStyle
        )

    }

    open fun setShadow() {
        // Reset first so a reused view drops any earlier shadow lift.
        block?.translationZ = 0f
        viewForMargin?.elevation = 0f
        // hasShadow takes precedence; shadowAdvanced only supplies offset and colour, with offsets
        // defaulting to 0 and an unresolved colour leaving setupShadow's gray.
        if (itemActionStyled?.style?.hasShadow == true) {
            setupShadow()
        } else if (itemActionStyled?.style?.shadowAdvanced != null) {
            val shadowColor = itemActionStyled?.style?.shadowAdvanced?.color
            val shadowDx = itemActionStyled?.style?.shadowAdvanced?.offset?.x
            val shadowDy = itemActionStyled?.style?.shadowAdvanced?.offset?.y

            val color = shadowColor?.let { appStyle?.colors?.getColor(it) }
            setupShadow(shadowDx ?: 0f, shadowDy ?: 0f, color)
        } else {
            val cornerRadius =
                itemActionStyled?.style?.cornerRadius
                    ?: (itemActionStyled?.style?.borderRadius?.topLeft ?: 0)
            // A circle always counts as rounded. Rounded items with an image get shadow state on
            // but every shadow size zero.
            if ((if ((itemActionStyled as? Type142Media)?.shape == "circle") 100 else cornerRadius) > 0 && isImageExist) {
                setupCornerRadiusWithoutShadow(shadowState = true)
            } else {
                setupCornerRadiusWithoutShadow()
            }
        }
    }

    private fun getCornerRadius(): IntArray {
        // Radii order: topLeftBorderRadius, topRightBorderRadius, bottomLeftBorderRadius, bottomRightBorderRadius
        val maskedCorners = itemActionStyled?.style?.maskedCorners
        var cornerRadius = itemActionStyled?.style?.cornerRadius
            ?: (itemActionStyled?.style?.borderRadius?.topLeft ?: 0)
        if ((itemActionStyled as? Type142Media)?.shape == "circle") {
            // A circle's radius is half the item width, e.g. width 80 gives 40.
            cornerRadius = (itemActionStyled?._width ?: 0) / 2
        }
        if (cornerRadius < 0) cornerRadius = 0
        // Positive radii gain 1, so 40 becomes 41; negative radii become 0.
        if (cornerRadius > 0) ++cornerRadius
        val corners = IntArray(4)
        // With no masked corners all four are rounded; otherwise only corners named in
        // maskedCorners get the radius and the rest stay 0.
        if (maskedCorners.isNullOrEmpty()) {
            corners[0] = cornerRadius
            corners[1] = cornerRadius
            corners[2] = cornerRadius
            corners[3] = cornerRadius
        } else {
            if (maskedCorners.contains("topLeft")) {
                corners[0] = cornerRadius
            }
            if (maskedCorners.contains("topRight")) {
                corners[1] = cornerRadius
            }
            if (maskedCorners.contains("bottomLeft")) {
                corners[2] = cornerRadius
            }
            if (maskedCorners.contains("bottomRight")) {
                corners[3] = cornerRadius
            }
        }
        return corners
    }

    // Does nothing unless viewForMargin is a ShadowView. Uses a fixed 6 dp elevation, shadow
    // margin and shadow radius, with the offset converted to px.
    private fun setupShadow(dx: Float = 0f, dy: Float = 0f, shadowColor: Int? = null) {
        (viewForMargin as? ShadowView)?.let {
            it.setShadowState(true)
            it.elevation = 6.px.toFloat()
            it.setShadowColor(shadowColor ?: Color.GRAY)
            val cornerRadius = getCornerRadius()
            it.setCornerRadiusTL(cornerRadius[0].px.toFloat())
            it.setCornerRadiusTR(cornerRadius[1].px.toFloat())
            it.setCornerRadiusBL(cornerRadius[2].px.toFloat())
            it.setCornerRadiusBR(cornerRadius[3].px.toFloat())
            it.setShadowMarginTop(6.px)
            it.setShadowMarginRight(6.px)
            it.setShadowMarginLeft(6.px)
            it.setShadowMarginBottom(6.px)
            it.setShadowRadius(6.px.toFloat())
            it.setShadowDx(dx.px)
            it.setShadowDy(dy.px)
            viewForMargin?.elevation = 6.px.toFloat()
            block?.translationZ = 0.002f
            // Negative padding of shadowSize on each side, e.g. -6.px.
            block?.setPadding(-shadowSize, -shadowSize, -shadowSize, -shadowSize)
        }
    }

    // Zeroes every shadow size, elevation and block padding while still applying the corner radii,
    // and clears the ShadowView's own background to transparent.
    private fun setupCornerRadiusWithoutShadow(shadowState: Boolean = false) {
        (viewForMargin as? ShadowView)?.let {
            it.setShadowState(shadowState)
            it.setupBackground(Color.TRANSPARENT)
            it.elevation = 0f
            it.setShadowColor(Color.GRAY)
            val cornerRadius = getCornerRadius()
            it.setCornerRadiusTL(cornerRadius[0].px.toFloat())
            it.setCornerRadiusTR(cornerRadius[1].px.toFloat())
            it.setCornerRadiusBL(cornerRadius[2].px.toFloat())
            it.setCornerRadiusBR(cornerRadius[3].px.toFloat())
            it.setShadowMarginTop(0)
            it.setShadowMarginRight(0)
            it.setShadowMarginLeft(0)
            it.setShadowMarginBottom(0)
            it.setShadowRadius(0f)
            it.setShadowDx(0f)
            it.setShadowDy(0f)
            viewForMargin?.elevation = 0f
            block?.translationZ = 0f
            block?.setPadding(0, 0, 0, 0)
        }
    }

    // Supplied by subclasses: viewForPadding takes padding and clicks, viewForMargin takes width,
    // margins and shadow, backgroundView takes the background, and block takes width, gravity and
    // shadow padding.
    abstract val viewForPadding: ConstraintLayout?
    abstract val viewForMargin: ViewGroup?
    abstract val backgroundView: View
    abstract val foregroundView: View
    abstract val block: LinearLayout?

    // calculate shadowSize
    fun initShadowSize() {
        // Runs first in bind so setupShadow sees this item's size; without any shadow, block
        // padding and shadow state are reset here too.
        shadowSize = 0
        if (itemActionStyled?.style?.hasShadow == true) {
            shadowSize = 6.px
        } else if (itemActionStyled?.style?.shadowAdvanced != null) {
            shadowSize = 6.px
        }

        if (shadowSize == 0) {
            block?.setPadding(0, 0, 0, 0)
            (viewForMargin as? ShadowView)?.run {
                setShadowState(false)
            }
        }
    }

    override fun bind(trendingItem: Type, position: Int) {
        initShadowSize()
        setSize()
        setMargin()
        setPadding()
        setBackground()
        setShadow()
        // Runs after setShadow because setBackground must first set isImageExist for setShadow to
        // read.
        setAction(foregroundView, itemActionStyled?.action)
        AnalyticsHelper.showAnalytics(itemActionStyled?.analytics)
        setClipChildren()
    }

    // Empty hook run last in bind for subclasses to override.
    open fun setClipChildren(){

    }

}
