/*
 * Hosts one page of server-driven content and routes each page contract to its view model, its
 * adapter or its view holders. When the view is created it runs initPure and then initFcmToken, in
 * that order. The url getter resolves the page address: a refresh URL stored by refresh(url) wins;
 * otherwise the link argument is used, with the configured base prepended when it is relative and
 * "?" appended when it has none. The transition argument decides canExit and isExpanded.
 * insertDataAfterDeep replaces a tagged group's content, either in the page list or inside a
 * container or scroll view holder.
 */
package com.renralin.mvvm.main.custom

import android.animation.Animator
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagWithData
import com.renralin.adapters.UniversalAdapter
import com.renralin.enums.TrendingType
import com.renralin.extentions.show
import com.renralin.mvvm.main.MainActivity
import com.renralin.model.FlexType
import com.renralin.model.InsertedObject
import com.renralin.model.Type
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped

class CustomPageFragment : CustomLifecicleFragment(), Exitable, Refreshable, ReturnableState, GetDatable, Expanded {
    override val url: String
        get() {
            // With no view model the result is an empty string; a non-empty refreshUrl is returned
            // as is.
            val vm = viewModel ?: return ""
            if (vm.refreshUrl.isNotEmpty()) {
                return vm.refreshUrl
            }

            // Example: a link argument of "/feed" becomes marsUrl + "/feed?", while an address
            // already starting with "http" only gains "?" if it lacks one; an empty link stays
            // empty.
            var url = linkArg ?: ""
            if (url.isNotEmpty()) {
                if (!url.startsWith("http")) {
                    url = remoteConfigHelper.MarsConfig().marsUrl + url
                }

                if (!url.contains("?")) {
                    url += "?"
                }
            }
            return url
        }

    override fun enableHeader() = enableHeaderArg

    override val tabPosition: Int
        get() = positionArg

    override fun initPure() {
        // Only the fragment at tab position 0 triggers the application's initPure.
        if (positionArg == 0) {
            (context?.applicationContext as? RenraLin)?.initPure()
        }
    }

