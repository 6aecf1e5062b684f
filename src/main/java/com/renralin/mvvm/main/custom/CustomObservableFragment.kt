/*
 * Connects a view model's LiveData streams to this fragment's views and list adapter, and turns
 * each emitted value into a UI change. observe() wires everything at once and only works after
 * both viewModel and binding exist. Every observer is tied to viewLifecycleOwner, so it stops when
 * the fragment's view is destroyed. Most page-level handlers branch on adapter.state. PageLoading
 * means a later page was being fetched, Success means content is already on screen and gets only a
 * dialog, and any other state means a first load and gets a full-screen result. Most page-level
 * streams are reset to null after handling, and their null arrivals are ignored, so each value
 * acts as a one-shot event.
 */
package com.renralin.mvvm.main.custom

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.renralin.R
import com.renralin.adapters.AdapterState
import com.renralin.enums.TrendingType
import com.renralin.extentions.default
import com.renralin.extentions.gone
import com.renralin.extentions.visible
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.mvvm.main.base.setTextColorAccent
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open for subclasses. Inside observe(), unqualified members resolve either to the view model
 * through with(viewModel) or to this fragment and its CustomFragment base.
 */
open class CustomObservableFragment : CustomFragment() {

    /**
     * Registers every observer in one pass. Returns without registering anything if viewModel or
     * binding is still null, so calling it before the view exists has no effect.
     */
    fun observe() {
        val viewModel = viewModel ?: return
        // Captured once and reused by every lambda below, so all handlers act on the binding that
        // existed when observe() ran.
        val binding = binding ?: return
        with(viewModel) {
            // Resets the screen for a fresh load: releases video in the list, stops both refresh
            // indicators, empties the container and shows the progress view.
            loadingState.observe(viewLifecycleOwner) {
                it ?: return@observe
                adapter?.releaseVideo(binding.rv)
                binding.swipe.isRefreshing = false
                // Writing null re-fires this observer, and the guard above drops that call. The
                // same happens for every "value = null" reset below.
                loadingState.value = null
                swipeView?.isRefreshing = false
                binding.container.removeAllViews()
                binding.progress.visible()
            }
            isRefreshingLiveData.observe(viewLifecycleOwner) {
                it ?: return@observe
                // A non-null value switches swipe-to-refresh on or off.
                if (it) enableSwipeRefresh() else disableSwipeRefresh()
            }
            itemsState.observe(viewLifecycleOwner) {
                it ?: return@observe
                // Setting this fires the enablePaging observer below, which calls
                // binding.scroll.canLoad() so scrolling can ask for the next page.
                enablePaging.value = true
                // If adapter is null, the observer returns before the reset at the end of this
                // handler, so itemsState keeps its value.
                when ((adapter ?: return@observe).state) {
                    AdapterState.PageLoading -> {
                        setLoadingNextPage(false)
                        // A next page is appended only when the result is a single wrapper item of
                        // type 141 or 140, and then only its inner items are added. For example, a
                        // two-item result while PageLoading clears the loading flag but adds
                        // nothing.
                        if (it.size == 1) {
                            val item = it[0]
                            when (item.type) {
                                TrendingType.CONTAINER_141.type -> {
                                    // The cast depends on the type code matching the class. An
                                    // item whose code is CONTAINER_141 but which is not a
                                    // Type141ContainerTyped would throw here.
                                    val container = item as Type141ContainerTyped
                                    addData(container.items)
                                }
                                TrendingType.SCROLLVIEW_140.type -> {
                                    val scrollView = it[0] as Type140ScrollViewTyped
                                    addData(scrollView.items)
                                }
                                else -> {}
                            }
                        }
                    }
                    else -> {
                        // Not paging, so this is a first load or a reload. The progress view is
                        // hidden and setData replaces the content instead of appending.
                        binding.progress.gone()
                        setData(it)
                    }
                }
                itemsState.value = null
            }
            emptyState.observe(viewLifecycleOwner) {
                it ?: return@observe
                binding.progress.gone()
                // A null adapter counts as None, so it falls into the full-screen branch.
                when (adapter?.state ?: AdapterState.None) {
                    AdapterState.PageLoading -> {
                        // The next page came back empty: the adapter is told to unload and
                        // emptyData() runs, while already loaded items stay.
                        adapter?.unload()
                        emptyData()
                    }
                    // Content is already shown, so an empty result leaves the list untouched.
                    AdapterState.Success -> {}
                    else -> {
                        adapter?.clear()
                        adapter?.empty()
                        showEmpty()
                    }
                }
                // Runs in every branch, so the user can always pull to retry after an empty
                // result.
                enableSwipeRefresh()
                emptyState.value = null
            }
            errorState.observe(viewLifecycleOwner) { error ->
                error ?: return@observe
                // The error value is passed to default() along with the generic
                // Something_went_wrong text. That text is what gets shown in the dialog or the
                // error screen.
                val errorMessage = error.default(resources.getString(R.string.Something_went_wrong))
                binding.progress.gone()
                when (adapter?.state ?: AdapterState.None) {
                    AdapterState.PageLoading -> {
                        adapter?.unload()
                        // Turns paging back on, so scrolling can retry the failed page.
                        binding.scroll.canLoad()
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(errorMessage)
                            builder.setPositiveButton(R.string.cancel) { _, _->
                                // gg nothing
                            }
                            // show() returns the dialog, and setTextColorAccent() is applied to
                            // that dialog.
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    AdapterState.Success -> {
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(errorMessage)
                            builder.setPositiveButton(R.string.cancel) { _, _->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    else -> {
                        // First-load failure: the adapter and the fragment both show the error,
                        // and enableHeader() decides whether the header is shown with it.
                        adapter?.error(errorMessage, enableHeader())
                        showError(errorMessage, enableHeader())
                        enablePaging.value = true

                        // Runs in the view's lifecycle scope, so if the view is destroyed during
                        // the 500 ms delay the front panel is never expanded. Nothing happens if
                        // the parent is not a RearFrontFragment.
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            (parentFragment as? RearFrontFragment)?.expandFront()
                        }
                    }
                }
                enableSwipeRefresh()
                errorState.value = null
            }
            // Same three-way handling as errorState, but with the fixed Timeout text and the
            // adapter's timeout state.
            timeoutState.observe(viewLifecycleOwner) {
                it ?: return@observe
                binding.progress.gone()
                when (adapter?.state ?: AdapterState.None) {
                    AdapterState.PageLoading -> {
                        adapter?.unload()
                        binding.scroll.canLoad()
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(R.string.Timeout)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    AdapterState.Success -> {
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(R.string.Timeout)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    else -> {
                        adapter?.timeout(enableHeader())
                        showTimeout(enableHeader())
                        enablePaging.value = true

                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            (parentFragment as? RearFrontFragment)?.expandFront()
                        }
                    }
                }
                enableSwipeRefresh()
                timeoutState.value = null
            }
            // Same pattern again, using the No_internet_connection text and noInternet() on the
            // adapter and the fragment.
            noInternetState.observe(viewLifecycleOwner) {
                it ?: return@observe
                binding.progress.gone()
                when (adapter?.state ?: AdapterState.None) {
                    AdapterState.PageLoading -> {
                        adapter?.unload()
                        binding.scroll.canLoad()
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(R.string.No_internet_connection)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    AdapterState.Success -> {
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(R.string.No_internet_connection)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    else -> {
                        adapter?.noInternet(enableHeader())
                        showNoInternet(enableHeader())
                        enablePaging.value = true

                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            (parentFragment as? RearFrontFragment)?.expandFront()
                        }
                    }
                }
                enableSwipeRefresh()
                noInternetState.value = null
            }
            exceptionState.observe(viewLifecycleOwner) {
                it ?: return@observe
                binding.progress.gone()
                // The emitted value is only checked for null. The message is always the generic
                // string.
                val errorMessage = resources.getString(R.string.Something_went_wrong)
                when (adapter?.state ?: AdapterState.None) {
                    AdapterState.PageLoading -> {
                        adapter?.unload()
                        binding.scroll.canLoad()
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(errorMessage)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    AdapterState.Success -> {
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setMessage(errorMessage)
                            builder.setPositiveButton(R.string.cancel) { _, _ ->
                                // gg nothing
                            }
                            builder.create()
                            builder.show().setTextColorAccent()
                        } ?: return@observe
                    }
                    else -> {
                        adapter?.exception(enableHeader())
                        showException(enableHeader())
                        enablePaging.value = true

                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            (parentFragment as? RearFrontFragment)?.expandFront()
                        }
                    }
                }
                enableSwipeRefresh()
                exceptionState.value = null
            }
            refreshState.observe(viewLifecycleOwner) {
                it ?: return@observe
                // Cleared after refresh(), so refresh() runs once for each emitted value.
                refresh()
                refreshState.value = null
            }
            pagingState.observe(viewLifecycleOwner) {
                it ?: return@observe
                // The value is only a trigger: any non-null value makes the adapter load, and then
                // the stream is cleared.
                adapter?.load()
                pagingState.value = null
            }
            // The tab streams from here down are neither null-guarded nor reset. Because LiveData
            // redelivers its latest value to a new observer, a recreated view will replay the last
            // value.
            successTabsState.observe(viewLifecycleOwner) { result ->
                // The 149 block sits in the page's list (its 140's rv), as the 152 does.
                pageAdapter?.insertAfterPosition(result.position, mapper.mapToViewFromDeep(result.items.orEmpty(), "", null), result.childrenGroupId)
            }
            // Shows the emitted message as is, with a single cancel button.
            errorTabsState.observe(viewLifecycleOwner) { message ->
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(message)
                    builder.setPositiveButton(R.string.cancel) { _, _ ->
                        // gg nothing
                    }
                    builder.create()
                    builder.show().setTextColorAccent()
                }
            }
            // Whatever value arrives, the dialog shows the fixed timeout_error text.
            exceptionTabsState.observe(viewLifecycleOwner) {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(R.string.timeout_error)
                    builder.setPositiveButton(R.string.cancel) { _, _ ->
                        // gg nothing
                    }
                    builder.create()
                    builder.show().setTextColorAccent()
                }
            }
            timeoutTabsState.observe(viewLifecycleOwner) {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(R.string.Timeout)
                    builder.setPositiveButton(R.string.cancel) { _, _ ->
                        // gg nothing
                    }
                    builder.create()
                    builder.show().setTextColorAccent()
                }
            }
            // Uses check_your_connection with a close button, unlike the page-level no-internet
            // dialog, which uses a different text and a cancel button.
            noInternetTabsState.observe(viewLifecycleOwner) {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(R.string.check_your_connection)
                    builder.setPositiveButton(R.string.close) { _, _ ->
                        // gg nothing
                    }
                    builder.create()
                    builder.show().setTextColorAccent()
                }
            }
            // Single place where paging is switched on the scroll view. The handlers above set
            // this to true to re-enable loading.
            enablePaging.observe(viewLifecycleOwner) {
                it ?: return@observe
                if (it) binding.scroll.canLoad()
                else binding.scroll.canNotLoad()
            }
            tabItemsState.observe(viewLifecycleOwner) {
                // Passes the raw value, including null, along with the container to
                // addTabItemContentData.
                addTabItemContentData(it, binding.container)
            }
            setDataAfterDeep.observe(viewLifecycleOwner) {
                // Null is skipped, but the value is never reset, so a recreated view receives the
                // last value again.
                it ?: return@observe
                insertDataAfterDeep(it)
            }
            openUrl.observe(viewLifecycleOwner) {
                // Each emitted value is passed to navigationController.openURL without a null
                // check.
                navigationController.openURL(it)
            }
        }
    }
}
