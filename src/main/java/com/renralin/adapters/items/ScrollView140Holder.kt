/*
 * Shows a vertical RecyclerView of child items inside a styled block and routes deep-path commands
 * to those children. bind stores the item and applies its style, then setRv builds or reuses a
 * UniversalAdapter that receives the constructor's callbacks. Media and sound calls go to the
 * first child of type MEDIA_142 or MEDIA_142_WITH_SHADOW, and only while that row is laid out. A
 * path with a dash is peeled one segment at a time: the first segment picks the child and the rest
 * is passed on to it. A path without a dash edits this list's own data, and height changes inside
 * a child are added to that child's stored block height.
 */
package com.renralin.adapters.items

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.EmptySpaceItemDecoration
import com.renralin.RenraLin
import com.renralin.TagWithData
import com.renralin.adapters.BaseUniversalAdapter
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemScrollview140Binding
import com.renralin.enums.TrendingType
import com.renralin.extentions.default
import com.renralin.extentions.gone
import com.renralin.extentions.px
import com.renralin.extentions.visible
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.custom.Insertable
import com.renralin.mvvm.main.custom.Removable

/**
 * Most lambdas are only forwarded to the child adapter; changeDeep is called only from
 * insertBefore, and positionParent, when zero or above, is used as the adapter's position instead
 * of this holder's own.
 */