    override fun initFcmToken() {
        (activity as? MainActivity)?.let {
            // The token is sent only when a Mars token is stored and the FCM token is not yet
            // marked valid on the server; blank tokens are skipped.
            if (it.sharedPreferencesHelper.isMarsTokenExist() && !it.sharedPreferencesHelper.getFCMTokenValidOnServer()) {
                val token = it.sharedPreferencesHelper.getFCMToken()
                if (!token.isBlank()) {
                    var url =
                        "/api/RegisterFcmDeviceToken?fcmToken=$token"
                    // The literal path here is always relative, so the base URL is always
                    // prepended.
                    if (!url.startsWith("http")) {
                        url = remoteConfigHelper.MarsConfig().marsUrl + url
                    }

                    it.viewModel?.sendFcmToken(url)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPure()
        initFcmToken()
    }

    override val isSwipeRefresh: Boolean
        get() = false

    override fun needLoad() = needLoadArg

    /**
     * True only for the "expand" transition.
     */
    override val isExpanded: Boolean
        get() = transition == "expand"

    override fun startExpandedEndAnimation(animationTime: Long) {
        // Playback in every story holder is stopped and its video cleared before the page shrinks
        // away.
        storyDynamicHolders.forEach {
            it.stopStory()
            it.clearVideoRss()
        }

        binding?.let { binding ->
            with(binding.root) {
                // Missing arguments fall back to 0, so the page then shrinks without moving.
                val x = arguments?.getInt("clickCenterX") ?: 0
                val y = arguments?.getInt("clickCenterY") ?: 0

                // Scales the root to near zero while shifting it by the click-center offsets, over
                // animationTime milliseconds.
                this.animate().scaleX(0.0001f).scaleY(0.0001f)
                    .translationX(x.toFloat()).translationY(y.toFloat())
                    .setDuration(animationTime).start()

            }

        }
    }

    /**
     * Returns false for "push", "fullscreen" and "expand" transitions and true for any other
     * value, including null.
     */
    override fun canExit(): Boolean =
        transition != "push" &&
                transition != "fullscreen" &&
                transition != "expand"

    override fun refresh(url: String) {
        // The progress indicator is shown before reloading; a blank url leaves any earlier
        // refreshUrl in place, so the url getter keeps returning it.
        binding?.progress?.show(true)

        if (url.isNotBlank()) {
            viewModel?.refreshUrl = url
        }
        refresh()
    }

    override fun returnState(deep: String) {
        // Without a binding nothing is restored.
        val binding = this.binding ?: return
        adapter?.returnState(binding.rv, deep)
    }

    override fun getData(url: String, deep: String, removedHeight: Int, group: String) {
        viewModel?.getOnlyData(url, deep, removedHeight, group)
    }

    override fun getStringData(url: String) {
        viewModel?.getStringData(url)
    }

    override fun insertDataAfterDeep(insertedObject: InsertedObject) {
        // Looks up the view whose tag equals a TagWithData built from the inserted group.
        val view = binding?.root?.findViewWithTag<View>(TagWithData(insertedObject.group))

        // A parent RecyclerView means the group sits directly in the page list; any other view is
        // handled through its tag's holders.
        if (view?.parent is RecyclerView) {
            // Group lives directly in the page list: replace its items with the single mapped block
            val container =  binding?.container ?: return


            val rv = container.findViewById<RecyclerView>(R.id.rv)
            val adapter = rv?.adapter as? UniversalAdapter

            if(adapter != null){
                // Stays -1 when no item carries the group.
                var groupIndex: Int = -1
                // Picks the first FlexType whose groupIds include the group; this index must be
                // taken before removeItems below changes the list.
                for ((index, type) in adapter.trendingItems.withIndex()){
                    val flexType = (type as? FlexType)
                    if(flexType != null && flexType.groupIds != null && flexType.groupIds!!.contains(insertedObject.group))
                    {
                        groupIndex = index
                        break
                    }
                }

                adapter.removeItems(insertedObject.group)
                // Only the first mapped item is inserted, at the index where the group used to
                // start.
                mapper.mapToViewFromDeep(mutableListOf(insertedObject.item), insertedObject.deep, null).firstOrNull()?.let { type ->
                    adapter.insertOnPosition(groupIndex, mutableListOf(type))
                    // Keep the cached page structure in sync with the adapter
                    find140StructureBlock(itemsStructure)?.let { container140 ->
                        val removed = mutableListOf<Type>()
                        for (containerItem in container140.items) {
                            if(containerItem is FlexType && containerItem.groupIds!!.contains(insertedObject.group)) {
                                removed.add(containerItem)
                            }
                        }

                        (container140.items as? MutableList)?.removeAll(removed)
                        (container140.items as? MutableList)?.add(type)
                    }
                }


            }
        } else {
            // A tag can hold both a container holder and a scroll view holder; each present one is
            // updated.
            view?.let {
                (it.tag as? TagWithData)?.let { tagWithData ->
                    // Fade the container out, swap its content, then fade it back in
                    tagWithData.containerHolder?.let { holder ->
                        holder.binding.root.animate().alpha(0f)
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    holder.binding.root.clearAnimation()

                                    // The holder's width is passed so mapped items are sized for
                                    // this container.
                                    val data = mapper.mapToViewFromDeep(
                                        insertedObject.items,
                                        insertedObject.deep,
                                        holder.item?._width
                                    )
                                    // The holder's model is updated along with the holder, so a
                                    // later rebind shows the new items.
                                    holder.item?.items = data
                                    holder.setData(data)
                                    holder.binding.root.requestLayout()
                                    holder.binding.root.animate().alpha(1f)
                                        .setListener(object : Animator.AnimatorListener {
                                            override fun onAnimationStart(animation: Animator) {

                                            }

                                            override fun onAnimationEnd(animation: Animator) {
                                                holder.binding.root.clearAnimation()
                                            }

                                            override fun onAnimationCancel(animation: Animator) {
                                                holder.binding.root.clearAnimation()
                                            }

                                            override fun onAnimationRepeat(animation: Animator) {
                                                holder.binding.root.clearAnimation()
                                            }
                                        })
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    holder.binding.root.clearAnimation()
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                    holder.binding.root.clearAnimation()
                                }
                            })
                    }

                    tagWithData.scrollView140Holder?.let { holder ->

                        if (insertedObject.items.isEmpty()) return
                        val mapItems =
                            mapper.mapToViewFromDeep(
                                insertedObject.items,
                                insertedObject.deep,
                                holder.item?._width
                            )

                        // A single wrapping container: unwrap its children into the scroll view
                        if (mapItems.size == 1 &&
                            (mapItems[0].type == TrendingType.CONTAINER_141.type ||
                                    mapItems[0].type == TrendingType.SCROLLVIEW_140.type)
                        ) {
                            (mapItems[0] as? Type141ContainerTyped)?.let {
                                (holder.rv?.adapter as? UniversalAdapter)?.setData(it.items)
                                holder.item?.items = it.items
                            }
                            (mapItems[0] as? Type140ScrollViewTyped)?.let {
                                (holder.rv?.adapter as? UniversalAdapter)?.setData(it.items)
                                holder.item?.items = it.items
                            }
                        } else {
                            (holder.rv?.adapter as? UniversalAdapter)?.setData(mapItems)
                            holder.item?.items = mapItems
                        }
                    }
                }
            }
        }
    }

}
