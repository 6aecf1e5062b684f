/*
 * Loads and tints images on image views through Glide. Glide.with(this) binds each request to the
 * view, and into(this) replaces any earlier request on the same view.
 */
package com.renralin.extentions

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads url with a cross-fade and calls onLoaded once it shows.
 */
fun ImageView.loadFadeAnimation(url: String, onLoaded: () -> Unit) {
    Glide.with(this).load(url)
        .transition(DrawableTransitionOptions.withCrossFade())
        .listener(object : RequestListener<Drawable> {
            // Returning false lets Glide show its normal failure result; onLoaded is not called on
            // failure.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onLoaded()
                // Returning false lets Glide still set the image on the view with the cross-fade.
                return false
            }
        })
        .into(this)
}

fun ImageView.loadMovie(url: String) {
    Glide.with(this).load(url).into(this)
}

/**
 * Loads url at the given size, showing averageColor until it is there.
 */
fun ImageView.loadMovieWithColor(url: String, averageColor: String, imageWidth: Int, imageHeight: Int) {
    // The placeholder is averageColor, or fully transparent when averageColor can't be read.
    var request = Glide.with(this).load(url)
        .placeholder(ColorDrawable(context.parseCustomColor(averageColor, "#00000000")))
    // Sizes are in px and are used only when both are positive; otherwise Glide sizes the image to
    // the view.
    if (imageWidth > 0 && imageHeight > 0) request = request.override(imageWidth, imageHeight)
    request.into(this)
}

/**
 * Tints the image with color; 0 takes the tint off.
 */
fun ImageView.tintRes(color: Int) {
    // Because 0 clears the tint, fully transparent black can't be set as a tint.
    ImageViewCompat.setImageTintList(this, if (color == 0) null else ColorStateList.valueOf(color))
}