class ScrollView140Holder(val binding: ItemScrollview140Binding,
                          private val stopAllPlayers: () -> Unit = {},
                          private val screenOn: (Boolean) -> Unit = {},
                          private val openUrl: (String) -> Unit = {},
                          onScrollEnded: (String) -> Unit = {},
                          private val changeDeep: (String, String) -> Unit = { _, _ -> },
                          private val openBrowser: (String) -> Unit = {},
                          private var onFullVideo: (String, Long, Int, Boolean) -> Unit = { _, _, _, _ -> },
                          private var openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ ->},
                          private var closeFullVideoFromWebView: () -> Unit = { },
                          private var positionParent: Int = -1,
                          private val validateForm: (String) -> Unit = {},
                          private val loadNextPage: (String) -> Unit = {},
                          private val scrollStarted: () -> Unit = {},
                          private val ignoreStatusBar: (Boolean) -> Unit = {},
                          private var loadTabItem: (String, Int, Int) -> Unit = { _, _, _ -> },
                          private val hideKeyboard: () -> Unit = {},
                          private var openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _, _, _ -> },
                          private var added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
                          private var requestCameraPermissionFromWebView: () -> Unit = {},
                          private var goToNextStory: (Boolean) -> Boolean = { false },
                          private var isStoryTapEnabled: () -> Boolean = { false },
                          private var skeletonLoader: (String) -> Unit = {},
                          private val getData: (String, String, Int) -> Unit = { _, _, _ -> },
) :
        ResponseWithDeepBaseFlexHolder(binding.root, openUrl, onScrollEnded), SoundListener, Removable, Insertable, Blinkable {

    override fun getViewForMargin(): ViewGroup
            = binding.container
    // Padding is not applied through the base holder here; setPadding below puts the style padding
    // on the RecyclerView.
    override fun getViewForPadding(): ConstraintLayout?
            = null

    override fun getForegroundView()
            = binding.clickForeground
    override fun getBackgroundView()
            = binding.container
    override fun getBlock(): LinearLayout
            = binding.block

    // Set on every bind and read by setRv, the media lookup and the deep-path handlers.
    var item: Type140ScrollViewTyped? = null
    // Position from the last bind, used as the adapter position unless positionParent is zero or
    // above.
    protected var _position = 0
    protected var width = 0
    val rv: RecyclerView?
        get() = binding.rv

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        // The cast throws if any other Type is passed, so only Type140ScrollViewTyped items may be
        // bound here.
        item = trendingItem as Type140ScrollViewTyped
        ignoreStatusBar(item?.ignoreStatusBar ?: false)

        // The styled item is set before super.bind, and setRv runs only after the base bind has
        // finished.
        setItemActionStyled(item)
        super.bind(trendingItem, position)

        setRv()

        // The tag is written only when groupIds is not null; otherwise the root keeps whatever tag
        // it already had.
        item?.groupIds?.let {
            binding.root.tag = TagWithData(groupIds = it, scrollView140Holder = this)
        }
    }

    // True once scrollStarted has been sent for the current touch gesture; ACTION_UP resets it.
    var isScrollStartedSending = false
    private fun setRv() {
        val data = item?.items ?: ArrayList()

        // A null or empty items list hides the list, and any existing adapter keeps its old data.
        if (data.isEmpty()) {
            binding.rv.gone()
            return
        }

        binding.rv.visible()

        // A fresh layout manager is set on every bind, even when the adapter is reused.
        val linearLayoutManager = LinearLayoutManager(binding.rv.context, RecyclerView.VERTICAL, false)
        binding.rv.layoutManager = linearLayoutManager

        binding.rv.run {
            // The decoration and adapter are created only once per RecyclerView, so repeated binds
            // do not stack decorations.
            if (adapter == null) {
                this.addItemDecoration(EmptySpaceItemDecoration())
                // app is null when the application object is not RenraLin.
                val app = context.applicationContext as? RenraLin
                adapter = UniversalAdapter(stopAllPlayers = stopAllPlayers, screenOn = screenOn, openUrl = openUrl, openBrowser = openBrowser,
                    onFullVideo = onFullVideo, openFullVideoFromWebView = openFullVideoFromWebView, closeFullVideoFromWebView = closeFullVideoFromWebView,
                    validateForm = validateForm, _position = if (positionParent < 0) _position else positionParent, app = app, loadNextPage = loadNextPage, scrollStarted = scrollStarted,
                    loadTabItem = loadTabItem, hideKeyboard = hideKeyboard, openExistedPage = openExistedPage, added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader,
                    getData = getData,
                )
            }
            // A recycled holder may sit at another position now, so the reused adapter is told it.
            (adapter as? UniversalAdapter)?._position = if (positionParent < 0) _position else positionParent

            (adapter as? UniversalAdapter)?.clear()
            (adapter as? UniversalAdapter)?.setData(data)

            // The listener always returns false, so the RecyclerView still gets every event and
            // scrolls as usual.
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Trace: ACTION_DOWN and ACTION_MOVE fall through, and the first of them sends
                    // scrollStarted and sets the flag. Later moves send nothing. ACTION_UP sends
                    // it only if nothing was sent yet, then clears the flag. Other actions, such
                    // as cancel, return without touching the flag.
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {}
                        MotionEvent.ACTION_MOVE -> {}
                        MotionEvent.ACTION_UP ->  {
                            if (!isScrollStartedSending) {
                                scrollStarted()
                            }
                            isScrollStartedSending = false
                            return false
                        }
                        else -> return false
                    }

                    if (!isScrollStartedSending) {
                        isScrollStartedSending = true
                        scrollStarted()
                    }

                    return false
                }

            })
        }
    }

    private fun getMedia142Holder(): VideoBaseFlexHolder? {
        // The index within item.items is used as the adapter position of that row.
        val media142 = item?.items?.withIndex()?.find { (_, it) -> it.type == TrendingType.MEDIA_142.type || it.type == TrendingType.MEDIA_142_WITH_SHADOW.type }
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so every
        // media call below then does nothing.
        return media142?.index?.let { rv?.findViewHolderForAdapterPosition(it) } as? VideoBaseFlexHolder
    }

    fun onAutoplay() {
        getMedia142Holder()?.onAutoplay()
    }

    fun pauseVideo() {
        getMedia142Holder()?.pauseVideo()
    }

    fun hidePlayer() {
        getMedia142Holder()?.hidePlayer()
    }

    fun release() {
        getMedia142Holder()?.release()
    }

    // False when there is no media child on screen.
    val play: Boolean
        get() = getMedia142Holder()?.playerView?.isPlay ?: false

    fun setSeenTrailer() {
        (getMedia142Holder())?.setSeenTrailer()
    }

    fun seekTo(seek: Long, isPlay: Boolean) {
        (getMedia142Holder())?.seekTo(seek, isPlay)
    }

    // A deep path is "index-rest". The first segment picks the child row. Everything up to the
    // first dash is dropped, so "3-1-0" is passed down as "1-0" and "12-1-0" as "1-0" too.
    override fun failure(_deep: String) {
        // The first segment must be a number: toInt throws on anything else, including an empty
        // path.
        val index = _deep.split("-").firstOrNull()?.toInt() ?: return
        val holder = rv?.findViewHolderForAdapterPosition(index)

        // A ResponseBaseFlexHolder takes no path, so the rest of the path is dropped for it; for
        // "3" a deep child gets "" because the default applies when there is no dash.
        if (holder is ResponseBaseFlexHolder) {
            holder.failure()
        }
        else if (holder is ResponseWithDeepBaseFlexHolder) {
            holder.failure(_deep.substringAfter("-", ""))
        }
    }

    // Mirrors failure: "3-1-0" sends success("1-0") to row 3, or success() if that row is a
    // ResponseBaseFlexHolder.
    override fun success(_deep: String) {
        val index = _deep.split("-").firstOrNull()?.toInt() ?: return
        val holder = rv?.findViewHolderForAdapterPosition(index)
        if (holder is ResponseBaseFlexHolder) {
            holder.success()
        }
        else if (holder is ResponseWithDeepBaseFlexHolder) {
            holder.success(_deep.substringAfter("-", ""))
        }
    }

    // Sound focus reaches the media child only if its holder also implements SoundListener.
    override fun gain() {
        (getMedia142Holder() as? SoundListener)?.gain()
    }

    override fun loss() {
        (getMedia142Holder() as? SoundListener)?.loss()
    }

    // Left empty, so this holder never sets its own size.
    override fun setSize() { }

    // Each side of the style padding defaults to 0 and is converted with px before it is applied
    // to the RecyclerView, not to the container.
    override fun setPadding() {
        val textItem = getItemActionStyled()
        val paddingStart = (textItem?.style?.padding?.left ?: 0).px
        val paddingEnd = (textItem?.style?.padding?.right ?: 0).px
        val paddingTop = (textItem?.style?.padding?.top ?: 0).px
        val paddingBottom = (textItem?.style?.padding?.bottom ?: 0).px

        binding.rv.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    // An empty path means this holder itself and is handled by the base class.
    override fun show(deep: String, currentBlockHeight: Int) {
        if (deep.isEmpty()) {
            super.show(deep, currentBlockHeight)
            return
        }

        val index = deep.split("-").firstOrNull()?.toInt() ?: return
        val holder = rv?.findViewHolderForAdapterPosition(index)

        val flexHolder = holder as? JavaHolder

        // substringAfter without a default returns the whole string when there is no dash, hence
        // the contains check: "3" sends "" to row 3 and "3-1" sends "1". A row that is not a
        // JavaHolder is skipped.
        flexHolder?.show( if (deep.contains("-")) deep.substringAfter("-") else "", currentBlockHeight)
    }

    // Same routing as show: an empty path hides this holder, anything else is passed to the child
    // at the first segment.
    override fun hide(deep: String, currentBlockHeight: Int) {
        if (deep.isEmpty()) {
            super.hide(deep, currentBlockHeight)
            return
        }

        val index = deep.split("-").firstOrNull()?.toInt() ?: return
        val holder = rv?.findViewHolderForAdapterPosition(index)

        val flexHolder = holder as? JavaHolder

        flexHolder?.hide( if (deep.contains("-")) deep.substringAfter("-") else "", currentBlockHeight)
    }

    // Actions are not attached to this holder's view.
    override fun setAction(view: View, act: String?) {
        /* do nothing */
    }

    // With a dash, the change happens inside a child; without one, deep is the index of the row to
    // delete from this list.
    override fun remove(deep: String, newBlockHeight: Int, oldBlockHeight: Int) {
        val needRV = deep.contains("-")

        if (needRV) {
            val index = deep.split("-").firstOrNull()?.toInt() ?: return
            // The adapter looks the holder up itself, unlike json, which uses
            // findViewHolderForAdapterPosition.
            val holder = (rv?.adapter as? BaseUniversalAdapter)?.getJavaHolderByPosition(rv, index)

            // Trace: a stored height of 400 with newBlockHeight 100 and oldBlockHeight 150 gives a
            // difference of -50 and h = 350.
            val difference = newBlockHeight - oldBlockHeight
            var currentHeight = (holder?.getItemActionStyled()?._currentBlockHeight ?: 0)
            if (currentHeight == 0)
                // With no stored height yet, the base is the child's _height plus its top and
                // bottom margins converted with px.
                currentHeight = (holder?.getItemActionStyled()?._height ?: 0) + (holder?.getItemActionStyled()?.style?.margin?.top ?: 0).px + (holder?.getItemActionStyled()?.style?.margin?.bottom ?: 0).px
            val h = currentHeight + difference
            holder?.getItemActionStyled()?._currentBlockHeight = h

            // The child hides its part first, then its block is resized to the new total.
            holder?.hide( if (deep.contains("-")) deep.substringAfter("-") else "", newBlockHeight)
            holder?.changeHeight(h)
            return
        }

        // The data is copied, changed and handed back through changeData before the adapter is
        // notified. For "2", row 2 is removed and notifyItemRemoved(2) runs; an index outside the
        // list throws.
        val newData = ArrayList<Type>()
        newData.addAll((rv?.adapter as? UniversalAdapter)?.data ?: ArrayList())
        newData.removeAt(deep.toInt())
        (rv?.adapter as? UniversalAdapter)?.changeData(newData)
        rv?.adapter?.notifyItemRemoved(deep.toInt())
    }

    // Unlike remove, the full newBlockHeight is added: a stored 400 plus 120 gives 520.
    override fun insertAfter(deep: String, items: List<Type>, newBlockHeight: Int) {
        val needRV = deep.contains("-")

        if (needRV) {
            val index = deep.split("-").firstOrNull()?.toInt() ?: return
            val holder = (rv?.adapter as? BaseUniversalAdapter)?.getJavaHolderByPosition(rv, index)
            var currentHeight = (holder?.getItemActionStyled()?._currentBlockHeight ?: 0)
            if (currentHeight == 0)
                currentHeight = (holder?.getItemActionStyled()?._height ?: 0) + (holder?.getItemActionStyled()?.style?.margin?.top ?: 0).px + (holder?.getItemActionStyled()?.style?.margin?.bottom ?: 0).px
            val h = currentHeight + newBlockHeight
            holder?.getItemActionStyled()?._currentBlockHeight = h

            holder?.insertAfter( if (deep.contains("-")) deep.substringAfter("-") else "", items, newBlockHeight)
            holder?.changeHeight(h)
            return
        }
        val newData = ArrayList<Type>()
        newData.addAll((rv?.adapter as? UniversalAdapter)?.data ?: ArrayList())
        // Only items[0] is placed, so an empty list throws. For "2" the item goes in at index 3
        // and notifyItemInserted(3) runs.
        newData.add(deep.toInt() + 1, items[0])
        (rv?.adapter as? UniversalAdapter)?.changeData(newData)
        rv?.adapter?.notifyItemInserted(deep.toInt() + 1)
    }

    // Same child routing and height sum as insertAfter; without a dash the item goes in at the
    // given index, and the row there moves down one.
    override fun insertBefore(deep: String, items: List<Type>, newBlockHeight: Int) {
        val needRV = deep.contains("-")

        if (needRV) {
            val index = deep.split("-").firstOrNull()?.toInt() ?: return
            val holder = (rv?.adapter as? BaseUniversalAdapter)?.getJavaHolderByPosition(rv, index)
            var currentHeight = (holder?.getItemActionStyled()?._currentBlockHeight ?: 0)
            if (currentHeight == 0)
                currentHeight = (holder?.getItemActionStyled()?._height ?: 0) + (holder?.getItemActionStyled()?.style?.margin?.top ?: 0).px + (holder?.getItemActionStyled()?.style?.margin?.bottom ?: 0).px
            val h = currentHeight + newBlockHeight
            holder?.getItemActionStyled()?._currentBlockHeight = h

            holder?.insertBefore( if (deep.contains("-")) deep.substringAfter("-") else "", items, newBlockHeight)
            holder?.changeHeight(h)
            return
        }

        val newData = ArrayList<Type>()
        newData.addAll((rv?.adapter as? UniversalAdapter)?.data ?: ArrayList())
        newData.add(deep.toInt(), items[0])

        // Renumber the deep of every item so it matches its new position
        newData.forEachIndexed { index, item ->
            val itemFlex = item as? FlexType
            val currentDeep = (itemFlex?._deep ?: "")
            val newCurrentDeep = if (currentDeep.contains("-")) {
                // The range keeps the last dash, so a child at "4-2" that now sits at index 5
                // becomes "4-5", and a plain "2" at index 5 becomes "5".
                val deepWithoutChild = currentDeep.substring(0..currentDeep.lastIndexOf("-"))
                deepWithoutChild + index
            } else {
                index.toString()
            }
            itemFlex?._deep = newCurrentDeep
            // Items with a blank id are renumbered but not reported through changeDeep.
            val id = itemFlex?.id ?: ""
            if (id.isNotEmpty()) {
                changeDeep(id, newCurrentDeep)
            }
        }

        (rv?.adapter as? UniversalAdapter)?.changeData(newData)
        // For "2", items[0] now sits at index 2 and the adapter is told of an insert there.
        rv?.adapter?.notifyItemInserted(deep.toInt())
    }

    // Here the child is found by findViewHolderForAdapterPosition, so it must be laid out for the
    // change to reach it; the height is worked out with the same difference as remove.
    override fun json(deep: String, items: List<Type>, newBlockHeight: Int, oldBlockHeight: Int) {
        val needRV = deep.contains("-")

        if (needRV) {
            val index = deep.split("-").firstOrNull()?.toInt() ?: return
            val holder = rv?.findViewHolderForAdapterPosition(index)


            val difference = newBlockHeight - oldBlockHeight
            var currentHeight = ((holder as? JavaHolder)?.getItemActionStyled()?._currentBlockHeight ?: 0)
            if (currentHeight == 0)
                currentHeight = ((holder as? JavaHolder)?.getItemActionStyled()?._height ?: 0) + ((holder as? JavaHolder)?.getItemActionStyled()?.style?.margin?.top ?: 0).px + ((holder as? JavaHolder)?.getItemActionStyled()?.style?.margin?.bottom ?: 0).px
            val h = currentHeight + difference
            (holder as? JavaHolder)?.getItemActionStyled()?._currentBlockHeight = h

            (holder as? JavaHolder)?.json( if (deep.contains("-")) deep.substringAfter("-") else "", items, newBlockHeight, oldBlockHeight)
            // As in remove and the inserts, the new height goes to the child's block.
            (holder as? JavaHolder)?.changeHeight(h)
            return
        }

        val newData = ArrayList<Type>()
        newData.addAll((rv?.adapter as? UniversalAdapter)?.data ?: ArrayList())
        // Without a dash, the row at that index is replaced by items[0] and redrawn with
        // notifyItemChanged.
        newData[deep.toInt()] = items[0]
        (rv?.adapter as? UniversalAdapter)?.changeData(newData)
        rv?.adapter?.notifyItemChanged(deep.toInt())
    }

    // The block's height is set directly to the given pixel value and a layout pass is requested.
    override fun changeHeight(newParentHeight: Int) {
        getBlock()?.layoutParams?.height = newParentHeight
        getBlock()?.requestLayout()
    }

    override fun scrollEnded() {
        // A non-empty onScrolledToBottom wins: it is reported and no child is asked.
        val isScrollAll = getItemActionStyled()?.onScrolledToBottom.default("")

        if (isScrollAll.isNotEmpty()) {
            onScrollEnded.invoke(isScrollAll)
            return
        }

        // Otherwise the event goes to the last row, and only if that row is laid out and is a
        // JavaHolder.
        val lastIndex = rv?.adapter?.itemCount?.minus(1) ?: return
        val holder = rv?.findViewHolderForAdapterPosition(lastIndex)
        (holder as? JavaHolder)?.scrollEnded()
    }

    // Returns 0 when the adapter is not Removable; otherwise the adapter's own count is returned.
    override fun removeItems(groupId: String): Int = (rv?.adapter as? Removable)?.removeItems(groupId) ?: 0

    // Handed to the adapter unchanged; nothing happens unless the adapter implements Insertable.
    override fun insertAfterDeep(deep: String, data: List<Type>, removedHeight: Int, addedHeight: Int) {
        (rv?.adapter as? Insertable)?.insertAfterDeep(deep, data, removedHeight, addedHeight)
    }

    // The blink is handed to the adapter, which acts only if it implements Blinkable.
    override fun blink(groupId: String) {
        (rv?.adapter as? Blinkable)?.blink(groupId)
    }
}
