/*
 * Connects a CustomViewModel's LiveData streams to this dialog's list adapter, progress view and
 * parent scroll container. Most handlers ignore null, act on the value, then set the LiveData back
 * to null. That makes each event one-shot: the null that follows reaches the same observer and
 * returns at once. The ones left unset are the tab streams, enablePaging and setDataAfterDeep.
 * Handlers branch on the adapter's state. PageLoading means a next page was requested, Success
 * means content is already shown, and any other state means a first load. Failures during paging
 * or after success appear as AlertDialogs, while first-load failures are drawn inside the adapter.
 */
package com.renralin.mvvm.main.custom_dialog

import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.renralin.R
import com.renralin.adapters.AdapterState
import com.renralin.enums.TrendingType
import com.renralin.extentions.default
import com.renralin.extentions.gone
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.mvvm.main.custom.CustomViewModel
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Adds LiveData observation on top of CustomFragmentDialog, reusing its viewModel, binding,
 * adapter and pageAdapter plus its data helpers such as setData and addData.
 */
open class CustomObservableFragmentDialog: CustomFragmentDialog() {

    /**
     * Registers every observer against viewLifecycleOwner, so it needs a created view; each call
     * adds another set of observers. It returns silently if viewModel or binding is still null.
     */
    fun observe() {
        // Copied into locals so the null checks smart-cast; the lambdas capture these references,
        // so a binding replaced later is not seen by them.
        val viewModel: CustomViewModel? = viewModel
        viewModel ?: return
        val binding = binding
        binding ?: return

        // Any non-null value releases video playback attached to the recycler view.
        viewModel.loadingState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            adapter?.releaseVideo(binding.rv)
            // Resetting to null re-dispatches null to this observer, which returns at the null
            // check.
            viewModel.loadingState.value = null
        }

        viewModel.itemsState.observe(viewLifecycleOwner) { items ->
            items ?: return@observe

            val adapter = adapter
            adapter ?: return@observe

            // A null adapter already returned above, so its state decides between appending a page
            // and replacing all content.
            when(adapter.state) {
                AdapterState.PageLoading -> {
                    // Turns off the next-page flag before appending.
                    setLoadingNextPage(false)

                    // A page is only appended when it arrives as one wrapper of type 141, 140 or
                    // 139. Its inner items are added, so a single Type140ScrollViewTyped holding
                    // 20 items appends those 20. Any other size or type code is dropped.
                    if (items.size == 1) {
                        val typed = items[0]
                        if (typed.type == TrendingType.CONTAINER_141.type) {
                            // The cast relies on the type code matching the class; a mismatch
                            // throws ClassCastException.
                            typed as Type141ContainerTyped

                            addData(typed.items)
                        }
                        else if (typed.type == TrendingType.SCROLLVIEW_140.type) {
                            typed as Type140ScrollViewTyped

                            addData(typed.items)
                        }
                        else if (typed.type == TrendingType.VIEW_139.type) {
                            typed as Type139ViewTyped

                            addData(typed.items)
                        }
                    }
                }
                else -> {
                    // First load: hide the spinner, clear old rows and set the full list.
                    binding.progress.gone()
                    adapter.clear()
                    setData(items)

                    if (items.size == 1) {
                        val typed = items.first()

                        if (typed.type == TrendingType.VIEW_139.type) {
                            typed as Type139ViewTyped

                            // A null isBright counts as false; only a single 139 wrapper can
                            // switch brightness on.
                            isBright = typed.isBright ?: false

                            if (isBright) {
                                // The attributes object is edited and assigned back, because the
                                // window only applies changed layout params through that setter.
                                val lp = activity?.window?.attributes
                                if (lp != null) {
                                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                                    activity?.window?.attributes = lp
                                }
                            }
                        }
                    }
                }
            }

            viewModel.itemsState.value = null
        }

        // Error content replaces whatever is shown, whatever the adapter's state.
        viewModel.itemsErrorState.observe(viewLifecycleOwner) { items ->
            items ?: return@observe

            adapter?.clear()
            setData(items)

            viewModel.itemsErrorState.value = null
        }

        // No null check or reset here; every emitted result, including a replayed one, is added to
        // the container.
        viewModel.tabItemsState.observe(viewLifecycleOwner) { result ->
            addTabItemContentData(result, binding.container)
        }

