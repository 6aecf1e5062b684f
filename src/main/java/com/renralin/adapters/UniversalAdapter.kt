/*
 * Keeps the list of Type items behind a RecyclerView adapter and reports every change to the
 * adapter, either through the notify calls or through DiffUtil results. State methods such as
 * timeout, noInternet, error, empty and exception set an AdapterState and replace the whole list
 * with one placeholder TrendingItem. load and unload add and remove a trailing loader row whose
 * type is -1. Group methods rebuild the list into a copy, diff the copy against the current list,
 * and only then swap it in. Video and scroll calls go to one RecyclerDelegate, and most of them
 * pass itemCount so the delegate knows the range of rows.
 */
package com.renralin.adapters

import android.view.View
import android.webkit.WebChromeClient
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renralin.RenraLin
import com.renralin.adapters.callbacks.KinoDiffCallback
import com.renralin.adapters.callbacks.KinoTabsDiffCallback
import com.renralin.adapters.items.Blinkable
import com.renralin.enums.TrendingType
import com.renralin.extentions.px
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexType
import com.renralin.model.TrendingItem
import com.renralin.model.Type
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.main.custom.Insertable
import com.renralin.mvvm.main.custom.Removable

/**
 * Every callback defaults to a no-op. The methods that cast trendingItems to MutableList edit it
 * in place, so any list given here or through setData or update must allow mutation. The default
 * mutableListOf() allows it.
 */
