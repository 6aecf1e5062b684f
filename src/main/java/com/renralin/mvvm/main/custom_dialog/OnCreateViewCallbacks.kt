package com.renralin.mvvm.main.custom_dialog

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renralin.model.DynamicActionTyped
import com.renralin.mvvm.main.custom.CustomViewModel

/**
 * The adapter's tryAgain slot: loads the dialog's page again.
 */
internal class TryAgainCallback(
    private val viewModel: CustomViewModel,
    private val fragment: CustomLifecicleFragmentDialog
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh(fragment.url)
    }
}

/**
 * The adapter's openBrowser slot: the link leaves the app for the browser.
 */
internal class OpenBrowserCallback(private val viewModel: CustomViewModel) : (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.navigationController.openBrowser(url)
    }
}

/**
 * The adapter's openFullVideoFromWebView slot: a web view's full-screen video is laid over the
 * whole window.
 */
internal class OpenFullVideoFromWebViewCallback(
    private val rv: RecyclerView,
    private val fragment: Fragment
) : (View, WebChromeClient.CustomViewCallback?) -> Unit {
    override fun invoke(view: View, callback: WebChromeClient.CustomViewCallback?) {
        val window = fragment.activity?.window?.decorView as? ViewGroup ?: return
        window.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rv.stopScroll()
    }
}

/**
 * The adapter's getData slot: loads the items of a tab group (block 149).
 */
internal class GetDataForTabsCallback(private val viewModel: CustomViewModel) : (String, String, Int) -> Unit {
    override fun invoke(groupId: String, url: String, index: Int) {
        viewModel.getDataForTabs(url, groupId, index)
    }
}

/**
 * The adapter's openExistedPage slot: opens a page that a block already holds.
 */
internal class OpenExistedPageCallback(private val viewModel: CustomViewModel) : (DynamicActionTyped?, Int, Int) -> Unit {
    override fun invoke(page: DynamicActionTyped?, centerX: Int, centerY: Int) {
        viewModel.navigationController.openExistedPage(page ?: return, centerX, centerY)
    }
}

/**
 * The adapter's goToNextStory slot: a dialog shows no stories, so the tap is not handled.
 */
internal object GoToNextStoryCallback : (Boolean) -> Boolean {
    override fun invoke(isReverse: Boolean) = false
}

/**
 * The adapter's isStoryTapEnabled slot.
 */
internal object IsStoryTapEnabledCallback : () -> Boolean {
    override fun invoke() = true
}
