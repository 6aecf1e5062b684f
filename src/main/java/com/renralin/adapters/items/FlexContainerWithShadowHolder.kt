/*
 * Renders a container block as a card whose children are laid out in a 12-column grid inside a
 * ConstraintLayout. bind stores the item, runs the base styling, rounds the card corners, then
 * rebuilds the children through setData. Each child is created and bound by a holder from the
 * shared FlexAdapter, and only its itemView is kept. The first child whose holder is a
 * VideoBaseFlexHolder is remembered, and the page's video commands are forwarded to it. A row
 * keeps filling until the column widths would go past 12, and then the next view starts a new row.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.renralin.RenraLin
import com.renralin.adapters.FlexAdapter
import com.renralin.databinding.ItemContainerFlexWithShadowBinding
import com.renralin.extentions.getColor
import com.renralin.extentions.px
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexBorderRadius
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.views.BorderDrawable
import com.renralin.views.card.CardCustomView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlexContainerWithShadowHolder(
    val binding: ItemContainerFlexWithShadowBinding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (Boolean) -> Unit = {},
    openUrl: (String) -> Unit = {},
    openBrowser: (String) -> Unit = {},
    private val validateForm: (String) -> Unit = {},
    private var isPerformanceEnable: Boolean = false,
    private var positionParent: Int = -1,
    private val hideKeyboard: () -> Unit = { },
    private var openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _: DynamicActionTyped, _: Int, _: Int -> },
    private var added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
    private var requestCameraPermissionFromWebView: () -> Unit = {},
    private var goToNextStory: (Boolean) -> Boolean = {_ -> true},
    private var isStoryTapEnabled: () -> Boolean = {false},
    private var skeletonLoader: (String) -> Unit = {}): ActionStyleBaseFlexHolder(binding.root, openUrl) {
    // Index from the latest bind call, passed to nothing else after construction.
    private var  _position: Int = 0

    // Bound container, or null when bind received any other Type, in which case setData gets null
    // and the grid is left empty.
    var item: Type141ContainerTyped? = null

    // The first media block among the children: the page's video commands go to it.
    private var media: VideoBaseFlexHolder? = null

    fun clickPlay() {
    }

    fun seekTo(seek: Long, isPlay: Boolean) {
        media?.seekTo(seek, isPlay)
    }

    fun failure(_deep: String) {
    }

    fun success(_deep: String) {
    }

    fun setSeenTrailer() {
        media?.setSeenTrailer()
    }

    // True only when a media child exists and its player view reports isPlay; false with no media
    // child.
    val play: Boolean
        get() = media?.playerView?.isPlay ?: false

    fun onAutoplay() {
        media?.onAutoplay()
    }

    fun hidePlayer() {
        media?.hidePlayer()
    }

    fun release() {
        media?.release()
    }

    fun pauseVideo() {
        media?.pauseVideo()
    }

    // Built once per holder and shared by every child created in createView. The position argument
    // is evaluated at construction, when _position is still 0, so it is 0 whenever positionParent
    // is negative. app is null when the application context is not a RenraLin.
    val adapter: FlexAdapter = FlexAdapter(
        stopAllPlayers = stopAllPlayers,
        screenOn = screenOn,
        openUrl = openUrl,
        openBrowser = openBrowser,
        validateForm = validateForm,
        isPerformanceEnable = isPerformanceEnable,
        position = if (positionParent < 0) _position else positionParent,
        app = binding.root.context.applicationContext as? RenraLin,
        hideKeyboard = hideKeyboard,
        openExistedPage = openExistedPage,
        added156DynamicContainerTyped = added156DynamicContainerTyped,
        requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
        goToNextStory = goToNextStory,
        isStoryTapEnabled = isStoryTapEnabled,
        skeletonLoader = skeletonLoader
    )

    // Grid host: every child view is added here, and every ConstraintSet is cloned from and
    // applied back to it.
    val parent: ConstraintLayout = binding.wrap

    // Margins go on the outer container, while padding, foreground and background all go on the
    // inner wrap layout.
    override val viewForMargin: ConstraintLayout
        get() = binding.container
    override val viewForPadding: ConstraintLayout
        get() = binding.wrap
    override val foregroundView: ConstraintLayout
        get() = binding.wrap
    override val backgroundView: ConstraintLayout
        get() = binding.wrap
    override val block: LinearLayout
        get() = binding.block

    val cardView: CardCustomView
        get() = binding.card

    val cardInnerView: MaterialCardView?
        get() = binding.cardInner


    // itemActionStyled is set before super.bind and is read again by setCornerRadius, so the base
    // styling and the card radius both use this item.
    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        item = (trendingItem as? Type141ContainerTyped)
        itemActionStyled = item
        super.bind(trendingItem, position)
        setCornerRadius()
        setData(item?.items)
    }

    // Uses the style's cornerRadius converted with px, or 4.px when the style or the radius is
    // absent; for example, cornerRadius 10 gives 10.px for both the card and the inner card. The
    // other corner values passed to init are fixed.
    fun setCornerRadius() {
        var _cornerRadius = if (itemActionStyled != null) itemActionStyled?.style?.cornerRadius?.let {
            it.px
        } ?: 4.px else 4.px
        val topRight = 4.px
        val bottomLeft = 4.px
        val bottomRight = 0
        cardView.setRadius(_cornerRadius.toFloat())
        cardView.init(Color.WHITE, _cornerRadius.toFloat(), topRight, bottomLeft, bottomRight)
        cardInnerView?.setRadius(_cornerRadius.toFloat())
    }

    // Without an image, the colours and the border come from the first borderAdvanced entry, and
    // the radius comes from the style.
    override fun setBackground() {
        val backgroundImage = item?.style?.background?.image ?: ""
        // When a background image is set, the base shows it (falling back to the colours if it
        // fails to load), the card is cleared, and the image is also kept in Glide's disk cache.
        if (backgroundImage.isNotEmpty()){
            super.setBackground()
            cardView.setCardBackgroundColor(Color.TRANSPARENT)
            // downloadOnly with DiskCacheStrategy.DATA fetches the source bytes into Glide's disk
            // cache as a File, without decoding an image.
            val future: FutureTarget<File> = Glide
                .with(binding.root.context)
                .downloadOnly()
                .load(backgroundImage)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(object : RequestListener<File> {
                    // Returning false leaves the failure to Glide's normal handling; the error
                    // then surfaces from future.get below.
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: File?, model: Any?, target: Target<File>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

            // future.get blocks until the download ends, so it runs on the IO dispatcher rather
            // than the UI thread. Any exception from it is only printed.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    future.get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Early return: the BorderDrawable below is not applied when an image background is
            // used.
            return
        }
        var borderColor = item?.style?.borderAdvanced.orEmpty().firstOrNull()?.color
        var bgColor = item?.style?.background?.color
        // A missing colour name falls back to "transparent". If appStyle has no colours, the value
        // is 0.
        val strokeColor = appStyle?.colors?.let {
            it.getColor(borderColor ?: "transparent")
        } ?:0
        val backgroundColor = appStyle?.colors?.let {
            it.getColor(bgColor ?: "transparent")
        } ?:0
        val borderWidth: Float = item?.style?.borderAdvanced.orEmpty().firstOrNull()?.width ?: 0f

        var borderRadius = item?.style?.borderRadius
        // A uniform cornerRadius of 0 or more replaces the per-corner borderRadius. For example,
        // cornerRadius 8 gives FlexBorderRadius(8, 8, 8, 8), and a missing cornerRadius (-1) keeps
        // borderRadius.
        val uniformBorderRadius = item?.style?.cornerRadius ?: -1
        if (uniformBorderRadius > -1) {
            borderRadius = FlexBorderRadius(
                uniformBorderRadius,
                uniformBorderRadius,
                uniformBorderRadius,
                uniformBorderRadius
            )
        }

        val borderSides = item?.style?.borderAdvanced.orEmpty().firstOrNull()?.side
        val border = BorderDrawable(
            backgroundColor, strokeColor, borderWidth, borderRadius, item?.style?.borderAdvanced, appStyle
        )
        // The drawable goes on the wrap layout. The inner card is cleared so the drawable shows
        // through, and the outer card takes the same background colour.
        backgroundView.background = border
        cardInnerView?.setCardBackgroundColor(Color.TRANSPARENT)
        cardView.setCardBackgroundColor(backgroundColor)
    }

    // Clears the old children and media first, so a repeated bind or a null list leaves no stale
    // views. In the loop, previousId is the view to the left in the current row and topId is the
    // last view of the row above; 0 means the parent, because ConstraintSet uses 0 as PARENT_ID.
    fun setData(items: List<Type>? = arrayListOf()) {
        parent.removeAllViews()
        media = null
        var columns = 0.0f
        var previousId = 0
        var topId = 0
        items?.forEachIndexed { index, flexType ->
            val view = createView(index, flexType)
            parent.addView(view)
            // The id must be set before any ConstraintSet is built, because constraints are keyed
            // by view id.
            val viewId = ViewCompat.generateViewId()
            view.id = viewId
            // A child that is not a FlexType, or that has no columnWidth, takes all 12 columns and
            // so fills its own row.
            val columnWidth = (flexType as? FlexType)?.style?.columnWidth ?: 12.0f
            val vAlign = (flexType as? FlexType)?.style?.align?.vertical
            val hAlign = (flexType as? FlexType)?.style?.align?.horizontal
            // A zero-width child justified on both axes is pinned to the parent's top-left corner.
            // It changes neither the column count nor previousId.
            if (columnWidth == 0.0f && vAlign == "justify" && hAlign == "justify") {
                locateView(viewId, 0, 0)
            } else {
                // For widths 6, 6, 4: A goes at the top left and columns becomes 6; B goes right
                // of A and columns becomes 12; C would make 16, so it starts a new row under B at
                // the left edge with columns 4. A full row of exactly 12 also forces a new row,
                // even for a zero width.
                if (columns + columnWidth <= 12.0f && columns != 12.0f) {
                    columns += columnWidth
                } else {
                    // start a new row below the last view of the previous row
                    topId = previousId
                    columns = columnWidth
                    previousId = 0
                }
                locateView(viewId, previousId, topId)
                if (vAlign != null || hAlign != null) {
                    // Each call clears and reconnects only its own axis, so vertical alignment
                    // cannot undo the horizontal links and the reverse is also true.
                    locateViewVertically(viewId, vAlign, topId)
                    locateViewHorizontally(viewId, hAlign, previousId)

                } else {
                    locateView(viewId, previousId, topId)
                }
                previousId = viewId
            }

        }
    }

    // The holder is bound with its index in the list. Only the first video holder is kept, so
    // later videos in the same container receive no forwarded commands.
    private fun createView(index: Int, item: Type): View {
        val holder: BaseFlexHolder = adapter.onCreateViewHolder(parent, item.type)
        holder.bind(item, index)
        if (media == null) media = holder as? VideoBaseFlexHolder
        return holder.itemView
    }

    // A nonzero top id attaches this view's top to that view's bottom; 0 attaches it to the
    // parent's top. The left side works the same way with the left neighbour. Cloning from the
    // layout keeps the constraints already applied to earlier children.
    private fun locateView(
        viewId: Int, locationLeft: Int, locationTop: Int
    ) {
        val constraint = ConstraintSet()
        val layout = parent
        constraint.clone(layout)
        when (locationTop) {
            0 -> constraint.connect(viewId, ConstraintSet.TOP, locationTop, ConstraintSet.TOP)
            else -> constraint.connect(viewId, ConstraintSet.TOP, locationTop, ConstraintSet.BOTTOM)
        }
        when (locationLeft) {
            0 -> constraint.connect(viewId, ConstraintSet.LEFT, locationLeft, ConstraintSet.LEFT)
            else -> constraint.connect(viewId, ConstraintSet.LEFT, locationLeft, ConstraintSet.RIGHT)
        }
        constraint.applyTo(layout)
    }

    private fun locateViewVertically(
        viewId: Int, vAlign: String?, locationTop: Int
    ) {
        val constraint = ConstraintSet()
        val layout = parent
        constraint.clone(layout)
        when (vAlign) {
            "top" -> {
                constraint.clear(viewId, ConstraintSet.TOP)
                constraint.clear(viewId, ConstraintSet.BOTTOM)
                when (locationTop) {
                    0 -> constraint.connect(viewId, ConstraintSet.TOP, locationTop, ConstraintSet.TOP)
                    else -> constraint.connect(
                        viewId,
                        ConstraintSet.TOP,
                        locationTop,
                        ConstraintSet.BOTTOM
                    )
                }
            }

            "bottom" -> {
                constraint.clear(viewId, ConstraintSet.TOP)
                constraint.clear(viewId, ConstraintSet.BOTTOM)
                when (locationTop) {
                    else -> constraint.connect(viewId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
                }
            }

            "center" -> {
                constraint.clear(viewId, ConstraintSet.TOP)
                constraint.clear(viewId, ConstraintSet.BOTTOM)
                constraint.connect(viewId, ConstraintSet.TOP, locationTop, if (locationTop == 0) ConstraintSet.TOP else ConstraintSet.BOTTOM)
                constraint.connect(viewId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            }

            else -> {
                constraint.clear(viewId, ConstraintSet.TOP)
                constraint.clear(viewId, ConstraintSet.BOTTOM)
                when (locationTop) {
                    0 -> constraint.connect(viewId, ConstraintSet.TOP, locationTop, ConstraintSet.TOP)
                    else -> constraint.connect(
                        viewId,
                        ConstraintSet.TOP,
                        locationTop,
                        ConstraintSet.BOTTOM
                    )
                }
            }
        }
        constraint.applyTo(layout)
    }

    private fun locateViewHorizontally(
        viewId: Int, hAlign: String?, locationLeft: Int
    ) {
        val constraint = ConstraintSet()
        val layout = parent
        constraint.clone(layout)
        when (hAlign) {
            "right" -> {
                constraint.clear(viewId, ConstraintSet.LEFT)
                constraint.clear(viewId, ConstraintSet.RIGHT)
                constraint.connect(viewId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
            }

            "left" -> {
                constraint.clear(viewId, ConstraintSet.LEFT)
                constraint.clear(viewId, ConstraintSet.RIGHT)
                when (locationLeft) {
                    0 -> constraint.connect(viewId, ConstraintSet.LEFT, locationLeft, ConstraintSet.LEFT)
                    else -> constraint.connect(
                        viewId,
                        ConstraintSet.LEFT,
                        locationLeft,
                        ConstraintSet.RIGHT
                    )
                }
            }

            "center" -> {
                constraint.clear(viewId, ConstraintSet.LEFT)
                constraint.clear(viewId, ConstraintSet.RIGHT)
                constraint.connect(viewId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT)
                constraint.connect(viewId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
            }

            else -> {
                constraint.clear(viewId, ConstraintSet.LEFT)
                constraint.clear(viewId, ConstraintSet.RIGHT)
                when (locationLeft) {
                    0 -> constraint.connect(viewId, ConstraintSet.LEFT, locationLeft, ConstraintSet.LEFT)
                    else -> constraint.connect(
                        viewId,
                        ConstraintSet.LEFT,
                        locationLeft,
                        ConstraintSet.RIGHT
                    )
                }
            }
        }
        constraint.applyTo(layout)
    }

}