class UniversalAdapter(
    override var trendingItems: List<Type> = mutableListOf(),
    override val playVideo: () -> Unit = {},
    override var stopAllPlayers: () -> Unit = {},
    override var tryAgain: () -> Unit = {},
    override var openUrl: (url: String) -> Unit = {},
    override var openBrowser: (url: String) -> Unit = {},
    override var screenOn: (on: Boolean) -> Unit = {},
    override var onFullVideo: (url: String, seek: Long, position: Int, isHorizontal: Boolean) -> Unit = { _, _, _, _ -> },
    override var openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    override var closeFullVideoFromWebView: () -> Unit = {},
    override var getData: (groupId: String, url: String, index: Int) -> Unit = { _, _, _ -> },
    override val setLocked: (isLocked: Boolean) -> Unit = {},
    override val validateForm: (formId: String) -> Unit = {},
    override var _position: Int = -1,
    override val app: RenraLin? = null,
    override var isPerformanceEnable: Boolean = false,
    override var loadNextPage: (url: String) -> Unit = {},
    override var scrollStarted: () -> Unit = {},
    override var ignoreStatusBar: (value: Boolean) -> Unit = {},
    override var loadTabItem: (url: String, tabIndex: Int, width: Int) -> Unit = { _, _, _ -> },
    override var hideKeyboard: () -> Unit = {},
    override var openExistedPage: (dynamicType: DynamicActionTyped, centerX: Int, centerY: Int) -> Unit = { _, _, _ -> },
    override var added156DynamicContainerTyped: (dynamicType: Type156DynamicContainerTyped) -> Unit = {},
    override var requestCameraPermissionFromWebView: () -> Unit = {},
    override var goToNextStory: (isNext: Boolean) -> Boolean = { false },
    override var isStoryTapEnabled: () -> Boolean = { true },
    override var skeletonLoader: (url: String) -> Unit = {},
): BaseUniversalAdapter(), Removable, Insertable, Blinkable {

	// These flags belong to the class, so every adapter instance reads and writes the same values.
	companion object {
		var withNavBar: Boolean = true
		var isLoad: Boolean = false
		var isTouch: Boolean = false
		var isStoryAnimationProcess: Boolean = false
	}

	val data: List<Type> get() = trendingItems
	val recyclerDelegate = RecyclerDelegate()

	// Replaces the list without notifying, so the caller must trigger a refresh itself.
	fun changeData(items: List<Type>) {
		trendingItems = items
	}

	fun setData(items: List<Type>) {
		setState(AdapterState.Success)
		trendingItems = items
		notifyDataSetChanged()
	}

	// Appends in place and notifies only the new range. For example, with 3 rows and 2 added
	// items, it calls notifyItemRangeInserted(3, 2). When the list ends with at most one row, it
	// does a full refresh instead.
	fun insertData(items: List<Type>) {
		setState(AdapterState.Success)
		val curSize = trendingItems.size
		(trendingItems as MutableList<Type>).addAll(items)
		val newSize = trendingItems.size
		if (newSize > 1) {
			notifyItemRangeInserted(curSize, newSize - curSize)
		} else {
			notifyDataSetChanged()
		}
	}

	fun clear() {
		trendingItems = mutableListOf()
		notifyDataSetChanged()
	}

	// Like the other state methods, this drops every row and leaves a single placeholder whose
	// type is the enum's code. withHeader is passed to that row so it can show or hide a header.
	fun timeout(withHeader: Boolean = true) {
		setState(AdapterState.Timeout)
		val item = TrendingItem()
		item.type = TrendingType.TIMEOUT.type
		item.withHeader = withHeader
		trendingItems = mutableListOf(item)
		notifyDataSetChanged()
	}

	fun noInternet(withHeader: Boolean = true) {
		setState(AdapterState.NoInternet)
		val item = TrendingItem()
		item.type = TrendingType.NO_INTERNET.type
		item.withHeader = withHeader
		trendingItems = mutableListOf(item)
		notifyDataSetChanged()
	}

	fun error(message: String?, withHeader: Boolean = true) {
		setState(AdapterState.Error)
		val item = TrendingItem()
		item.type = TrendingType.ERROR.type
		item.errorMessageLocal = message
		item.withHeader = withHeader
		trendingItems = mutableListOf(item)
		notifyDataSetChanged()
	}

	// Unlike the other state rows, the empty row never sets withHeader.
	fun empty() {
		setState(AdapterState.Empty)
		val item = TrendingItem()
		item.type = TrendingType.EMPTY.type
		trendingItems = mutableListOf(item)
		notifyDataSetChanged()
	}

	fun exception(withHeader: Boolean = true) {
		setState(AdapterState.Exception)
		val item = TrendingItem()
		item.type = TrendingType.EXCEPTION.type
		item.withHeader = withHeader
		trendingItems = mutableListOf(item)
		notifyDataSetChanged()
	}

	// Moves a group to the position where it first appeared and puts the new items there. For
	// example, with rows [A(g1), B(g2), C(g2), D(g1)] and groupId g2, lastIndex is 1 and the rows
	// left are [A, D], so the result is [A, new..., D]. Every row must be a TrendingItem, and
	// groupId must be present, because lastIndex stays -1 otherwise and addAll(-1, …) throws.
	fun replaceBeginWith(groupId: String, items: List<Type>) {
		if (items.isEmpty()) {
			return
		}
		// remove current items
		val oldItems = ArrayList<Type>()
		oldItems.addAll(trendingItems)
		var lastIndex = -1
		for ((index, item) in oldItems.withIndex()) {
			if ((item as TrendingItem).groupId == groupId) {
				lastIndex = index
				break
			}
		}
		val newItems = mutableListOf<Type>()
		for (item in oldItems) {
			if ((item as TrendingItem).groupId != groupId) {
				newItems.add(item)
			}
		}
		newItems.addAll(lastIndex, items)
		// The diff must be computed against the old list before trendingItems is reassigned.
		// dispatchUpdatesTo then reports the change as separate moves, inserts and removals.
		val diff = DiffUtil.calculateDiff(KinoDiffCallback(trendingItems, newItems))
		this.trendingItems = newItems
		diff.dispatchUpdatesTo(this)
	}

	// -1 means no position, and a null or empty list means nothing to insert. position must lie
	// within 0..size, or addAll throws.
	fun insertOnPosition(position: Int = -1, items: List<Type>?) {
		if (position == -1) {
			return
		}
		if (items.isNullOrEmpty()) {
			return
		}
		(trendingItems as MutableList<Type>).addAll(position, items)
		notifyItemRangeInserted(position, items.size)
	}

	// Swaps a tab's content. First it drops the rows tagged with childrenGroupId, then it inserts
	// items right after position, which counts in the list after that removal. For example, with
	// [H, T, c1, c2, F], childrenGroupId c, and position 1, the rows c1 and c2 are removed, giving
	// [H, T, F], and the result is [H, T, items..., F].
	fun insertAfterPosition(position: Int = -1, items: List<Type>?, childrenGroupId: String? = null) {
		if (position == -1) {
			return
		}
		if (items.isNullOrEmpty()) {
			return
		}
		val oldItems = ArrayList<Type>()
		oldItems.addAll(trendingItems)
		val list = mutableListOf<Int>()
		for ((index, item) in oldItems.withIndex()) {
			// The tab's earlier items: those of its group (a null childrenGroupId matches none).
			if ((item as? FlexType)?.groupIds?.contains(childrenGroupId) == true) {
				list.add(index)
			}
		}
		for ((index, id) in list.withIndex()) {
			// Each earlier removal shifts later rows up by one, so the saved index is reduced by
			// the number already removed.
			oldItems.removeAt(id - index)
		}
		val size = oldItems.size
		if (position > size) {
			return
		}
		val newItems = mutableListOf<Type>()
		val leftList = oldItems.subList(0, position + 1)
		val rightList = oldItems.subList(position + 1, size)
		newItems.addAll(leftList)
		newItems.addAll(items)
		newItems.addAll(rightList)
		val diff = DiffUtil.calculateDiff(KinoTabsDiffCallback(trendingItems, newItems))
		this.trendingItems = newItems
		diff.dispatchUpdatesTo(this)
	}

	// The list passed in becomes the adapter's list as it is, and only the diff decides which rows
	// update.
	fun update(items: List<Type>) {
		setState(AdapterState.Success)
		val diff = DiffUtil.calculateDiff(KinoTabsDiffCallback(trendingItems, items))
		this.trendingItems = items
		diff.dispatchUpdatesTo(this)
	}

	// Appends the loader row, type -1, that unload looks for.
	fun load() {
		setState(AdapterState.PageLoading)
		(trendingItems as MutableList<Type>).add(TrendingItem().apply {
			type = -1
		})
		notifyItemInserted(trendingItems.size - 1)
	}

	fun setPageLoadingState() {
		setState(AdapterState.PageLoading)
	}

	fun unload() {
		setState(AdapterState.Success)
		if (trendingItems.isNotEmpty()) {
			if (trendingItems[trendingItems.size - 1].type == -1) {
				(trendingItems as MutableList<Type>).removeAt(trendingItems.size - 1)
				// After removeAt, size equals the index of the row just removed.
				notifyItemRemoved(trendingItems.size)
			}
		}
	}

	// Removes the last row whatever its type, unlike unload.
	fun removeLast() {
		setState(AdapterState.Success)
		if (trendingItems.isNotEmpty()) {
			(trendingItems as MutableList<Type>).removeAt(trendingItems.size - 1)
			notifyItemRemoved(trendingItems.size)
		}
	}

	// Only collects indices and leaves the list unchanged. A null groupId counts as "", so
	// replaceGroup("") also matches rows with no group.
	fun replaceGroup(replaceGroupId: String): MutableList<Int> {
		val list = mutableListOf<Int>()
		for ((index, item) in trendingItems.withIndex()) {
			val itemGroupId = (item as TrendingItem).groupId ?: ""
			if (itemGroupId == replaceGroupId) {
				list.add(index)
			}
		}
		return list
	}

	// Keeps only FlexType rows whose non-null groupIds lack groupId. Rows of other types, and rows
	// with null groupIds, are removed too. It returns the pixels freed: each removed FlexType adds
	// _height plus its top and bottom margins converted through px. Other removed rows add 0.
	override fun removeItems(groupId: String): Int {
		val oldItems = trendingItems.toMutableList()
		var removedHeight = 0
		var removeGroups = listOf<Int>()
		val newItems = oldItems
			.mapIndexed { index, item ->
				val flexItem = if (item is FlexType) item else null
				val condition = flexItem != null && flexItem.groupIds?.contains(groupId) == false
				if (condition) {
					item
				} else {
					removedHeight += (flexItem?._height ?: 0)
					removedHeight += (flexItem?.style?.margin?.top?.px ?: 0)
					removedHeight += (flexItem?.style?.margin?.bottom?.px ?: 0)
					removeGroups = removeGroups.plus(index)
					null
				}
			}
			.filterNotNull()
			.toMutableList()
		trendingItems = newItems
		for ((index, item) in removeGroups.withIndex()) {
			// Removals are notified from top to bottom, so each index is shifted down by the
			// number of removals already sent.
			notifyItemRemoved(item - index)
		}
		return removedHeight
	}

	// deep is the row index as text, and toInt throws if it is not numeric. Inside that row's
	// Type141 container, each child container whose first child is also a container gets that
	// first child replaced by addData[0], but only when both have the same first groupId. The
	// replacement keeps the old child's _deep.
	override fun insertAfterDeep(deep: String, addData: List<Type>, removedHeight: Int, addedHeight: Int) {
		if (deep.isEmpty()) {
			return
		}
		if (addData.isEmpty()) {
			return
		}
		val int = deep.toInt()
		val oldTrendingItems = ArrayList<Type>()
		oldTrendingItems.addAll(trendingItems)
		if (int >= oldTrendingItems.size) {
			return
		}
		val top = oldTrendingItems.subList(0, int)
		val bottom = oldTrendingItems.subList(int + 1, oldTrendingItems.size)
		val currentItem = oldTrendingItems[int]
		if (currentItem is Type141ContainerTyped) {
			for (item in currentItem.items) {
				if (item is Type141ContainerTyped) {
					if ((addData[0] is Type141ContainerTyped) && ((item.items as MutableList<Type>)[0] is Type141ContainerTyped)) {
						// add data
						val newAddedItem = addData[0] as Type141ContainerTyped
						// item deep is first added item
						val deepItem = (item.items as MutableList<Type>)[0] as Type141ContainerTyped
						if (newAddedItem.groupIds.isNotEmpty() && deepItem.groupIds.isNotEmpty() && newAddedItem.groupIds[0] == deepItem.groupIds[0]) {
							newAddedItem._deep = deepItem._deep
							// replace first item in child
							(item.items as MutableList<Type>)[0] = newAddedItem
						}
					}
				}
			}
		}
		val newItems = ArrayList<Type>()
		newItems.addAll(top)
		newItems.add(currentItem)
		newItems.addAll(bottom)
		// Rebuilds the list with the same rows in the same order. The only change is the
		// container's children, which were edited in place.
		trendingItems = newItems
		// The non-null payload makes RecyclerView deliver a partial bind to the existing holder
		// instead of a full rebind.
		this.notifyItemChanged(int, Unit)
	}

	fun scrollEnded(rv: RecyclerView?) {
		// The delegate gets the index of the last row, not the count.
		recyclerDelegate.scrollEnded(rv, itemCount - 1)
	}

	fun pauseVideoWithoutCurrent(rv: RecyclerView, position: Int) {
		recyclerDelegate.pauseVideoWithoutCurrent(rv, position, itemCount)
	}

	fun pauseVideo(rv: RecyclerView) {
		recyclerDelegate.releaseVideo(rv, itemCount)
	}

	fun releaseVideo(rv: RecyclerView) {
		recyclerDelegate.releaseVideo(rv, itemCount)
	}

	fun setSeenTrailer(rv: RecyclerView, position: Int) {
		recyclerDelegate.setSeenTrailer(rv, position)
	}

	fun seekTo(rv: RecyclerView, position: Int, seek: Long, isPlay: Boolean) {
		recyclerDelegate.seekTo(rv, position, seek, isPlay)
	}

	fun gain(rv: RecyclerView?) {
		recyclerDelegate.gain(rv, itemCount)
	}

	fun loss(rv: RecyclerView?) {
		recyclerDelegate.loss(rv, itemCount)
	}

	// Goes to the delegate, which works on the RecyclerView's views, and does not use the
	// list-based removeItems(groupId) above.
	fun removeItems(rv: RecyclerView?, groupId: String): Int {
		return recyclerDelegate.removeItems(rv, groupId)
	}

	fun blinkItems(rv: RecyclerView?, groupId: String) {
		recyclerDelegate.blinkItems(rv, groupId)
	}

	fun returnState(rv: RecyclerView, deep: String) {
		recyclerDelegate.returnState(rv, deep)
	}

	override fun blink(groupId: String) {

	}

}
