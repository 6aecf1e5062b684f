/*
 * Shows one page of rows inside a parent dialog or rear/front fragment and drives the videos in
 * those rows. setData builds a view for each root block straight into the container, and later
 * pages go through the list with id rv inside it (pageRv). Autoplay, stop, release and video-state
 * calls find the row's holder at a position and act on the player that matches its TrendingType.
 * The parent's Scroll (from KinoDialogFragment or RearFrontFragment) shares ad and autoplay state,
 * so refresh resets it before new data is asked for. tabPosition (-1 unless overridden) is
 * compared with the navigation controller's current position to decide which tab may play.
 */
package com.renralin.mvvm.main.custom_dialog

import android.content.Intent
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.R
import com.renralin.adapters.AdapterState
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.FragmentCustomDialogBinding
import com.renralin.enums.TrendingType
import com.renralin.extentions.default
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.mappers.Mapper
import com.renralin.model.TrendingItem
import com.renralin.model.Type
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.mvvm.main.base.GroupReplacer
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.custom.CustomViewModel
import com.renralin.mvvm.main.custom.Lockable
import com.renralin.mvvm.main.custom.Scrollable
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.views.Scroll
import javax.inject.Inject

/**
 * Besides its own paging calls, it acts as the group replacer and sound listener for its rows;
 * replaceGroup and onScrollChanged do nothing here.
 */
