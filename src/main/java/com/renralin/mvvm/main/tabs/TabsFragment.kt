/*
 * Builds a bottom navigation bar and one page fragment per tab, using the comma-separated tab ids
 * from the fragment arguments and the tab definitions from remote config. initBottomNav does the
 * whole setup: it creates the bar, adds menu items, replaces the child page fragments and wires
 * selection. Menu items and the fragments list are built in the same order, so a menu position is
 * also an index into fragments. At most one page is shown at a time and activeFragment records
 * which one it is. Data requests go only to that page, while container-state updates go to every
 * page.
 */
package com.renralin.mvvm.main.tabs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.renralin.RenraLin
import com.renralin.NavigationController
import com.renralin.R
import com.renralin.databinding.FragmentTabsBinding
import com.renralin.extentions.getColorBrand
import com.renralin.extentions.getPx
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.model.Tab
import com.renralin.model.Type
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom.Exitable
import com.renralin.mvvm.main.custom.GetDatable
import com.renralin.mvvm.main.custom.Loadedable
import com.renralin.mvvm.main.custom.Scrollable140Holder

import javax.inject.Inject

open class TabsFragment : BaseFragment<TabsViewModel, FragmentTabsBinding>(), Exitable, GetDatable {

    enum class Args(val value: String) {
        List("list")
    }

    var activeFragment: Fragment? = null
    private var bottomNav: BottomNavigationViewEx? = null
    private var fragments = arrayListOf<Fragment>()
    /**
     * Injected fields must be set before initBottomNav runs, since it reads remoteConfigHelper.
     */
    @Inject lateinit var navigationController: NavigationController
    @Inject lateinit var remoteConfigHelper: RemoteConfigHelper
    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    val app: RenraLin by lazy {
        context?.applicationContext as RenraLin
    }
    val list: String by lazy {
        // With no argument the list is empty, so no tab id matches, no menu items or pages are
        // made, and initBottomNav returns before showing a page.
        arguments?.getString(Args.List.value) ?: ""
    }

