/*
 * Binds a Type142Media item into a card that shows a still image or a colour and, when the item
 * has a video, a KinoPlayerCustom2View built on demand inside playerWrap. bind resets per-item
 * state, then setMedia sizes and loads the image, setVideo shows the play button and prepares the
 * player, and setMediaColor tints the image. The inherited isPrepare and isPause flags, with
 * isStoryVideo, gate initPlayer, startVideo and hidePlayer, so one player exists per prepare cycle
 * and story playback never swaps the visible views. release tears the player down and resets
 * videoDuration, while seekTo rebuilds it when needed. Audio focus is requested in gain and given
 * up in loss.
 */
package com.renralin.adapters.items

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagMediaForStoriesWithHolder
import com.renralin.adapters.Shape
import com.renralin.extentions.getAppStyles
import com.renralin.extentions.getPx
import com.renralin.extentions.getColor
import com.renralin.extentions.gone
import com.renralin.extentions.invisible
import com.renralin.extentions.loadMovieWithColor
import com.renralin.extentions.parseCustomColor
import com.renralin.extentions.show
import com.renralin.extentions.tintRes
import com.renralin.extentions.visible
import com.renralin.model.Type
import com.renralin.model.Type142Media
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.views.KinoPlayerCustom2View
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File

/**
 * Subclasses supply the four views. stopAllPlayers runs before a tapped play, screenOn receives
 * the player's ready state, offAutorplayValue receives the holder position when playback ends,
 * setValumeHandler relays volume changes, and onFullVideo receives the video url, current playback
 * position, holder position and whether the video is horizontal.
 */