open class CustomFragmentDialog : BaseFragment<CustomViewModel, FragmentCustomDialogBinding>(),
        GroupReplacer, SoundListener {

    @Inject
    lateinit var mapper: Mapper
    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper
    /**
     * Used to set the loading state, look up holders and create the root block views in setData.
     */
    var adapter: UniversalAdapter? = null
    var isPause = false
    var isCreated = false
    var isOpenDeeplink = false

    override fun needLoad(): Boolean = false

    override fun replaceGroup(groupId: String, items: List<TrendingItem>) {
    }

    /**
     * isLoadingNextPage stops repeat requests until setData clears it again.
     */
    override fun loadNextPage(url: String) {
        if (isLoadingNextPage) return
        isLoadingNextPage = true
        // The request is only sent when an adapter exists to show the page-loading state.
        adapter?.setState(AdapterState.PageLoading) ?: return
        viewModel?.getData(url)
    }

    override fun loadItemTab(itemTypeUrl: String, itemTypeIndex: Int, newWidthForTabs: Int) {
        viewModel?.loadItemTab(itemTypeUrl, itemTypeIndex, newWidthForTabs)
    }

    /**
     * Other videos are paused before the holder at this position is looked up in pageRv.
     */
    override fun onAutoplay(position: Int) {
        if (viewModel == null) return
        if (binding == null) return
        pauseVideoWithoutCurrent(position)
        val holder = adapter?.getBrowseHolderByPosition(
                pageRv ?: return, position
        ) ?: return
        when (holder.type) {
            TrendingType.MEDIA_142 -> {
                // The block only runs when this tab is the shown one. With a tab index such as 2
                // and current position 2, the player starts here and the next check returns; with
                // the default -1, the player is also started by the direct call below.
                onAutoplay {
                    holder.media142Holder.onAutoplay()
                }
                if (tabPosition != -1) return
                holder.media142Holder.onAutoplay()
            }
            TrendingType.MEDIA_142_WITH_SHADOW -> {
                onAutoplay {
                    holder.mediaWithShadow142Holder.onAutoplay()
                }
                if (tabPosition != -1) return
                holder.mediaWithShadow142Holder.onAutoplay()
            }
            TrendingType.CONTAINER_141 -> {
                onAutoplay {
                    holder.container141Holder.onAutoplay()
                }
                if (tabPosition != -1) return
                holder.container141Holder.onAutoplay()
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                onAutoplay {
                    holder.containerWithShadow141Holder.onAutoplay()
                }
                if (tabPosition != -1) return
                holder.containerWithShadow141Holder.onAutoplay()
            }
            else -> {
            }
        }
    }

    /**
     * Clears the parent scroll's force flag, then pauses and hides the player of the row at this
     * position.
     */
    override fun onStopVideo(position: Int) {
        if (viewModel == null) return
        if (binding == null) return
        (parentFragment as? KinoDialogFragment)?.binding?.scroll?.setForce(false)
        (parentFragment as? RearFrontFragment)?.binding?.scroll?.setForce(false)
        val holder = adapter?.getBrowseHolderByPosition(
                pageRv ?: return, position
        ) ?: return
        when (holder.type) {
            TrendingType.MEDIA_142 -> {
                holder.media142Holder.pauseVideo()
                holder.media142Holder.hidePlayer()
            }
            TrendingType.MEDIA_142_WITH_SHADOW -> {
                holder.mediaWithShadow142Holder.pauseVideo()
                holder.mediaWithShadow142Holder.hidePlayer()
            }
            TrendingType.CONTAINER_141 -> {
                holder.container141Holder.pauseVideo()
                holder.container141Holder.hidePlayer()
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                holder.containerWithShadow141Holder.pauseVideo()
                holder.containerWithShadow141Holder.hidePlayer()
            }
            else -> {
            }
        }
    }

    /**
     * The binding's own list, used when the scroll ends; pageRv may point to a nested list
     * instead.
     */
    val rv: RecyclerView?
        get() = binding?.rv

    /** The list of the page's rows: setData shows the root block in the container, and its list holds them. */
    val pageRv: RecyclerView?
        get() = binding?.container?.findViewById(R.id.rv) ?: binding?.rv
    /**
     * Null when pageRv is missing or its adapter is not a UniversalAdapter.
     */
    val pageAdapter: UniversalAdapter?
        get() = pageRv?.adapter as? UniversalAdapter

    override fun onScrollEnded() {
        adapter?.scrollEnded(rv)
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
    }

    /**
     * -1 means this fragment is not a tab; subclasses return their tab index.
     */
    open val tabPosition: Int
        get() = -1

    override fun getUI(): Int = R.layout.fragment_custom_dialog

    override fun getViewModelClass(): Class<CustomViewModel> = CustomViewModel::class.java

    open val from: String
        get() = "Custom"

    open val url: String
        get() = viewModel?.url.default("")

    /**
     * The mirror of onAutoplay's gating. With tabPosition 2 and current position 2, release runs
     * in the check and then once more below; with -1, release only runs if the current position is
     * also -1.
     */
    override fun onRelease(position: Int) {
        val viewModel = viewModel ?: return
        if (binding == null) return
        val holder = adapter?.getBrowseHolderByPosition(pageRv ?: return, position) ?: return
        when (holder.type) {
            TrendingType.MEDIA_142 -> {
                if (viewModel.navigationController.currentPosition == tabPosition) {
                    holder.media142Holder.release()
                }
                if (tabPosition == -1) return
                holder.media142Holder.release()
            }
            TrendingType.MEDIA_142_WITH_SHADOW -> {
                if (viewModel.navigationController.currentPosition == tabPosition) {
                    holder.mediaWithShadow142Holder.release()
                }
                if (tabPosition == -1) return
                holder.mediaWithShadow142Holder.release()
            }
            TrendingType.CONTAINER_141 -> {
                if (viewModel.navigationController.currentPosition == tabPosition) {
                    holder.container141Holder.release()
                }
                if (tabPosition == -1) return
                holder.container141Holder.release()
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                if (viewModel.navigationController.currentPosition == tabPosition) {
                    holder.containerWithShadow141Holder.release()
                }
                if (tabPosition == -1) return
                holder.containerWithShadow141Holder.release()
            }
            else -> {
            }
        }
    }

    override fun enableHeader(): Boolean {
        return true
    }

    /**
     * The KinoDialogFragment parent's scroll wins when both casts could succeed.
     */
    val scroll: Scroll?
        get() =
            (parentFragment as? KinoDialogFragment)?.binding?.scroll
                    ?: (parentFragment as? RearFrontFragment)?.binding?.scroll

    /**
     * Removes the last row of the nested list, leaving the other rows untouched.
     */
    fun emptyData() {
        val layout = binding?.container ?: return
        val view = layout.findViewById<RecyclerView>(R.id.rv)
        (view?.adapter as? UniversalAdapter)?.removeLast()
    }

    /**
     * The last row is dropped before the new items are appended.
     */
    fun addData(items: List<Type>) {
        val layout = binding?.container ?: return
        val view = layout.findViewById<RecyclerView>(R.id.rv)
        (view?.adapter as? UniversalAdapter)?.run {
            removeLast()
            insertData(items)
        }
    }

    /**
     * itemsStructure is updated before the binding check, so it holds the items even when there is
     * no view.
     */
    fun setData(items: List<Type>) {
        itemsStructure.clear()
        itemsStructure.addAll(items)
        val layout = binding?.container ?: return
        layout.removeAllViews()
        // Reopens paging for loadNextPage after fresh data arrives.
        isLoadingNextPage = false
        // Each item gets a holder created for its type and is bound with its index, in list order.
        items.forEachIndexed { index, type ->
            val holder = adapter?.onCreateViewHolder(layout, type.type)
            holder?.baseFlexHolder?.bind(type, index)
            layout.addView(holder?.baseFlexHolder?.itemView)
        }
    }

    /**
     * Both parent scroll types are reset so the first ad and autoplay items load again for the new
     * data.
     */
    override fun refresh() {
        super.refresh()
        viewModel ?: return
        binding ?: return
        (parentFragment as? KinoDialogFragment)?.binding?.scroll?.setNeedToLoadFirstAd(true)
        (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
        (parentFragment as? KinoDialogFragment)?.binding?.scroll?.clearAdItems()
        (parentFragment as? KinoDialogFragment)?.binding?.scroll?.clearAutoplayItems()
        (parentFragment as? RearFrontFragment)?.binding?.scroll?.setNeedToLoadFirstAd(true)
        (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()
        (parentFragment as? RearFrontFragment)?.binding?.scroll?.clearAdItems()
        (parentFragment as? RearFrontFragment)?.binding?.scroll?.clearAutoplayItems()
        // The loading state is shown before the view model reloads the current url.
        adapter?.setState(AdapterState.Loading)
        viewModel?.refresh(url)
    }

    override fun onRefresh() {
        refresh()
    }

    /**
     * Emptying the adapter first makes the refresh start from no rows.
     */
    override fun cleanAndRefresh() {
        adapter?.clear()
        refresh()
    }

    fun pauseVideo() {
        if (binding == null) return
        val rv = pageRv ?: return
        // Lets the screen turn off again while nothing plays.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        (rv.adapter as? UniversalAdapter)?.pauseVideo(rv)
    }

    fun saveVideoState() {
        viewModel ?: return
        binding ?: return
        // Runs once: the flag is set before reading, and only a false flag lets it through.
        if (viewModel?.isSaveVideoState != false) return
        viewModel?.isSaveVideoState = true
        // Falls back to -1 when there is no parent scroll, which ends the method below.
        val currentAutoplayItemPosition =
                (parentFragment as? KinoDialogFragment)?.binding?.scroll?.currentAutoplayItemPosition
                        ?: (parentFragment as? RearFrontFragment)?.binding?.scroll?.currentAutoplayItemPosition
                        ?: -1
        if (currentAutoplayItemPosition <= -1) return
        val holder = adapter?.getBrowseHolderByPosition(pageRv ?: return, currentAutoplayItemPosition)
                ?: return
        when (holder.type) {
            TrendingType.MEDIA_142 -> {
                // Media rows read the player view's state, false when no player view exists;
                // container rows keep their own play field.
                viewModel?.isPlay = holder.media142Holder.playerView?.isPlay ?: false
            }
            TrendingType.MEDIA_142_WITH_SHADOW -> {
                viewModel?.isPlay = holder.mediaWithShadow142Holder.playerView?.isPlay ?: false
            }
            TrendingType.CONTAINER_141 -> {
                viewModel?.isPlay = holder.container141Holder.play
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                viewModel?.isPlay = holder.containerWithShadow141Holder.play
            }
            else -> {
            }
        }
    }

    /**
     * Goes through pageAdapter, the adapter of the nested list.
     */
    fun pauseVideoWithoutCurrent(position: Int) {
        val view = pageRv ?: return
        pageAdapter?.pauseVideoWithoutCurrent(view, position)
    }

    // Runs the block only while this tab is the one currently shown.
    fun onAutoplay(block: () -> Unit) {
        val currentPosition = viewModel?.navigationController?.currentPosition ?: return
        if (currentPosition == tabPosition) {
            block.invoke()
        }
    }

    /**
     * Reads the result of a playback screen. For position 3 and seek 15000, not ended, the row is
     * moved to 15000 with the true flag; when ended, it goes to 0 with false and nothing else
     * runs.
     */
    fun onPlay(data: Intent?) {
        // A missing intent or extra gives -1, which is rejected below.
        val position = data?.getIntExtra("position", -1) ?: -1
        if (position < 0) return
        if (binding == null) return
        if (data?.getBooleanExtra("isEnded", false) == true) {
            pageAdapter?.seekTo(pageRv ?: return, position, 0L, false)
            return
        }
        val seek = data?.getLongExtra("seek", 0L) ?: 0L
        pageAdapter?.seekTo(
                pageRv ?: return, position, seek, true
        )
        // The seen-trailer mark is only applied after the seek.
        if (data?.getBooleanExtra("isSeenTrailer", false) == true) {
            pageAdapter?.setSeenTrailer(pageRv ?: return, position)
        }
    }

    /**
     * Audio focus changes are passed to the nested list's adapter.
     */
    override fun gain() {
        pageAdapter?.gain(pageRv)
    }

    override fun loss() {
        pageAdapter?.loss(pageRv)
    }

    /**
     * Does nothing unless the parent implements Lockable; setScroll likewise needs a Scrollable
     * parent.
     */
    fun setLocked(isLocked: Boolean) {
        (parentFragment as? Lockable)?.setLocked(isLocked)
    }

    fun setScroll(isScroll: Boolean) {
        (parentFragment as? Scrollable)?.setScroll(isScroll)
    }
}
