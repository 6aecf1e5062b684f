/*
 * Hosts a server-driven page inside a fragment dialog and answers the page-interaction interfaces.
 * Data requests go to the view model, while removals, blinks and state restores go to the adapter
 * together with its RecyclerView. insertDataAfterDeep finds the view tagged with a group and
 * replaces that group's content, either in the top-level list or in a nested container or
 * scroll-view holder. refresh(_url) stores a new refreshUrl before reloading, and the url getter
 * prefers that value over urlArg.
 */
package com.renralin.mvvm.main.custom_dialog

import android.animation.Animator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renralin.R
import com.renralin.TagWithData
import com.renralin.adapters.UniversalAdapter
import com.renralin.adapters.items.Blinkable
import com.renralin.enums.TrendingType
import com.renralin.extentions.default
import com.renralin.extentions.show
import com.renralin.model.FlexType
import com.renralin.model.InsertedObject
import com.renralin.model.Type
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.mvvm.main.custom.Exitable
import com.renralin.mvvm.main.custom.GetDatable
import com.renralin.mvvm.main.custom.Refreshable
import com.renralin.mvvm.main.custom.Removable
import com.renralin.mvvm.main.custom.ReturnableState

open class CustomPageFragmentDialog : CustomLifecicleFragmentDialog(),
    Exitable, Removable, GetDatable, Refreshable, ReturnableState, Blinkable {
    /**
     * Returns an empty string while there is no view model. A non-empty refreshUrl overrides
     * urlArg, and any value not starting with "http" is prefixed with marsUrl, so "/page" becomes
     * marsUrl + "/page".
     */
    override val url: String get() {
        val viewmodel = viewModel ?: return ""
        var url = urlArg
        if (viewmodel.refreshUrl.isNotEmpty()) {
            url = viewmodel.refreshUrl
        }
        if (!url.startsWith("http")) {
            url = remoteConfigHelper.MarsConfig().marsUrl + url
        }
        return url
    }


    override fun canExit(): Boolean {
        return false
    }

    override val tabPosition: Int get() {
        return -1
    }

    override fun enableHeader(): Boolean {
        return true
    }

    override val from: String get() {
        return "Custom"
    }


    /**
     * Returns the adapter's result, or 0 when no adapter is attached.
     */
    override fun removeItems(groupId: String) = adapter?.removeItems(rv, groupId) ?: 0

    override fun needLoad(): Boolean {
        return false
    }

    /**
     * Does nothing when the view model is null, and getStringData below behaves the same way.
     */
    override fun getData(url: String, deep: String, removedHeight: Int, group: String) {
        viewModel?.getOnlyData(url, deep, removedHeight, group)
    }

    override fun getStringData(url: String) {
        viewModel?.getStringData(url)
    }

    /**
     * Clears the rendered views and shows progress before reloading. A blank _url leaves the
     * previous refreshUrl in place.
     */
    override fun refresh(_url: String) {
        binding?.container?.removeAllViews()
        binding?.progress?.show(true)
        if (_url.isNotBlank()) {
            viewModel?.refreshUrl = _url.default(url)
        }

        // Runs after refreshUrl is updated, so the url getter already returns the new address.
        refresh()
    }

    override fun returnState(deep: String) {
        // Returns silently once the view binding is gone.
        val binding = binding ?: return
        adapter?.returnState(binding.rv, deep)
    }

    override fun blink(groupId: String) {
        adapter?.blinkItems(rv, groupId)
    }

    /**
     * Returns when no view carries the group's tag. A view whose parent is a RecyclerView belongs
     * to the top-level list; any other view is handled through the holders stored in its tag.
     */
    override fun insertDataAfterDeep(insertedObject: InsertedObject) {
        val view =
            binding?.root?.findViewWithTag<View?>(TagWithData(insertedObject.group)) ?: return

        if (view.parent is RecyclerView) {
            val layout = binding?.container ?: return
            val rv = layout.findViewById<RecyclerView>(R.id.rv)
            val adapter = rv?.adapter
            if (adapter is UniversalAdapter) {
                // -1 when no item of the group is found
                val index = adapter.trendingItems.indexOfFirst { (it as? FlexType)?.groupIds?.contains(insertedObject.group) == true }
                // The group's items are removed only after its first position is read, so the
                // replacement takes their place.
                adapter.removeItems(insertedObject.group)
                // Only the first mapped item is inserted; the method returns if mapping yields
                // nothing.
                val mappedItem = mapper.mapToViewFromDeep(mutableListOf(insertedObject.item), deep = insertedObject.deep, containerWidth = null).firstOrNull() ?: return
                adapter.insertOnPosition(index, mutableListOf(mappedItem))

                // Keeps the scroll-view block of itemsStructure in step with the adapter by
                // swapping the group's items for the mapped item, which only works when that list
                // is mutable.
                val container140 = find140StructureBlock(itemsStructure) ?: return
                container140.items.filter { (it as? FlexType)?.groupIds?.contains(insertedObject.group) == true }.let {
                    (container140.items as? MutableList<Type>)?.removeAll(it)
                    (container140.items as? MutableList<Type>)?.add(mappedItem)
                }
            }
        } else {
            val containerHolder = (view.tag as? TagWithData)?.containerHolder
            if (containerHolder != null) {
                // Fades the holder out to alpha 0, rebuilds its content when the fade ends and
                // then fades it back in, so the swap is not visible mid-frame.
                containerHolder.binding.root.animate().alpha(0.0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            containerHolder.binding.root.clearAnimation()
                            // Maps with the holder's own width, and the result is stored both on
                            // the model item and in the holder before relayout.
                            val items =
                                mapper.mapToViewFromDeep(
                                    insertedObject.items,
                                    deep = insertedObject.deep,
                                    containerWidth = containerHolder.item?._width
                                )
                            containerHolder.item?.items = items
                            containerHolder.setData(items)
                            containerHolder.binding.root.requestLayout()
                            containerHolder.binding.root.animate()?.alpha(1.0f)
                                ?.setListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {}
                                    override fun onAnimationEnd(animation: Animator) {
                                        containerHolder.binding.root.clearAnimation()
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                        containerHolder.binding.root.clearAnimation()
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                        containerHolder.binding.root.clearAnimation()
                                    }

                                })
                        }

                        // Cancel and repeat only clear the animation, so a cancelled fade-out
                        // leaves the old content in place.
                        override fun onAnimationCancel(animation: Animator) {
                            containerHolder.binding.root.clearAnimation()
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            containerHolder.binding.root.clearAnimation()
                        }

                    })
            }
            // Checked independently of the container holder, so a tag carrying both holders
            // updates both.
            val scrollView140Holder = (view.tag as? TagWithData)?.scrollView140Holder
            if (scrollView140Holder != null) {
                // Empty input returns from the whole method and leaves the scroll view unchanged.
                if (insertedObject.items.isEmpty()) return

                val mappedItems = mapper.mapToViewFromDeep(insertedObject.items, deep = insertedObject.deep, containerWidth = scrollView140Holder.item?._width)
                // When mapping yields a single 141 container or 140 scroll view, its children are
                // shown instead of the wrapper. For example, one container with three children
                // puts those three items into the adapter.
                if (mappedItems.size == 1 && (mappedItems[0].type == TrendingType.CONTAINER_141.type || mappedItems[0].type == TrendingType.SCROLLVIEW_140.type)) {
                    (mappedItems[0] as? Type141ContainerTyped)?.let {
                        ((scrollView140Holder.rv?.adapter) as? UniversalAdapter)?.setData(it.items)
                        scrollView140Holder.item?.items = it.items
                    }
                    (mappedItems[0] as? Type140ScrollViewTyped)?.let {
                        ((scrollView140Holder.rv?.adapter) as? UniversalAdapter)?.setData(it.items)
                        scrollView140Holder.item?.items = it.items
                    }
                } else {
                    ((scrollView140Holder.rv?.adapter) as? UniversalAdapter)?.setData(mappedItems)
                    scrollView140Holder.item?.items = mappedItems
                }
            }
        }


    }

}