abstract class Media142BaseHolder(
    val view: View,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (Boolean) -> Unit = {},
    openUrl: (String) -> Unit = {},
    onClick: (String) -> Unit = {},
    onScrollEnded: (String) -> Unit = {},
    private val offAutorplayValue: (Int) -> Unit = {},
    private val setValumeHandler: (Boolean) -> Unit = { _ -> },
    private val onFullVideo: (String, Long, Int, Boolean) -> Unit = { _, _, _, _ -> }
) : VideoBaseFlexHolder(view, openUrl, onClick, onScrollEnded), SoundListener {

    // Null until the first bind; bind also stores the same object in itemActionStyled, so both
    // always refer to one item.
    var item: Type142Media? = null
    // Set only by setWaitingDuration and not cleared anywhere in this class. While true,
    // hidePlayer returns early, startVideo skips start, and the player's started callback leaves
    // the views alone.
    var isStoryVideo = false

    // While true, setVideo and hidePlayer keep the play button hidden.
    var isHiddenControls = false

    abstract val playBtn: ImageButton
    abstract val image: ImageView
    abstract val playerWrap: MaterialCardView
    // Optional in some layouts, so every use goes through a safe call.
    abstract val playerProgress: ProgressBar?

    var _position: Int = 0

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        // Throws ClassCastException for any Type other than Type142Media.
        this.item = trendingItem as Type142Media
        itemActionStyled = this.item
        // Reset before setVideo reads it, so a recycled holder shows this item's play button.
        isHiddenControls = false
        super.bind(trendingItem, position)
        setMedia()
        // setVideo runs before the isControlsHidden check, so its play button is hidden again by
        // hideControlElements below.
        setVideo()
        setMediaColor()

        if (this.item?.isControlsHidden == true) {
            isHiddenControls = true
            hideControlElements()
        }

        // With a blank or null id the view keeps whatever tag a previous bind set.
        this.item?.id?.let { if (it.isNotBlank()) view.tag = TagMediaForStoriesWithHolder(it, this) }
    }

    // Size is the item size plus the converted margins. For example, a width of 300 with left and
    // right margins of 8 becomes 300 + getPx(8) + getPx(8).
    override fun setSize() {
        val ml = itemActionStyled?.style?.margin?.left ?: 0
        val mr = itemActionStyled?.style?.margin?.right ?: 0
        val mt = itemActionStyled?.style?.margin?.top ?: 0
        val mb = itemActionStyled?.style?.margin?.bottom ?: 0
        val w = itemActionStyled?._width ?: 0
        val h = itemActionStyled?._height ?: 0

        block?.let {
            // A full 12-column item justified both ways fills its parent in both directions.
            if (itemActionStyled?.style?.columnWidth == 12f &&
                itemActionStyled?.style?.align?.vertical == "justify" &&
                itemActionStyled?.style?.align?.horizontal == "justify"
            ) {
                   it.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
          } else {
                if (itemActionStyled?.style?.align?.vertical == "justify") {
                    // Vertical justify without a shape sets only the height, to 0, and leaves the
                    // width as it was.
                    if (item?.shape==null) {
                        it.layoutParams?.height = 0
                    } else {
                        it.layoutParams?.width = w + getPx(ml) + getPx(mr)
                        it.layoutParams?.height = h + getPx(mt) + getPx(mb)
                    }
                } else {
                    it.layoutParams?.width = w + getPx(ml) + getPx(mr)
                    it.layoutParams?.height = h + getPx(mt) + getPx(mb)
                }
            }
        } ?: run { viewForMargin?.layoutParams?.width = w } // the shadow layout has no block

        // Only an empty or "square" shape sets a scale type here; any other shape keeps the
        // current one.
        when (item?.shape ?: "") {
            "" -> image.scaleType = ImageView.ScaleType.CENTER_CROP
            "square" -> image.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // contentMode runs after shape, so it wins. For example, shape "square" with "aspectFit"
        // ends as FIT_CENTER.
        when (item?.contentMode ?: "") {
            "aspectFit" -> image.scaleType = ImageView.ScaleType.FIT_CENTER
            "fill" -> image.scaleType = ImageView.ScaleType.FIT_XY
            "aspectFill" -> image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    // Without a video nothing happens. initPlayer does nothing if a player is already prepared.
    override fun clickPlay() {
        val url = item?.video ?: return

        initPlayer(url)

        playBtn.gone()
        playerProgress?.visible()

        // The player is started only when a previous pause set isPause. Otherwise the progress bar
        // stays up until the started callback swaps the views.
        if (isPause) {
            isPause = false
            startVideo()
        }
    }

    // Builds a player only while isPrepare is false; an end, an error or release clears it so the
    // next call builds a fresh one. The new player is added hidden and not playing.
    private fun initPlayer(url: String) {
        val context = playBtn.context ?: return

        if (!isPrepare) {
            isPrepare = true
            val kplayer = KinoPlayerCustom2View(context)
            kplayer.seenTrailer = {
                item?.let { item ->
                    if (!item.local_isSeenTrailer) {
                        item.local_isSeenTrailer = true
                    }
                }
            }
            // Ready swaps the image out for the player; not ready restores the image and play
            // button through hidePlayer.
            kplayer.onPlayerStateStarted = setOnPlayerStateStarted@{ isReady: Boolean, _ ->
                screenOn(isReady)
                if (isStoryVideo) {
                    return@setOnPlayerStateStarted
                } //not show video screen for story
                if (isReady) {
                    playBtn.gone()
                    image.invisible()
                    playerWrap.visible()
                    playerView?.visible()
                    playerProgress?.gone()
                } else {
                    hidePlayer()
                }
            }
            // Clearing isPrepare here lets the next clickPlay build a new player for a replay.
            kplayer.onPlayerStateEnded = {
                isPrepare = false
                hidePlayer()
                offAutorplayValue(_position)
                screenOn(false)
            }
            kplayer.onPlayerError = { message ->
                isPrepare = false
                hidePlayer()
            }
            kplayer.changeValume = { volume ->
                setValumeHandler(volume)
            }

            // An empty url is passed if the item has lost its video.
            kplayer.onFullVideo = {
                val url = item?.video ?: ""
                onFullVideo(url, kplayer.getCurrentPosition(), _position, kplayer.isHorizontalVideo())
            }

            // Only the first reported duration is kept. A callback waiting from setWaitingDuration
            // fires once and is then cleared.
            kplayer.onDurationVideo = { duration ->
                if (videoDuration < 0) {
                    videoDuration = duration
                    mOnDurationVideo?.let { mOnDurationVideo ->
                        mOnDurationVideo(duration)
                        this@Media142BaseHolder.mOnDurationVideo = null
                    }
                }
            }

            kplayer.layoutParams?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            kplayer.setBackgroundResource(R.color.black)
            kplayer.requestLayout()
            kplayer.gone()

            playerView = kplayer

            playerView?.initializePlayer()
            playerView?.prepare(url)
            playerView?.setValume()
            playerView?.isPlay = false

            playerWrap.removeAllViews()
            playerWrap.addView(kplayer)
            // The card matches the image's corners only when the image is a RoundedImageView;
            // otherwise the corners are square.
            playerWrap.radius = (image as? RoundedImageView)?.cornerRadius ?: 0f

        }
    }

    private fun hideControlElements() {
        playBtn.gone()
        playerView?.hideDurationPanel()
    }

    // -1 means no duration has been reported yet.
    var videoDuration: Long = -1
    var mOnDurationVideo: ((Long) -> Unit)? = null
    // If the duration is already known it is delivered at once; otherwise the callback waits for
    // onDurationVideo. Only one callback is kept, so a second call replaces the first.
    fun setWaitingDuration(onDurationVideo: (Long) -> Unit = {}) {
        isStoryVideo = true
        playerWrap.visible()
        playerView?.visible()
        image.invisible()
        if (videoDuration > 0) {
            onDurationVideo(videoDuration)
        } else {
            mOnDurationVideo = onDurationVideo
        }
    }

    override fun release() {
        val image = item?.image
        val video = item?.video

        // Items without a video are left untouched.
        if (video == null) {
            return
        }
        // The image comes back only when the item has an image url.
        this.image.show(!image.isNullOrEmpty())
        playerWrap.show(false)
        if (isPrepare) {
            playerWrap.removeAllViews()
            playerView?.release()
            isPrepare = false
        }
        // The next player reports its own duration.
        videoDuration = -1
    }

    // Restores the image and reruns setVideo. That calls initPlayer, which does nothing while a
    // player is still prepared, and may schedule autoplay again.
    override fun setSeenTrailer() {
        val image = item?.image
        val video = item?.video

        if (video == null) {
            return
        }
        this.image.show(!image.isNullOrEmpty())
        setVideo()
    }

    override fun hidePlayer() {
        if (isStoryVideo) {
            return
        }

        val image = item?.image
        val video = item?.video
        playerProgress?.gone()
        this@Media142BaseHolder.image.show(!image.isNullOrEmpty())
        // The button shows only when controls are not hidden and there is a video.
        playBtn.show(!isHiddenControls && !video.isNullOrEmpty())
        playerView?.gone()
    }

    private fun startVideo() {
        if (isPrepare) {
            if (!isStoryVideo) { //not start player if video from story
                playerView?.start()
            }
        }
    }

    override fun onAutoplay() {
        clickPlay()
    }

    // Setting isPause makes the next clickPlay or seekTo with isPlay call startVideo.
    override fun pauseVideo() {
        isPause = true
        playerView?.pause()
    }

    // A released player is built again first; isPlay resumes it at seek.
    override fun seekTo(seek: Long, isPlay: Boolean) {
        initPlayer(item?.video ?: return)
        playerView?.seekTo(seek)
        if (isPlay) {
            isPause = false
            startVideo()
        }
    }

    // The story methods call the player directly, bypassing the isStoryVideo and isPrepare checks
    // in startVideo.
    fun playVideoStory() {
        playerView?.start()
    }

    fun stopVideoStory() {
        playerView?.let {
            it.pause()
            it.seekTo(0)
        }
    }

    fun pauseVideoStory() {
        playerView?.pause()
    }

    // Releases the player but leaves isPrepare set, so initPlayer will not build a new one until
    // release or an end or error callback clears it.
    fun clearVideoRss() {
        playerView?.release()
    }

    private fun setMedia() {
        val context: Context = image!!.context
        // Spaces are URL-encoded, e.g. "a b.png" becomes "a%20b.png".
        val _image = (item?.image ?: "").replace(" ", "%20")
        val shape = item?.shape ?: ""
        val averageColor = item?.averageColor ?: "#cccccc"

        // With the "#cccccc" default, this returns only when the item sets averageColor to an
        // empty string and has no image.
        if (_image.isEmpty() && averageColor.isEmpty()) {
            return
        }

        image.show(_image.isNotEmpty())

        val width = itemActionStyled?._width ?: 0
        val height = itemActionStyled?._height ?: 0
        // cornerRadius is used first, then the top-left borderRadius, and a missing or negative
        // value becomes 0.
        var radius = item?.style?.cornerRadius ?: (item?.style?.borderRadius?.topLeft ?: -1)

        if (radius < 0) {
            radius = 0
        }
        // Each shape sets the same ratio on both the image and player_wrap inside viewForPadding,
        // so the player takes the image's frame: square 1:1, backdrop 16:9, poster 6:9.
        if (shape == Shape.circle.toString()) {
            val constraint = ConstraintSet().apply {
                clone(viewForPadding)
                setDimensionRatio(R.id.image, "1:1")
                setDimensionRatio(R.id.player_wrap, "1:1")
                applyTo(viewForPadding)
            }
            // A circle uses half the item width as its radius; a width of 120 gives 60 before
            // getPx converts it.
            setImage(image!!, (item?._width ?: 0) / 2, _image, averageColor, width, height, null)
        } else if (shape == Shape.xy.toString()) {
            setImage(image!!, radius, _image, averageColor, width, height, null)
        } else if (shape == Shape.square.toString()) {
            val constraint = ConstraintSet().apply {
                clone(viewForPadding)
                setDimensionRatio(R.id.image, "1:1")
                setDimensionRatio(R.id.player_wrap, "1:1")
                applyTo(viewForPadding)
            }
            setImage(image!!, radius, _image, averageColor, width, height, null)
        } else if (shape == Shape.backdrop.toString()) {
            val constraint = ConstraintSet().apply {
                clone(viewForPadding)
                setDimensionRatio(R.id.image, "16:9")
                setDimensionRatio(R.id.player_wrap, "16:9")
                applyTo(viewForPadding)
            }
            setImage(image!!, radius, _image, averageColor, width, height, null)
        } else if (shape == Shape.poster.toString()) {
            val constraint = ConstraintSet().apply {
                clone(viewForPadding)
                 setDimensionRatio(R.id.image, "6:9")
                 setDimensionRatio(R.id.player_wrap, "6:9")
                applyTo(viewForPadding)
            }

            setImage(image!!, radius, _image, averageColor, width, height, null)
        } else {
            val constraint = ConstraintSet().apply {
                clone(viewForPadding)

                // any other non-blank shape is treated as an aspect ratio
                if (shape.isNotBlank()){
                    // For example, a shape of "4:3" becomes that ratio.
                    setDimensionRatio(R.id.image, shape)
                    setDimensionRatio(R.id.player_wrap, shape)
                }
                applyTo(viewForPadding)
            }

            setImage(image!!, radius, _image, averageColor, width, height, null)
        }
    }

    // The url picks the source: http(s) urls load remotely, names found in the application's
    // assetsFiles load from disk, and any other value is looked up as a style colour name.
    private fun setImage(
        image: ImageView,
        borderRadius: Int,
        url: String,
        averageColor: String,
        imageWidth: Int,
        imageHeight: Int, icon: Drawable?
    ) {
        val radius = getPx(borderRadius).toFloat()
        val maskedCorners = itemActionStyled?.style?.maskedCorners
        // Each corner takes two values, x and y, in the order top-left, top-right, bottom-right,
        // bottom-left. Corners not named in maskedCorners keep radius 0.
        val corners = FloatArray(8)

        if (!maskedCorners.isNullOrEmpty()) {
            if (maskedCorners.contains("topLeft")) {
                corners[0] = radius
                corners[1] = radius
            }
            if (maskedCorners.contains("topRight")) {
                corners[2] = radius
                corners[3] = radius
            }
            if (maskedCorners.contains("bottomRight")) {
                corners[4] = radius
                corners[5] = radius
            }
            if (maskedCorners.contains("bottomLeft")) {
                corners[6] = radius
                corners[7] = radius
            }
        }

        var file: File?

        if (url.isEmpty()) {
            // An empty url with an empty colour leaves the image unchanged.
            if (averageColor.isEmpty()) return
            // mutate gives this image its own state, so the colour does not reach other images.
            val gradientDrawable = ResourcesCompat.getDrawable(image.resources, R.drawable.image_background_color, null)!!.mutate() as GradientDrawable
            gradientDrawable.setColor(image.context.parseCustomColor(averageColor, "#000000"))

            // Named corners get the radius; with no mask every corner gets it evenly.
            if (!maskedCorners.isNullOrEmpty()) {
                gradientDrawable.cornerRadii = corners
            } else {
                gradientDrawable.cornerRadius = radius
            }
            image.background = gradientDrawable
            image.visibility = View.VISIBLE
        } else {
            if (url.startsWith("http")) {
                image.loadMovieWithColor(url = url, averageColor = averageColor, imageWidth = imageWidth, imageHeight = imageHeight)
            } else if (image.context.applicationContext.let { it as? RenraLin }?.assetsFiles?.get(url).also { file = it } != null) {
                // Drawable.createFromPath returns null when the file can't be decoded, and an
                // empty GradientDrawable is used then.
                val drawable = file?.path?.let { Drawable.createFromPath(it) } ?: GradientDrawable()

                image.setImageDrawable(drawable)
            } else if (url.isEmpty()) {
                return
            } else {
                // An unknown colour name falls back to transparent.
                val bgColor = image.context.getAppStyles()?.colors?.getColor(url) ?: Color.TRANSPARENT

                image.setBackgroundColor(bgColor)
            }
        }
    }

    // Hides the progress bar, sets the play button's visibility, then prepares the player and
    // wires the tap and autoplay.
    private fun setVideo() {
        playerProgress?.gone()

        val video = item?.video
        val isVideo = !isHiddenControls && !video.isNullOrEmpty()

        playBtn.show(isVideo)

        if (video.isNullOrEmpty()) return

        initPlayer(video)

        playBtn.setOnClickListener {
            stopAllPlayers()

            // clickPlay runs 400 ms after stopAllPlayers returns. Posted calls are not cancelled,
            // and clickPlay reads item when it runs.
            Handler(Looper.getMainLooper()).postDelayed({
                clickPlay()
            }, 400)
        }

        if (item?.autoplay == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                clickPlay()
            }, 400)
        }
    }

    private fun setMediaColor() {
        // A null isRecolored falls through to the tint branch; only an explicit false or a missing
        // item passes 0.
        if (item == null || item?.isRecolored == false) {
            image.tintRes(0)
        } else {
            // The font colour name is resolved through the app styles, with black if it is
            // missing.
            val color = appStyle?.colors?.getColor(item?.style?.font?.color ?: "") ?: Color.BLACK
            image.tintRes(color)
        }
    }

    private fun showPlayer() {
        playBtn.gone()
    }

    // Sound is turned up only when the application has sound on, the item has a video and
    // MainActivity grants audio focus.
    override fun gain() {
        val context = playerWrap.context
        val application = context.applicationContext.let { if (it is RenraLin) it else null }

        if (application == null || !application.soundOn) return

        val videoLink = item?.video

        if (videoLink.isNullOrEmpty()) return

        if ((context as? MainActivity)?.requestAudioFocus() == true) {
            playerView?.setValumeOn()
        }
    }

    // The player is muted even when the context is not MainActivity and no focus is given up.
    override fun loss() {
        (playerWrap.context as? MainActivity)?.abandonAudioFocusRequest()
        playerView?.setValumeOff()
    }
}