        viewModel.emptyState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            // Loading ended, so the parent scroll view may request pages again, whether the parent
            // is a KinoDialogFragment or a RearFrontFragment.
            binding.progress.gone()
            (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
            (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

            val adapter = adapter

            // A null adapter counts as None and falls to the else branch, where the safe calls do
            // nothing.
            when(adapter?.state ?: AdapterState.None) {
                AdapterState.PageLoading -> {
                    // An empty next page goes to emptyData, and Success leaves the shown content
                    // untouched.
                    emptyData()
                }
                AdapterState.Success -> {
                }
                else -> {
                    adapter?.clear()
                    adapter?.empty()
                }
            }

            viewModel.emptyState.value = null
        }

        viewModel.errorState.observe(viewLifecycleOwner) { error ->
            error ?: return@observe

            binding.progress.gone()

            // The error value goes to default with the Something_went_wrong string as fallback.
            val text = error.default(resources.getString(R.string.Something_went_wrong))
            val adapter = adapter

            when(adapter?.state ?: AdapterState.None) {
                AdapterState.PageLoading -> {
                    // A failed next page ends the paging attempt and re-enables loading before the
                    // dialog shows.
                    adapter?.unload()
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    val context = context
                    context ?: return@observe

                    // Needs a context; if the fragment is detached the event is dropped.
                    AlertDialog.Builder(context).apply {
                        setMessage(text)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                // Content is already on screen, so the error only shows as a dialog and the
                // adapter is left as is.
                AdapterState.Success -> {
                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(text)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                else -> {
                    // First-load failure is rendered in the adapter, with enableHeader() choosing
                    // whether its header stays.
                    adapter?.error(text, enableHeader())
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    // Runs on the main thread after 500 ms. parentFragment is read again then, so
                    // a detached fragment just skips expandFront.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        (parentFragment as? RearFrontFragment)?.expandFront()
                    }
                }
            }

            viewModel.errorState.value = null
        }

        // Same three branches as errorState, using the Timeout string and adapter.timeout.
        viewModel.timeoutState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            binding.progress.gone()

            when(adapter?.state ?: AdapterState.None) {
                AdapterState.PageLoading -> {
                    adapter?.unload()
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.Timeout)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                AdapterState.Success -> {
                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.Timeout)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                else -> {
                    // First-load timeout is shown inside the list, then the front panel expands
                    // after the delay.
                    adapter?.timeout(enableHeader())
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        (parentFragment as? RearFrontFragment)?.expandFront()
                    }
                }
            }

            viewModel.timeoutState.value = null
        }

        // Same flow again for a lost connection, using No_internet_connection and
        // adapter.noInternet.
        viewModel.noInternetState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            binding.progress.gone()

            when(adapter?.state ?: AdapterState.None) {
                AdapterState.PageLoading -> {
                    adapter?.unload()
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.No_internet_connection)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                AdapterState.Success -> {
                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.No_internet_connection)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                else -> {
                    adapter?.noInternet(enableHeader())
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        (parentFragment as? RearFrontFragment)?.expandFront()
                    }
                }
            }

            viewModel.noInternetState.value = null
        }

        // The emitted value's content is ignored; a fixed Something_went_wrong message is used.
        viewModel.exceptionState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            binding.progress.gone()

            val errorMessage = resources.getString(R.string.Something_went_wrong)

            val adapter = adapter
            when(adapter?.state ?: AdapterState.None) {
                AdapterState.PageLoading -> {
                    adapter?.unload()
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(errorMessage)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                AdapterState.Success -> {
                    val context = context
                    context ?: return@observe

                    AlertDialog.Builder(context).apply {
                        setMessage(errorMessage)
                        setPositiveButton(R.string.cancel) { _, _ -> }
                        create()
                        show()
                    }
                }
                else -> {
                    // First-load exception is drawn by the adapter, followed by the delayed
                    // expandFront.
                    adapter?.exception(enableHeader())
                    (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                    (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        (parentFragment as? RearFrontFragment)?.expandFront()
                    }
                }
            }

            viewModel.exceptionState.value = null
        }

        viewModel.exceptionDescription.observe(viewLifecycleOwner) { }

        // A non-null value triggers refresh() once.
        viewModel.refreshState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            refresh()

            viewModel.refreshState.value = null
        }

        // A non-null value calls adapter.load() for the next page.
        viewModel.pagingState.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            adapter?.load()

            viewModel.pagingState.value = null
        }

        // Null items become an empty list before mapping. The mapped views are inserted after
        // result.position under result.childrenGroupId.
        viewModel.successTabsState.observe(viewLifecycleOwner) { result ->
            pageAdapter?.insertAfterPosition(result.position, viewModel.mapper.mapToViewFromDeep(result.items.orEmpty(), "", null), result.childrenGroupId)
        }

        // The emitted value itself is the dialog message; this stream is not reset.
        viewModel.errorTabsState.observe(viewLifecycleOwner) { errorInternetState ->
            val context = context
            context ?: return@observe

            AlertDialog.Builder(context).apply {
                setMessage(errorInternetState)
                setPositiveButton(R.string.cancel) { _, _ -> }
                create()
                show()
            }
        }

        // Tab exceptions show the timeout_error string, not the exception.
        viewModel.exceptionTabsState.observe(viewLifecycleOwner) {
            val context = context
            context ?: return@observe

            AlertDialog.Builder(context).apply {
                setMessage(R.string.timeout_error)
                setPositiveButton(R.string.cancel) { _, _ -> }
                create()
                show()
            }
        }

        viewModel.timeoutTabsState.observe(viewLifecycleOwner) {
            val context = context
            context ?: return@observe

            AlertDialog.Builder(context).apply {
                setMessage(R.string.Timeout)
                setPositiveButton(R.string.cancel) { _, _ -> }
                create()
                show()
            }
        }

        // Uses check_your_connection with a close button, unlike the other tab dialogs.
        viewModel.noInternetTabsState.observe(viewLifecycleOwner) {
            val context = context
            context ?: return@observe

            AlertDialog.Builder(context).apply {
                setMessage(R.string.check_your_connection)
                setPositiveButton(R.string.close) { _, _ -> }
                create()
                show()
            }
        }

        // Not reset, so LiveData replays the last value to a new observer and restores the
        // parent's paging flag. true allows loading and false blocks it.
        viewModel.enablePaging.observe(viewLifecycleOwner) { value ->
            value ?: return@observe

            if (value) {
                (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canLoad()
                (parentFragment as? RearFrontFragment)?.binding?.scroll?.canLoad()
            }
            else {
                (parentFragment as? KinoDialogFragment)?.binding?.scroll?.canNotLoad()
                (parentFragment as? RearFrontFragment)?.binding?.scroll?.canNotLoad()
            }
        }

        // Each non-null object is passed to insertDataAfterDeep; the value is not cleared
        // afterwards.
        viewModel.setDataAfterDeep.observe(viewLifecycleOwner) { insertedObject ->
            insertedObject ?: return@observe

            insertDataAfterDeep(insertedObject)
        }
    }
}
