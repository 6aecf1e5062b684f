package com.renralin.animation

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns the pages of a ViewPager2 like the faces of a cube: each page rotates about its edge
 * that touches the neighbour, by 90 degrees per page of offset.
 */
class Pager2_CubeOutTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.cameraDistance = page.width * 20f
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.pivotY = page.height * 0.5f
        page.rotationY = 90f * position
    }
}
