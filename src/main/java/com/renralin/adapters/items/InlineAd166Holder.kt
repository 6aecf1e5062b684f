/*
 * Renders an inline ad item inside a card whose corner radius, background colour and placeholder
 * image come from the item's style. `bind` stores the item, runs the base binding and then calls
 * `setupAd`. `setupAd` sizes the ad at its native dimensions, scales it to the width computed in
 * `setSize`, configures the ad view and posts the first load to the main thread. The `isAdwResume`
 * and `isAdwDestroy` flags are shared by that posted load and by `resumeAdw`, `pauseAdw` and
 * `destroyAdw`, so the ad is loaded once, paused only while resumed and never touched after it is
 * destroyed.
 */
package com.renralin.adapters.items

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.adform.sdk.interfaces.AdClickListener
import com.adform.sdk.network.entities.AdformEnum
import com.adform.sdk.pub.views.AdInline
import com.adform.sdk.utils.AdSize
import com.renralin.RenraLin
import com.renralin.TagInLineAd
import com.renralin.databinding.ItemInlineAd166Binding
import com.renralin.extentions.getColor
import com.renralin.extentions.getPx
import com.renralin.extentions.loadMovie
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.Type
import com.renralin.model.Type166InlineAd
import java.io.File

class InlineAd166Holder(val binding: ItemInlineAd166Binding): ActionStyleBaseFlexHolder(binding.root) {
    override val viewForMargin get() = binding.wrap
    override val viewForPadding get() = binding.wrap
    override val foregroundView get() = binding.wrap
    override val backgroundView get() = binding.wrap
    override val block get() = binding.block

    /**
     * Holds the adapter position from the last `bind`, or `NO_POSITION` before the first one.
     */
    var _position = RecyclerView.NO_POSITION
    var item: Type166InlineAd? = null

    /**
     * Pixel size of the ad area inside the style padding, written by `setSize` and read by
     * `setupAd` to compute the scale.
     */
    var inlineAdViewHeight = 0
    var inlineAdViewWidth = 0

    /**
     * Destroy is terminal: nothing in this class sets this back to false, so after `destroyAdw`
     * every resume, pause and posted load is skipped.
     */
    var isAdwDestroy = false
    var isAdwResume = false

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        // The cast throws if the adapter routes any other `Type` here.
        item = trendingItem as Type166InlineAd
        // Assigned before `super.bind` so the style-driven overrides find the item when the base
        // binding runs.
        itemActionStyled = item
        super.bind(trendingItem, position)

        setupAd()
    }

    override fun setBackground() {
        binding.webWrap.setRadius((itemActionStyled?.style?.cornerRadius ?: 0).getPx().toFloat())
        binding.backgroundView.setBackgroundColor(
            appStyle?.colors?.getColor(itemActionStyled?.style?.background?.color ?: "transparent") ?: 0
        )

        (item?.image ?: "")
            .replace(" ", "%20")
            .also { image ->
                if (image.startsWith("http")) {
                    binding.imagePlaceholder.loadMovie(image)
                } else {
                    // Non-URL images are looked up among the files bundled with the app
                    val app = binding.imagePlaceholder.context.applicationContext as? RenraLin
                    // If the name is not among the bundled files, the placeholder keeps whatever
                    // image it already had.
                    val file: File? = app?.assetsFiles?.get(image)
                    if (file != null) {
                        // `createFromPath` returns null for an unreadable file, and an empty
                        // `GradientDrawable` is shown instead.
                        binding.imagePlaceholder.setImageDrawable(Drawable.createFromPath(file.path) ?: GradientDrawable())
                    }
                }
            }
    }

    override fun setSize() {
        // The total size includes padding. Top+bottom and left+right padding are subtracted so the
        // ad area fits inside it.
        val height = item?._height ?: 0
        val width = item?._width ?: 0

        val padHeight = (item?.style?.padding?.top ?: 0) + (item?.style?.padding?.bottom ?: 0)
        val padWidth = (item?.style?.padding?.left ?: 0) + (item?.style?.padding?.right ?: 0)

        binding.webWrap.layoutParams?.height = height - padHeight
        binding.webWrap.layoutParams?.width = width - padWidth

        inlineAdViewHeight = height - padHeight
        // The stored width is 2 larger than the width given to `webWrap`, so the scale in
        // `setupAd` uses this widened value.
        inlineAdViewWidth = width - padWidth+2
    }

    fun setupAd() {
        // A missing or non-numeric id gives master tag 0.
        val masterTagId = (item?.id ?: "").toIntOrNull() ?: 0

        val initialWidth = item?.width ?: 0
        val initialHeight = item?.height ?: 0

        // Scale the fixed-size ad container to fit the available width
        val scale = inlineAdViewWidth.toFloat() / initialWidth.getPx()

        binding.adViewContainer.layoutParams.width = initialWidth.getPx()
        binding.adViewContainer.layoutParams.height = initialHeight.getPx()
        binding.adViewContainer.scaleX = scale
        binding.adViewContainer.scaleY = scale


        binding.inlineAdView.apply {
            setMasterTagId(masterTagId)
            setAdSize(AdSize(initialWidth, initialHeight))
            // Attaches a `TagInLineAd` wrapping this holder to the ad view, so the holder can be
            // reached from the view.
            setTag(TagInLineAd(this@InlineAd166Holder))
            setBannerAnimationType(AdformEnum.AnimationType.FADE)
            setModalPresentationStyle(AdformEnum.AnimationType.FADE)
            setAdClickListener(object : AdClickListener {
                override fun onAdClick(adInline: AdInline?) {
                    AnalyticsHelper.clickAnalytics(itemActionStyled?.analytics)
                }

                override fun onAdLeftApplication(adInline: AdInline?) { }
            })
        }

        // The first load is posted rather than run inline. The flags are checked when it runs, so
        // it is skipped if `resumeAdw` has already loaded the ad or `destroyAdw` has run in
        // between.
        Handler(Looper.getMainLooper()).post {
            if (!isAdwResume && !isAdwDestroy) {
                isAdwResume = true
                binding.inlineAdView.onResume()
                binding.inlineAdView.loadAd()
            }
        }
    }

    /**
     * Starts the ad and loads it only when it is not already resumed. After a pause, the next call
     * resumes it and loads it again.
     */
    fun resumeAdw() {
        if (isAdwDestroy) return
        if (!isAdwResume) {
            isAdwResume = true
            binding.inlineAdView.onResume()
            binding.inlineAdView.loadAd()
        }
    }

    /**
     * Pauses only if the ad is resumed, so repeated calls are harmless. Clearing the flag lets a
     * later `resumeAdw` restart it.
     */
    fun pauseAdw() {
        if (isAdwDestroy) return
        if (isAdwResume) {
            isAdwResume = false
            binding.inlineAdView.onPause()
        }
    }

    /**
     * Idempotent: only the first call destroys the view.
     */
    fun destroyAdw() {
        if (isAdwDestroy) return
        isAdwDestroy = true
        binding.inlineAdView.destroy()
    }
}
