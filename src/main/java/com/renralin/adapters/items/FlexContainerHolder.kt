/*
 * Rebuilds a container card from its list of child blocks and lays the children out inside the
 * inner wrap with ConstraintSet calls. bind casts the item to a container, wires its click and
 * hands the children to setData. setData creates and binds each child through a private
 * UniversalAdapter, then places it on a 12-unit row grid: views sit side by side until the widths
 * overflow, bottom-aligned views stack upward from the bottom, negative margins become Space
 * spacers, and justified views in shared rows get equal minimum heights. Video commands go to the
 * first video child, setSize and setClipChildren shape the outer views, and blink runs a coroutine
 * that unbind can cancel.
 */
package com.renralin.adapters.items

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagWithData
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemContainerFlexBinding
import com.renralin.enums.TrendingType
import com.renralin.extentions.getDp
import com.renralin.extentions.getPx
import com.renralin.extentions.margin
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type142Media
import com.renralin.model.Type143Content
import com.renralin.model.Type146EditText
import com.renralin.model.Type150FlexWebView
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type157ZStackContainerTyped
import com.renralin.model.Type160SlidersTyped
import com.renralin.views.ShadowView
import com.renralin.views.card.ColumnConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

class FlexContainerHolder(
    val binding: ItemContainerFlexBinding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (Boolean) -> Unit = {},
    private val openUrl: (String) -> Unit = {},
    private val openBrowser: (String) -> Unit = {},
    private var onFullVideo: (url: String, seek: Long, position: Int, isHorizontal: Boolean) -> Unit = { _, _, _, _ -> },
    private val validateForm: (formId: String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
    private var openFullVideoFromWebView: (view: View, callback: WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    private var closeFullVideoFromWebView: () -> Unit = {},
    private val setLocked: (Boolean) -> Unit = {},
    private var scrollStarted: () -> Unit = {},
    private var openExistedPage: (action: DynamicActionTyped, centerX: Int, centerY: Int) -> Unit = { _, _, _ -> },
    private var added156DynamicContainerTyped: (cardContainer: Type156DynamicContainerTyped) -> Unit = {},
    private var requestCameraPermissionFromWebView: () -> Unit = {},
    private var goToNextStory: (isNext: Boolean) -> Boolean = { false },
    private var isStoryTapEnabled: () -> Boolean = { false },
    private var skeletonLoader: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl), Blinkable {

    private var _position = 0
    // Null when bind gets any type other than Type141ContainerTyped; setData then receives no
    // children and the wrap holds only the empty horizontal row layout.
    var item: Type141ContainerTyped? = null
    val adapter: UniversalAdapter
    val parent: ConstraintLayout = binding.wrap
    // Coroutine started by blink, kept so that unbind can cancel it while it is still running.
    private var job: Job? = null

    // Every constructor callback defaults to a no-op and is passed into this adapter, so child
    // blocks built by setData report to the same handlers as the container itself.
    init {
        adapter = UniversalAdapter(
            openUrl = openUrl,
            openBrowser = openBrowser,
            stopAllPlayers = stopAllPlayers,
            screenOn = screenOn,
            onFullVideo = onFullVideo,
            openFullVideoFromWebView = openFullVideoFromWebView,
            closeFullVideoFromWebView = closeFullVideoFromWebView,
            setLocked = setLocked,
            validateForm = validateForm,
            app = binding.root.context?.applicationContext as? RenraLin,
            scrollStarted = scrollStarted,
            hideKeyboard = hideKeyboard,
            openExistedPage = openExistedPage,
            added156DynamicContainerTyped = added156DynamicContainerTyped,
            requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
            goToNextStory = goToNextStory,
            isStoryTapEnabled = isStoryTapEnabled,
            skeletonLoader = skeletonLoader,
        )
    }

    // The shadow wrapper takes the margins, while padding, foreground and background all go to the
    // inner wrap that also hosts the children.
    override val viewForMargin: ShadowView get() = binding.cardViewWrapContainer

    override val viewForPadding: ConstraintLayout get() = binding.wrap

    override val foregroundView: ConstraintLayout get() = binding.wrap

    override val backgroundView: ConstraintLayout get() = binding.wrap

    override val block: android.widget.LinearLayout get() = binding.block

    // itemActionStyled is set before super.bind so the base styling sees the container's style;
    // the click and the children are set up only after that.
    override fun bind(trendingItem: Type, position: Int) {
        this._position = position
        this.item = trendingItem as? Type141ContainerTyped
        this.itemActionStyled = this.item
        super.bind(trendingItem, position)

        val view = binding.wrap
        setContainerAction(view, itemActionStyled?.action)
        setData(this.item?.items)
        // A reused root drops the tag of an earlier item first.
        binding.root.tag = null
        this.item?.groupIds?.let {
            // The tag carries both the group ids and this holder, so code that reads the root's
            // tag can reach the holder behind a group.
            binding.root.tag = TagWithData(groupIds = it, containerHolder = this)
        }
    }

    fun unbind() {
        // Cancels the blink coroutine only when one exists and has not finished; a finished job is
        // left alone.
        if (!(job != null && job!!.isCompleted)) job?.cancel()
    }

    // With no action the wrap stops taking clicks; otherwise a click opens the action and sends
    // the analytics of whichever item is bound at click time.
    fun setContainerAction(view: View, act: String?) {
        if (act == null) {
            view.isClickable = false
        } else {
            view.isClickable = true
            view.setOnBlockClickListener {
                openUrl(act)
                AnalyticsHelper.clickAnalytics(item?.analytics)
            }
        }
    }

    // Each call starts from an empty wrap: earlier children, min height and the media holder are
    // dropped before the list is walked once in order. Ids of placed views are kept as anchors for
    // the next views, and ConstraintSet clones and reapplies the wrap's constraints for every
    // placement, so a view's position depends on all the views placed before it.
    fun setData(items: List<Type>? = ArrayList()) {
        parent.minHeight = 0
        parent.removeAllViews()
        media = null
        var maxJustifiedHeight = 0
        if (items != null) {
            var index = 0
            items.forEach {
                val height = (it as? FlexType)?._height ?: 0
                val width = (it as? FlexType)?._width ?: 0
                val vAlign = (it as? FlexType)?.style?.align?.vertical
                val hAlign = (it as? FlexType)?.style?.align?.horizontal
                if (vAlign == "justify" && hAlign == "justify") {
                    if (maxJustifiedHeight < height) maxJustifiedHeight = height
                }
                ++index
            }
        }
        val paddingTop = item?.style?.padding?.top?.let { getPx(it) } ?: 0
        val paddingBottom = item?.style?.padding?.bottom?.let { getPx(it) } ?: 0
        val paddingLeft = item?.style?.padding?.left?.let { getPx(it) } ?: 0
        val paddingRight = item?.style?.padding?.right?.let { getPx(it) } ?: 0
        val canBeLinear: Boolean = if (items != null) {
            // Every child must be vertically justified and be a CONTAINER_141; an empty list folds
            // to true, and a null list is also taken as true.
            items.fold(true) { result, it ->
                result && (it as? FlexType)?.style?.align?.vertical == "justify" && it.type == TrendingType.CONTAINER_141.type
            }
        } else true
        // Example: two justified containers with column widths 6 and 6 sum to 12 with size 2, so
        // both go into the horizontal row layout; a single child, or widths 8 and 6 (sum 14),
        // keeps the constraint layout.
        val isLinear = items != null && (items.sumOf { (it as? FlexType)?.style?.columnWidth?.toDouble() ?: 0.0 } <= 12) && items.size >= 2 && canBeLinear
        // The horizontal row layout is added to the wrap on every call, but it receives children
        // only when isLinear is true.
        val _hc = LinearLayout(parent.context)
        _hc.id = ViewCompat.generateViewId()
        _hc.orientation = LinearLayout.HORIZONTAL

        _hc.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(_hc)
        // Anchor ids follow ConstraintSet's rule that 0 is the parent: prevRightId is the view the
        // next left-aligned view sits to the right of, prevLeftId the one a right-aligned view
        // sits to the left of, prevTopId the view the next row goes below, and prevBottomId the
        // view the current row hangs from.
        var prevRightId = 0
        var prevLeftId = 0
        var prevTopId = 0
        var prevBottomId = 0
        // last view aligned to the bottom of the container
        var bottomBlockId = 0
        // Id of the last view placed in the row flow; stretched background media does not update
        // it.
        var lastId = 0
        // Holders of the current row, with marginBottomMinH as the tallest height-plus-margins
        // among them; both feed the equal-height pass for justified views.
        val _holders = arrayListOf<BaseFlexHolder>()
        var prevColumnHeight = 0
        var holderToReturn: BaseFlexHolder? = null
        var minH = 0
        var marginBottomMinH: Int = 0
        var containsPartialSize = false
        var hasJustifyElement = false
        var isJustified = false
        // Column units used so far in the current row out of 12; the value 100 marks that a
        // negative-margin spacer was just added and forces the next view onto a new row.
        var percentCounter = 0f
        if (items != null) {
            for ((pos, it) in items.withIndex()) {
                val type = it
                val isFlex = it is FlexType
                // Margins are converted with getPx; children that are not FlexType get no margins.
                val mTop = if (isFlex) (it as? FlexType)?.style?.margin?.top?.let { m -> getPx(m) } ?: 0 else 0
                val mBottom = if (isFlex) (it as? FlexType)?.style?.margin?.bottom?.let { m -> getPx(m) } ?: 0 else 0
                val mRight = if (isFlex) (it as? FlexType)?.style?.margin?.right?.let { m -> getPx(m) } ?: 0 else 0
                // minH holds the previous child's negative bottom margin, and this adds this
                // child's negative top margin, e.g. -10 and -6 give -16; positive margins add
                // nothing.
                minH += mTop.let { t -> if (t < 0) t else 0 }
                var _space: Space
                // A negative total becomes an empty Space whose bottom sits abs(minH) above the
                // bottom of the last view (or the wrap's top when nothing is placed yet), so the
                // next row overlaps the view above.
                if (minH < 0) {
                    val _spaceId = ViewCompat.generateViewId()
                    val _parent = parent
                    _space = Space(_parent.context)
                    _space.id = _spaceId
                    _space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    _parent.addView(_space)
                    val set = ConstraintSet()
                    set.clone(parent)
                    set.connect(
                        _spaceId,
                        ConstraintSet.BOTTOM,
                        lastId,
                        if (lastId == 0) ConstraintSet.TOP else ConstraintSet.BOTTOM
                    )
                    set.setMargin(_spaceId, ConstraintSet.BOTTOM, abs(minH))
                    set.applyTo(parent)
                    prevBottomId = _spaceId
                    percentCounter = 100f
                }
                // A negative right margin becomes a Space offset abs(mRight) from the last view's
                // left edge (or the wrap's right edge), and the next right-aligned view is placed
                // against it.
                if (mRight < 0) {
                    val _spaceId = ViewCompat.generateViewId()
                    val _parent = parent
                    _space = Space(_parent.context)
                    _space.id = _spaceId
                    _space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    _parent.addView(_space)
                    val set = ConstraintSet()
                    set.clone(parent)
                    set.connect(
                        _spaceId,
                        ConstraintSet.LEFT,
                        lastId,
                        if (lastId == 0) ConstraintSet.RIGHT else ConstraintSet.LEFT
                    )
                    set.setMargin(_spaceId, ConstraintSet.LEFT, abs(mRight))
                    set.applyTo(parent)
                    prevLeftId = _spaceId
                }
                // Assigned, not added: only this child's negative bottom margin carries over to
                // the next child, or to the handling after the loop.
                minH = mBottom.let { m -> if (m < 0) m else 0 }
                val holder = adapter.onCreateViewHolder(parent, type.type)
                val htr = holder.baseFlexHolder
                htr?.bind(type, pos)
                // Only the first child that is a VideoBaseFlexHolder is kept; later video children
                // get no forwarded commands.
                if (media == null) media = htr as? VideoBaseFlexHolder
                val view = holder.itemView

                // Ends up as the holder of the last child, which takes the trailing negative
                // margin after the loop.
                holderToReturn = holder.baseFlexHolder
                // The view gets its generated id only after it is added, and all later constraint
                // calls refer to that id.
                if (isLinear) _hc.addView(view) else parent.addView(view)
                val currentId = ViewCompat.generateViewId()
                view.id = currentId
                // A missing column width, or a child that is not FlexType, counts as the full 12
                // units, so it always starts a row of its own.
                var columnWidth = (if (isFlex) (type as? FlexType)?.style?.columnWidth ?: 12f else 12f)
                val vAlign = (type as? FlexType)?.style?.align?.vertical
                val hAlign = (type as? FlexType)?.style?.align?.horizontal
                val height = (type as? FlexType)?._height ?: 0
                // A justified media or web view with column width 0 is a background: it is pinned
                // to all four wrap edges and kept out of the row flow, so lastId and
                // percentCounter stay as they were.
                if (vAlign == "justify" && hAlign == "justify" && columnWidth == 0f && (type is Type142Media || type is Type150FlexWebView)) {
                    locateView(currentId)
                    if (type is Type142Media) {
                        // Media stretches when its shape is "xy", any ratio containing ":", or
                        // unset; its height becomes 0 so the constraints set it, and the wrap's
                        // min height becomes the media height.
                        val stretchHeight = type.shape == "xy" || type.shape?.contains(":") == true || type.shape == null
                        if (stretchHeight) {
                            if (items.size > 0) {
                                view.layoutParams?.height = 0
                                parent.minHeight = (type as FlexType)._height
                            } else {
                                view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                parent.minHeight = (type as FlexType)._height
                            }
                            containsPartialSize = true
                        }
                    }
                } else {
                    // Once stretched media has set a min height, later children leave it in place;
                    // otherwise every laid-out child resets it to 0.
                    if (!containsPartialSize) {
                        parent.minHeight = 0
                    }
                    when (vAlign) {
                        "bottom" -> {
                            // Bottom views are stacked upward: each sits above the previous bottom
                            // view (or the wrap's bottom), spans from the wrap's side edges, and
                            // counts as a full row.
                            locateViewVertically(currentId, vAlign, prevBottomId, bottomBlockId)
                            locateViewHorizontally(currentId, hAlign, 0, 0)
                            columnWidth = 12f
                            bottomBlockId = currentId
                        }

                        else -> {
                            // Example: with 4 units used, a 6-unit child fits (10 ≤ 12) and goes
                            // beside the previous one; a further 4-unit child needs 14 and starts
                            // a new row. A full 12-unit child, or a full row, always starts a new
                            // one.
                            if ((percentCounter + columnWidth <= 12f) && percentCounter != 12f && columnWidth != 12f) {
                                // The tallest child of the row by _height becomes the view the
                                // next row is placed below; on equal height the earlier child
                                // stays.
                                if (prevColumnHeight < height) {
                                    prevColumnHeight = height
                                    prevTopId = currentId
                                }
                                locateViewVertically(currentId, vAlign, prevBottomId, bottomBlockId)
                                locateViewHorizontally(currentId, hAlign, prevRightId, prevLeftId)
                                // A right-aligned child becomes the left neighbour for the next
                                // right-aligned child; any other becomes the right neighbour for
                                // the next left-aligned one.
                                if (hAlign == "right") {
                                    prevLeftId = currentId
                                } else {
                                    prevRightId = currentId
                                }
                                holder.baseFlexHolder?.let {
                                    _holders.add(it)
                                    // Example: a child of height 100 with 8 px top and bottom
                                    // margins raises the row value to 116 if it was lower.
                                    marginBottomMinH = maxOf(marginBottomMinH, ((type as? FlexType)?._height ?: 0) + mBottom + mTop)
                                    if (vAlign == "justify") hasJustifyElement = true
                                }
                                // Stored as the new used-unit total of the row, e.g. 4 + 6 gives
                                // 10.
                                columnWidth = percentCounter + columnWidth
                            } else {
                                // Before starting a new row, justified children of the finished
                                // row are given the row's common height, but only when the row
                                // held more than one holder.
                                if (holder.baseFlexHolder != null) {
                                    if (_holders.size > 1) {
                                        _holders.forEach {
                                            (it as? ActionStyleBaseFlexHolder)?.let { boundHolder ->
                                                if (boundHolder.itemActionStyled?.style?.align?.vertical == "justify") {
                                                    // The row value minus the child's own margins,
                                                    // floored at 0; e.g. 116 minus margins converting to
                                                    // 8 and 8 gives 100. It goes to viewForMargin when
                                                    // that is a ConstraintLayout, otherwise to
                                                    // viewForPadding, otherwise to viewForMargin's
                                                    // minimumHeight.
                                                    val boundHeight = marginBottomMinH - getPx(boundHolder.itemActionStyled?.style?.margin?.top
                                                        ?: 0) - getPx(boundHolder.itemActionStyled?.style?.margin?.bottom
                                                        ?: 0)
                                                    val boundMinHeight = if (boundHeight < 0) 0 else boundHeight
                                                    (boundHolder.viewForMargin as? ConstraintLayout)?.let { vm ->
                                                        vm.minHeight = boundMinHeight
                                                    } ?: boundHolder.viewForPadding?.let { vp ->
                                                        vp.minHeight = boundMinHeight
                                                    } ?: boundHolder.viewForMargin?.let { vm ->
                                                        vm.minimumHeight = boundMinHeight
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The new row starts with this child alone, and its own height
                                    // plus margins become the row value.
                                    _holders.clear()
                                    _holders.add(holder.baseFlexHolder!!)
                                    marginBottomMinH = maxOf(0, ((type as? FlexType)?._height ?: 0) + mBottom + mTop)
                                    hasJustifyElement = vAlign == "justify"
                                }
                                // After a negative-margin spacer, the spacer rather than the
                                // tallest view of the previous row is the anchor for this row.
                                if (percentCounter == 100f) prevTopId = prevBottomId
                                // A new row goes below the tallest child of the previous row and
                                // starts from the wrap's side edges.
                                locateViewVertically(currentId, vAlign, prevTopId, bottomBlockId)
                                locateViewHorizontally(currentId, hAlign, 0, 0)
                                // Later children of this row hang from the same anchor as this
                                // one, not from this child.
                                prevBottomId = prevTopId
                                // The neighbour on the other side is reset to 0, so the next child
                                // aligned that way starts at the wrap's edge.
                                if (hAlign == "right") {
                                    prevLeftId = currentId
                                    prevRightId = 0
                                } else {
                                    prevRightId = currentId
                                    prevLeftId = 0
                                }
                                prevTopId = currentId
                                prevColumnHeight = height
                            }
                            // A scroll view child gets height 0 so its size comes from its
                            // constraints.
                            if (type is Type140ScrollViewTyped) {
                                (holder.baseFlexHolder as? ScrollView140Holder)?.block?.layoutParams?.height = 0
                            }
                            // Justified children stretch between their top anchor and the bottom
                            // block (or the wrap's bottom); the cases below adjust the child types
                            // that need more than the constraints.
                            if (vAlign == "justify") {
                                if (type is Type142Media) {
                                    val cs = ConstraintSet()
                                    cs.clone(parent)
                                    // Overrides the 0 bias set by locateViewVertically, so media
                                    // sits centred within its span instead of at its top.
                                    cs.setVerticalBias(currentId, 0.5f)
                                    cs.applyTo(parent)
                                }
                                if (type is Type143Content) {
                                    val cs = ConstraintSet()
                                    cs.clone(parent)
                                    cs.setVerticalBias(currentId, 0.5f)
                                    cs.applyTo(parent)
                                }
                                // The text field and its container fill the span given by the
                                // constraints, with the text starting at the top.
                                if (type is Type146EditText) {
                                    view.findViewById<EditText>(R.id.edit_text)?.let { v ->
                                        v.gravity = Gravity.TOP
                                        v.layoutParams?.height = 0
                                    }
                                    view.findViewById<ColumnConstraintLayout>(R.id.container)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                    view.layoutParams?.height = 0
                                }
                                if (type is Type141ContainerTyped) {
                                    (holder.baseFlexHolder as? FlexContainerHolder)?.let {
                                        // A nested container fills the height only when none of
                                        // its children is a justified slider or a scroll view;
                                        // those keep their own sizing.
                                        val length = it.item?.items?.count { item ->
                                            (item.type == TrendingType.SLIDES_160.type && (item as? Type160SlidersTyped)?.style?.align?.vertical == "justify") || item.type == TrendingType.SCROLLVIEW_140.type
                                        } ?: 0
                                        if (length == 0) it.block.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                    }
                                }
                                if (type is Type156DynamicContainerTyped) {
                                    (holder.baseFlexHolder as? DynamicContainer156Holder)?.let {
                                        // Same rule for a dynamic container, checked over the
                                        // container of each state; only justified sliders count
                                        // here.
                                        val length = it.item?.states?.count { state ->
                                            state.container?.let { container ->
                                                container.type == TrendingType.SLIDES_160.type && (container as? Type160SlidersTyped)?.style?.align?.vertical == "justify"
                                            } == true
                                        } ?: 0
                                        if (length == 0) it.block.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                    }
                                }
                                if (type is Type157ZStackContainerTyped) {
                                    (holder.baseFlexHolder as? ZStack157ContainerHolder)?.let {
                                        // Same rule for a z-stack container, counting justified
                                        // sliders and scroll views among its children.
                                        val length = it.item?.items?.count { item -> (item.type == TrendingType.SLIDES_160.type && (item as? Type160SlidersTyped)?.style?.align?.vertical == "justify") || item.type == TrendingType.SCROLLVIEW_140.type } ?: 0
                                        if (length == 0) it.block.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                    }
                                }
                                // Marks that a justified child exists, which changes how the
                                // bottom stack is attached after the loop.
                                isJustified = true
                            }
                        }
                    }
                    // Reached for every child except stretched background media.
                    lastId = currentId
                    percentCounter = columnWidth
                }
            }
        }
        // The last row is never followed by a new row, so its justified children are equalised
        // here, but only when it has a justified child and more than one holder.
        if (hasJustifyElement && _holders.size > 1) {
            _holders.forEach {
                (it as? ActionStyleBaseFlexHolder)?.let { boundHolder ->
                    if (boundHolder.itemActionStyled?.style?.align?.vertical == "justify") {
                        val boundHeight = marginBottomMinH - getPx(boundHolder.itemActionStyled?.style?.margin?.top ?: 0) - getPx(boundHolder.itemActionStyled?.style?.margin?.bottom ?: 0)
                        val boundMinHeight = if (boundHeight < 0) 0 else boundHeight
                        (boundHolder.viewForMargin as? ConstraintLayout)?.let { vm -> vm.minHeight = boundMinHeight }
                            ?: boundHolder.viewForPadding?.let { vp -> vp.minHeight = boundMinHeight }
                            ?: boundHolder.viewForMargin?.let { vm -> vm.minimumHeight = boundMinHeight }
                    }
                }
            }
        }
        _holders.clear()
        // Without justified children the topmost bottom view is tied below the last row's anchor
        // with bias 1, so the bottom stack sits at the bottom of the wrap yet stays under the
        // content above it.
        if (!isJustified && bottomBlockId != 0) {
            val set = ConstraintSet()
            val parent = this.parent
            set.clone(parent)
            // A trailing negative bottom margin becomes a spacer abs(minH) above that anchor's
            // bottom, and the bottom stack attaches to the spacer instead.
            if(minH < 0) {
                val prevLocTopId = ViewCompat.generateViewId()
                val _space = Space(parent.context)
                _space.id = prevLocTopId
                _space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                parent.addView(_space)
                set.connect(prevLocTopId, ConstraintSet.BOTTOM, prevTopId, if (prevTopId == 0) ConstraintSet.TOP else ConstraintSet.BOTTOM)
                set.setMargin(prevLocTopId, ConstraintSet.BOTTOM, abs(minH))
                prevTopId = prevLocTopId
            }
            set.connect(bottomBlockId, ConstraintSet.TOP, prevTopId, if (prevTopId == 0) ConstraintSet.TOP else ConstraintSet.BOTTOM)
            set.setVerticalBias(bottomBlockId, 1f)
            set.applyTo(parent)
        } else if (isJustified && bottomBlockId != 0) {
            // With justified children only the bias of the topmost bottom view is set; a trailing
            // negative margin adds a spacer offset from that view's top and ties the last anchor's
            // bottom to it.
            val set = ConstraintSet()
            val parent = this.parent
            set.clone(parent)
            if (minH < 0) {
                val _space = ViewCompat.generateViewId()
                val _parent = this.parent
                val space = Space(_parent.context)
                space.id = _space
                space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                _parent.addView(space)
                set.connect(_space, ConstraintSet.TOP, bottomBlockId, ConstraintSet.TOP)
                set.setMargin(_space, ConstraintSet.TOP, abs(minH))
                set.connect(prevTopId, ConstraintSet.BOTTOM, _space, ConstraintSet.BOTTOM)
            }
            set.setVerticalBias(bottomBlockId, 1f)
            set.applyTo(parent)
        }
        // With no bottom stack, a trailing negative bottom margin is applied to the last child's
        // margin view, which keeps its left, top and right margins and gets getDp(minH) as its
        // bottom margin.
        if (minH < 0 && prevTopId != 0 && bottomBlockId == 0) {
            (holderToReturn as? ActionStyleBaseFlexHolder)?.let {
                it.viewForMargin?.let { marginView ->
                    margin(
                        marginView,
                        (it.viewForMargin?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                            ?: 0,
                        (it.viewForMargin?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                            ?: 0,
                        (it.viewForMargin?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                            ?: 0,
                        getDp(minH)
                    )
                }
            }
        }
    }

    private fun createView(index: Int, item: Type): View {
        val holder = adapter.onCreateViewHolder(parent, item.type)
        holder.baseFlexHolder?.bind(item, index)
        return holder.itemView
    }

    fun success(_deep: String) {
    }

    fun failure(_deep: String) {
    }

    // The first media block among the children: the page's video commands go to it.
    private var media: VideoBaseFlexHolder? = null

    // False when no child is a video holder; the forwarders below likewise do nothing in that
    // case.
    val play: Boolean get() = media?.playerView?.isPlay ?: false

    fun onAutoplay() {
        media?.onAutoplay()
    }

    fun hidePlayer() {
        media?.hidePlayer()
    }

    fun clickPlay() {
    }

    fun seekTo(seek: Long, isPlay: Boolean) {
        media?.seekTo(seek, isPlay)
    }

    fun setSeenTrailer() {
        media?.setSeenTrailer()
    }

    fun pauseVideo() {
        media?.pauseVideo()
    }

    fun release() {
        media?.release()
    }

    // After the base background, the corner is worked out from the single child when the container
    // has exactly one.
    override fun setBackground() {
        super.setBackground()
        val cornerRadius = itemActionStyled?.style?.cornerRadius ?: 0
        if (item?.items?.size == 1) {
            val child = item?.items?.get(0) as? FlexType
            child?.let {
                // The smaller of the container's radius and the child's shorter side, e.g. radius
                // 40 with a 60 by 30 child gives 30.
                val corner = min(cornerRadius, min(it._height, it._width))
                if (corner != 0) getDp(corner / 2)
            }
        }
    }

    override fun setClipChildren() {
        // Clipping is turned off on all three layers so that children reaching past these views'
        // bounds remain visible.
        block.clipChildren = false
        viewForMargin.clipChildren = false
        viewForPadding.clipChildren = false
        block.clipToPadding = false
        viewForMargin.clipToPadding = false
        viewForPadding.clipToPadding = false
        block.clipToOutline = false
        viewForMargin.clipToOutline = false
        viewForPadding.clipToOutline = false
    }

    // A column width of 0 wraps the content; any other value sizes the views from _width instead
    // of from the column count.
    override fun setSize() {
        val ml = itemActionStyled?.style?.margin?.left ?: 0
        val mr = itemActionStyled?.style?.margin?.right ?: 0
        val slugWidth = itemActionStyled?._width ?: 0
        val slugColWidth = itemActionStyled?.style?.columnWidth ?: 12f
        if (slugColWidth == 0f) {
            block.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForMargin.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForPadding.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // Example: _width 300 with margins converting to 16 and 16 gives a block 332 wide;
            // with shadowSize 10 the shadow view is 320 and the wrap 300.
            block.layoutParams?.width = getPx(ml) + slugWidth + getPx(mr)
            viewForMargin.layoutParams?.width = slugWidth + shadowSize * 2
            viewForPadding.layoutParams?.width = slugWidth
        }
        val verticalAlign = itemActionStyled?.style?.align?.vertical ?: "top"
        block.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val cornerRadius = itemActionStyled?.style?.cornerRadius ?: 0
        val maxSlugSide = maxOf(itemActionStyled?._width ?: 0, itemActionStyled?._height ?: 0)
        // A radius above half the longer side squares the card, e.g. 100 by 60 with radius 60
        // (above 50) gets height 100; the width is used for both sides.
        if (cornerRadius > maxSlugSide / 2) {
            val mt = itemActionStyled?.style?.margin?.top ?: 0
            val mb = itemActionStyled?.style?.margin?.bottom ?: 0
            block.layoutParams?.height = getPx(mt) + slugWidth + getPx(mb)
            viewForMargin.layoutParams?.height = slugWidth
            viewForPadding.layoutParams?.height = slugWidth
        }
        // Justify overrides the heights above: the block gets height 0 for its constraints and the
        // inner views fill it. A missing alignment counts as "top", and an unknown one leaves the
        // gravity as it is.
        when (verticalAlign) {
            "bottom" -> block.gravity = android.view.Gravity.BOTTOM
            "center" -> block.gravity = android.view.Gravity.CENTER_VERTICAL
            "justify" -> {
                block.layoutParams?.height = 0
                viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            "top" -> block.gravity = android.view.Gravity.TOP
        }
    }

    // Pins the view to all four edges of the wrap, used for stretched background media.
    private fun locateView(mainId: Int) {
        val set = ConstraintSet()
        val parent = this.parent
        set.clone(parent)
        set.connect(mainId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(mainId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        set.connect(mainId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(mainId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        set.applyTo(parent)
    }

    // 0 stands for the wrap itself; with a real id, a top edge attaches to that view's bottom and
    // a bottom edge to its top. Each branch clears the old vertical constraints first, so calling
    // it again replaces the placement instead of adding to it.
    private fun locateViewVertically(mainId: Int, verticalAlign: String?, locationTop: Int, locationBottom: Int) {
        val set = ConstraintSet()
        val parent = this.parent
        set.clone(parent)
        val TOP = ConstraintSet.TOP
        val BOTTOM = ConstraintSet.BOTTOM
        when (verticalAlign) {
            "bottom" -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                // Only a bottom constraint, so the view sits directly above locationBottom or at
                // the wrap's bottom.
                set.connect(mainId, BOTTOM, locationBottom, if (locationBottom == 0) BOTTOM else TOP)
            }
            "center" -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                // Unlike the other cases the top edge goes to the anchor's top, so a centred view
                // is centred between the anchor's top and the bottom anchor.
                set.connect(mainId, TOP, locationTop, TOP)
                set.connect(mainId, BOTTOM, locationBottom, if (locationBottom == 0) BOTTOM else TOP)
            }
            "justify" -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                set.connect(mainId, TOP, locationTop, if (locationTop == 0) TOP else BOTTOM)
                set.connect(mainId, BOTTOM, locationBottom, if (locationBottom == 0) BOTTOM else TOP)
                // Bias 0 keeps a wrap-content view at the top of its span; views of height 0 fill
                // it.
                set.setVerticalBias(mainId, 0f)
            }
            "top" -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                // Top, missing and unknown alignments are all placed the same way, under
                // locationTop or at the wrap's top.
                set.connect(mainId, TOP, locationTop, if (locationTop == 0) TOP else BOTTOM)
            }
            null -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                set.connect(mainId, TOP, locationTop, if (locationTop == 0) TOP else BOTTOM)
            }
            else -> {
                set.clear(mainId, TOP)
                set.clear(mainId, BOTTOM)
                set.connect(mainId, TOP, locationTop, if (locationTop == 0) TOP else BOTTOM)
            }
        }
        set.applyTo(parent)
    }

    private fun locateViewHorizontally(mainId: Int, horizontalAlign: String?, locationLeft: Int, locationRight: Int) {
        val set = ConstraintSet()
        val parent = this.parent
        set.clone(parent)
        val LEFT = ConstraintSet.LEFT
        val RIGHT = ConstraintSet.RIGHT
        // "center" ignores both anchors and centres on the wrap; "right" attaches the right edge
        // to locationRight's left edge (or the wrap's right); anything else attaches the left edge
        // to locationLeft's right edge (or the wrap's left).
        when (horizontalAlign) {
            "center" -> {
                set.clear(mainId, LEFT)
                set.clear(mainId, RIGHT)
                set.connect(mainId, LEFT, 0, LEFT)
                set.connect(mainId, RIGHT, 0, RIGHT)
            }
            "right" -> {
                set.clear(mainId, LEFT)
                set.clear(mainId, RIGHT)
                set.connect(mainId, RIGHT, locationRight, if (locationRight == 0) RIGHT else LEFT)
            }
            else -> {
                set.clear(mainId, LEFT)
                set.clear(mainId, RIGHT)
                set.connect(mainId, LEFT, locationLeft, if (locationLeft == 0) LEFT else RIGHT)
            }
        }
        set.applyTo(parent)
    }

    override fun blink(groupId: String) {
        // Runs on the main thread in GlobalScope, so the holder keeps the job itself and unbind
        // cancels it.
        job = GlobalScope.launch(Dispatchers.Main) {
            blink(1000, this@FlexContainerHolder)
        }
    }

    // Clicks on the container are wired by bind through setContainerAction on the wrap instead.
    override fun setAction(view: View, act: String?) {
        // no-op
    }
}