    /**
     * Each call builds a new bar and a new set of pages, so it can be called again to rebuild the
     * tabs.
     */
    fun initBottomNav() {
        this.app ?: return
        val ctx = this.context ?: return

        // For example "home, news" becomes the ids "home" and "news".
        val tabs = this.list.split(",").map { it.trim() }

        // The listener is detached from any earlier bar so that bar no longer changes the selected
        // page.
        this.bottomNav?.setOnNavigationItemSelectedListener(null)
        this.bottomNav = BottomNavigationViewEx(ctx)
        this.bottomNav?.id = R.id.bnve
        this.bottomNav?.setBackgroundResource(R.color.white)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.bottomNav?.elevation = 0f
        }
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPx(50))
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        this.bottomNav?.layoutParams = lp
        this.binding?.bnvewrap?.addView(this.bottomNav)

        // Tabs are matched by id against this remote list, so its order does not decide the order
        // of the bar.
        var tabsArray: List<Tab> = remoteConfigHelper.getConfig().tabsArray
        Log.i("tabsArray", tabsArray.toString())

        // Only the first five remote tabs can match, which fits the five ids tab0 to tab4.
        if (tabsArray.size > 5) {
            tabsArray = tabsArray.slice(0..4)
        }

        this.bottomNav?.let { bottomNav ->
            bottomNav.menu.clear()

            var i = 0
            // A name with no matching tab is skipped without advancing the counter, so positions
            // follow the tabs actually created.
            for (tabName in tabs) {
                createMenu(i, tabsArray.find { it.id == tabName } ?: continue)
                i += 1
            }
            bottomNav.setIconSize(20F, 20F)
            bottomNav.enableAnimation(false)
            bottomNav.enableShiftingMode(false)
            bottomNav.enableItemShiftingMode(false)

            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            val colors = intArrayOf(
                ContextCompat.getColor(ctx, R.color.bottom_inactive),
                ctx.getColorBrand()
            )
            // Tints are applied by position to the menu items actually added.
            for (i in 0 until bottomNav.menu.size()) {
                bottomNav.setIconMarginTop(i, getPx(10))
                bottomNav.setIconTintList(i, ColorStateList(states, colors))
                bottomNav.setTextTintList(i, ColorStateList(states, colors))
            }
            bottomNav.setTextSize(11f)
        }

        // удаляем все CustomPageFragment
        val fragmentManager = childFragmentManager
        // Page fragments from an earlier setup are left on the child manager, so they are
        // removed before new ones are created.
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.forEach {
            (it as? CustomPageFragment)?.let {
                transaction.remove(it)
            }
        }
        transaction.commitAllowingStateLoss()

        this.fragments = arrayListOf()
        var i = 0
        // This loop skips the same unmatched names as the menu loop, so the page at index n
        // belongs to menu item n.
        for (tabName in tabs) {
            createTabFragment(i, tabsArray.find { it.id == tabName } ?: continue)
            i += 1
        }

        this.bottomNav?.setOnNavigationItemSelectedListener { item ->
            val index = when (item.itemId) {
                // tab0 falls through to the else branch, which gives index 0.
                R.id.tab1 -> 1
                R.id.tab2 -> 2
                R.id.tab3 -> 3
                R.id.tab4 -> 4
                else -> 0
            }.let { if (it < 0) 0 else it }

            Log.i("bottomNav", index.toString())
            // Returning false tells the bar not to mark the item as selected when no page exists
            // for it.
            val fragment = this.fragments.getOrNull(index) ?: return@setOnNavigationItemSelectedListener false
            if (this.activeFragment == fragment) {
                // прокручиваем в начало, если вкладка уже выбрана
                (fragment as? Scrollable140Holder)?.setScrollPositionToStart()
            } else {
                this.loadFragment(fragment)
                (fragment as? Loadedable)?.firstLoad()
            }
            true
        }

        // first fragment
        val fragment = this.fragments.getOrNull(0) ?: return
        // The first page is shown at once, and only it was created with needLoad set.
        this.loadFragment(fragment)
    }

    private fun createMenu(index: Int, tab: Tab?) {
        tab ?: return
        // The item id comes from its position (0 gives tab0), and the selection listener maps it
        // back to the same position.
        val item = this.bottomNav?.menu?.add(0, this.getIdByNumber(index), 0, tab.title ?: "")
        item?.icon = getIconByKey(tab.icon ?: "")

    }

    private fun createTabFragment(index: Int, tab: Tab?) {
        tab ?: return
        val customPageFragment = CustomPageFragment()
        val bundle = Bundle()
        bundle.putInt("position", index)
        bundle.putString("url", tab.link ?: "")
        // Only the first page loads on creation; the others load when firstLoad runs on their
        // first selection.
        bundle.putBoolean("needLoad", index == 0)
        bundle.putBoolean("isTab", true)
        customPageFragment.arguments = bundle
        this.fragments.add(customPageFragment)

        val transaction = this.childFragmentManager.beginTransaction()
        // Each page is added hidden, so only loadFragment makes one visible.
        transaction.hide(customPageFragment)
        transaction.add(R.id.fragment_container, customPageFragment)
        transaction.commitAllowingStateLoss()
    }

    private fun getDisplayWidth(): Int {
        val ctx = context ?: return 1
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager?.getDefaultDisplay()?.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    private fun getIconByKey(key: String): Drawable {
        // If the key has no asset file, or the file cannot be decoded, an empty GradientDrawable
        // is used as the icon.
        val file = app.assetsFiles?.get(key)
        return if (file != null) {
            Drawable.createFromPath(file.path) ?: return GradientDrawable()
        } else {
            GradientDrawable()
        }
    }

    private fun loadFragment(fragment: Fragment) {
        val transaction = this.childFragmentManager.beginTransaction()
        // Hiding the old page and showing the new one in one transaction keeps a single page
        // visible.
        this.activeFragment?.let {
            transaction.hide(it)
        }
        transaction.show(fragment)
        (fragment as? CustomPageFragment)?.setIgnoreStatusBarState()
        transaction.commitAllowingStateLoss()
        // This is set at once, before the queued transaction runs, so later taps compare against
        // the new page.
        this.activeFragment = fragment
    }

    override fun setDynamicContainerState(dynamicContainerId: String, dynamicContainerState: String) {
        // Each page gets the update, including pages that are hidden.
        for (fragment in this.fragments) {
            (fragment as? CustomPageFragment)?.setDynamicContainerState(dynamicContainerId, dynamicContainerState)
        }
    }

    override fun setSkeletonContainerData(skeletonContainerId: String, skeletonContainerData: List<Type>) {
        for (fragment in this.fragments) {
            (fragment as? CustomPageFragment)?.setSkeletonContainerData(skeletonContainerId, skeletonContainerData)
        }
    }

    /**
     * Only the visible page is asked for data; with no active page the call does nothing.
     */
    override fun getData(url: String, deep: String, removedHeight: Int, group: String) {
        (this.activeFragment as? GetDatable)?.getData(url, deep, removedHeight, group)
    }

    override fun getStringData(url: String) {
        (this.activeFragment as? GetDatable)?.getStringData(url)
    }

    fun selectTab(tab: Int) {
        // This takes a menu position, which is also the index into fragments.
        this.bottomNav?.currentItem = tab
    }

    fun reloadTab(tab: Int, url: String) {
        // The index is the tab position; an index out of range, or a page that is not a
        // CustomPageFragment, is ignored.
        val customPageFragment = this.fragments.getOrNull(tab) as? CustomPageFragment
        customPageFragment?.apply {
            this.viewModel?.refreshUrl = url
            setLoaded(true)
            refresh()
        }
    }

    /**
     * Any number from 4 up shares the id tab4.
     */
    private fun getIdByNumber(number: Int): Int {
        return when (number) {
            0 -> R.id.tab0
            1 -> R.id.tab1
            2 -> R.id.tab2
            3 -> R.id.tab3
            else -> R.id.tab4
        }
    }

    /**
     * This fragment never blocks an exit.
     */
    override fun canExit(): Boolean {
        return true
    }

    override fun getUI(): Int {
        return R.layout.fragment_tabs
    }

    override fun getViewModelClass(): Class<TabsViewModel> {
        return TabsViewModel::class.java
    }
}
