/*
 * Turns app deep-link URIs and direct calls into navigation on the activity's support
 * FragmentManager, into network requests on MainActivity's viewModel, or into system intents such
 * as share, email, calendar, browser and custom tabs. openDeeplink builds a route key from the URI
 * host and last path segment, for example "page/flex" or "action/api", and dispatches on it. Page
 * routes build fragments and hand them to setTransition, which chooses add, replace or
 * replaceWithBAck, all aimed at containerId. Button reset signals go through postResetButtonState,
 * and updateButtonsBeforeAction carries one pending reset from an "action/complex" call to the
 * next openDeeplink call. isBackPressedBlocked makes onBackPressed ignore presses while a collapse
 * animation finishes.
 */
package com.renralin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.renralin.extentions.FindingViewType
import com.renralin.extentions.default
import com.renralin.extentions.findViews
import com.renralin.extentions.getColorAccent
import com.renralin.extentions.getValueByKey
import com.renralin.extentions.decode
import com.renralin.extentions.merge
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.model.ActionSheetButton
import com.renralin.model.CalendarEvent
import com.renralin.model.DynamicActionTyped
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.Permissions
import com.renralin.mvvm.main.RequestCode
import com.renralin.mvvm.main.auth.Auth
import com.renralin.mvvm.main.auth.AuthType
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.mvvm.main.base.FormFragment
import com.renralin.mvvm.main.base.ValidateFormFragment
import com.renralin.mvvm.main.base.setTextColorBrand
import com.renralin.mvvm.main.custom.CustomFragment
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom.Exitable
import com.renralin.mvvm.main.custom.Expanded
import com.renralin.mvvm.main.custom.GetDatable
import com.renralin.mvvm.main.custom.Refreshable
import com.renralin.mvvm.main.custom_dialog.CustomFragmentDialog
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.mvvm.main.dialog.SlideFragment
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.mvvm.main.splash.SplashFragment
import com.renralin.mvvm.main.tabs.TabsFragment
import com.renralin.mvvm.main.tabs.TabsLifecycleFragment
import com.renralin.util.KeyboardUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale

/**
 * Owns the fragment navigation of one AppCompatActivity; several routes only act when that
 * activity is also a MainActivity, Auth or similar, and do nothing otherwise.
 */
class NavigationController(
    val activity: AppCompatActivity,
    val app: RenraLin,
    val remoteConfigHelper: RemoteConfigHelper
) {

    /**
     * Alias of activity, passed wherever a Context is expected (dialog builders, permission
     * checks, custom tabs).
     */
    val ctx = activity

    /**
     * Every add and replace targets this container, so findFragmentById(containerId) returns the
     * fragment most recently placed in it.
     */
    private var containerId: Int = R.id.container

    /**
     * Assigned once in init from activity.supportFragmentManager.
     */
    private var fragmentManager: FragmentManager

    /**
     * Set by "action/compex"-style calls in openDeeplink ("action/complex"); the next openDeeplink
     * call posts a button reset for this URI and clears it, so each stored URI is reset once.
     */
    private var updateButtonsBeforeAction: Uri? = null

    /**
     * While true, onBackPressed returns at once; it is set for the 400 ms collapse animation and
     * cleared afterwards.
     */
    var isBackPressedBlocked = false

    init {

        fragmentManager = activity.supportFragmentManager

        // Runs after every back-stack change, including pops, and marks the new top SlideFragment
        // as showing, undoing the setShowingFragment(false) that add applies when covering it.
        fragmentManager.addOnBackStackChangedListener {

            // The 10 ms post on the main looper lets the current back-stack change be applied
            // before getLastFragment reads the fragment list.
            Handler(Looper.getMainLooper()).postDelayed({

                val currentFrag = getLastFragment()

                (currentFrag as? SlideFragment)?.setShowingFragment(true)

            }, 10)

        }

    }

    val currentPosition: Int get() {

        fragmentManager.findFragmentByTag("BottomNav/")

        return -1

    }

    fun pausePlayer() {

        fragmentManager.findFragmentByTag("BottomNav/")

    }

    /**
     * Pushes a fragment on top of the container and records it on the back stack under the same
     * tag, so a back press pops it and the listener in init shows the fragment beneath again.
     */
    fun add(fragment: Fragment, tag: String, isAnimationEnable: Boolean = true) {

        // Read before the transaction so the fragment being covered, not the new one, is told it
        // is no longer showing.
        val currentFrag = getLastFragment()

        (currentFrag as? SlideFragment)?.setShowingFragment(false)

        val ft = fragmentManager.beginTransaction()

        // Animations run only when performance mode is off and the caller allows them; for example
        // add(f, "x") animates, add(f, "x", false) never does.
        if (!app.sharedPreferencesHelper.isPerformanceEnable && isAnimationEnable) {

            ft.setCustomAnimations(
                R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit
            )

        }

        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved, at the cost of the change possibly being lost if the activity is recreated.
        ft
        .add(containerId, fragment, tag)
        .addToBackStack(tag)
        .commitAllowingStateLoss()

    }

    /**
     * Swaps the container's content without a back-stack entry, so the replaced fragment cannot be
     * reached again with back.
     */
    fun replace(fragment: Fragment, tag: String = "") {

        fragmentManager
        .beginTransaction()
        .replace(containerId, fragment, tag)
        .commitAllowingStateLoss()

    }

    /**
     * Push-style replace: slide animations plus a back-stack entry, so popping restores the
     * replaced fragment with the reverse slide.
     */
    fun replaceWithBAck(fragment: Fragment, tag: String = "") {

        fragmentManager
        .beginTransaction()
        .setCustomAnimations(
            R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right
        )
        .replace(containerId, fragment, tag)
        .addToBackStack(tag)
        .commitAllowingStateLoss()

    }

    /**
     * Delegates to MainActivity.onBackPressed; nothing happens when the activity is another type.
     */
    fun goBack() {

        (activity as? MainActivity)?.onBackPressed()

    }

    fun goBackFromWeb() {

        (activity as? MainActivity)?.onBackPressedFromWeb()

    }

    /**
     * Opens a URL in a custom tab tinted with the accent color; null or blank input returns at
     * once.
     */
    fun openURL(url: String?) {

        if (url.isNullOrBlank()) return

        // Only the log uses the decoded form; the tab is launched with the URL exactly as given.
        Log.i("openURL", url.decode())

        var uri: Uri

        try {

            val builder = CustomTabsIntent.Builder()

            builder.setToolbarColor(activity.getColorAccent())

            val customTabsIntent = builder.build()

            customTabsIntent.launchUrl(activity, Uri.parse(url))

            // For map links (prefix check, case-insensitive) and store links (substring check) the
            // tapped button's state is reset, since no page navigation follows to do it.
            if (url.startsWith("https://maps.google.com", true) || url.contains("play.google.com")) {

                uri = Uri.parse(url)

                postResetButtonState(uri)

            }

        } catch (e: ActivityNotFoundException) {

            Log.i("AAAA", "$e")

        }

    }

    /**
     * Opens the URL with ACTION_VIEW so the system picks the handling app; an empty URL returns
     * early and any start failure is swallowed.
     */
    fun openBrowser(url: String) {

        if (url.isEmpty()) {

            return

        }

        try {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)

            activity.startActivity(intent)

        } catch (e: Exception) {


        }

    }

    private fun goToSplash() {

        replace(SplashFragment())

    }

    /**
     * Builds a page fragment for the URL and shows it with the given transition. "modal" creates a
     * CustomPageFragmentDialog; every other transition creates a CustomPageFragment with position
     * -1. An empty URL returns without navigating.
     */
    private fun goToCustomPage(
        url: String,
        transition: String,
        disableDismiss: Boolean = false,
        background: String? = null
    ) {

        if (url.isEmpty()) {

            return

        }

        val frg: SlideFragment

        if (transition == "modal") {

            frg = CustomPageFragmentDialog().apply {

                arguments = Bundle().apply {

                    putString("url", url)
                    putString("bg", background)
                    putString("transition", transition)

                }

            }

        } else {

            frg = CustomPageFragment().apply {

                arguments = Bundle().apply {

                    putString("url", url)
                    putInt("position", -1)
                    putString("gaEvantType", "Custom")
                    // needLoad is false for "push" and true for other transitions that reach this
                    // branch, such as "fullscreen".
                    putBoolean("needLoad", if (transition == "push" || transition == "modal") {

                        false

                    } else {

                        true

                    })
                    putString("transition", transition)
                    putString("bg", background)

                }

            }

        }

        // disableDismiss only has effect for "modal", where setTransition copies it into the
        // RearFrontFragment arguments.
        setTransition(frg, transition, disableDismiss)

    }

    /**
     * Opens a tabs page; the raw list string is handed to TabsLifecycleFragment under the
     * TabsFragment.Args.List key, and dismissal is never disabled.
     */
    private fun goToTabsPage(
        list: String,
        transition: String
        ) {

        val frg = TabsLifecycleFragment().apply {

            val args = Bundle().apply {

                putString(TabsFragment.Args.List.value, list)

            }

            arguments = args

        }

        setTransition(frg, transition, false)

    }

    /**
     * Maps a transition name to a fragment transaction after hiding the keyboard: "fullscreen"
     * adds without animation, "modal" wraps the fragment as the front of a new RearFrontFragment,
     * "push" uses replaceWithBAck, and any other value, including an unknown one, uses replace
     * with no back-stack entry.
     */
    private fun setTransition(fragment: Fragment, transition: String, disableDismiss: Boolean = false) {

        (activity as? MainActivity)?.let { KeyboardUtil.hideKeyboard(it) }

        when (transition) {

            "fullscreen" -> {

                add(fragment, "", false)

            }

            "modal" -> {

                // Only a SlideFragment can be a RearFrontFragment front; any other fragment passed
                // with "modal" produces no navigation.
                if (fragment is SlideFragment) {

                    val rearFront = RearFrontFragment().apply {

                        frontFragment = fragment

                        arguments = Bundle().apply {

                            putBoolean("isFirstDialog", true)
                            putBoolean("isCollapsed", false)
                            putString("background",  "#F00")
                            // The disableDismiss key is written only when true, so the receiver
                            // sees either true or no key.
                            if (disableDismiss) {

                                putBoolean("disableDismiss",  disableDismiss)

                            }

                        }

                    }

                    // Added with an empty tag and no animation.
                    add(rearFront, "", false)

                }

            }

            "push" -> {
                replaceWithBAck(fragment)
            }

            else -> {
                replace(fragment)
            }

        }

    }

    /**
     * Opens a RearFrontFragment whose rear and front pages come from the deep-link query. The
     * query is split by hand: everything after the first "?" is split on "&", and each key is
     * found by substring match. With no "?", indexOf gives -1 and the whole URI string is treated
     * as the query.
     */
    fun goToRearFront(data: Uri) {

        val urlStr: String = data.toString()
        val pathStart: Int = urlStr.indexOf("?")

        val urlParametersStr = urlStr.substring(pathStart + 1, urlStr.count())

        val values = with(urlParametersStr) {

            split("&")

        }

        // Matches are case-sensitive, so "url=" does not match the "rearUrl=" or "frontUrl="
        // segments; default("") supplies the fallback when no segment matches.
        val rearUrl = values.find { it.contains("url=") }?.getValueByKey("url=").default("")

        val rearJson = values.find { it.contains("rearJson=") }?.getValueByKey("rearJson=").default("")

        val rearContext = values.find { it.contains("rearUrl=") }?.getValueByKey("rearUrl=").default("")

        val frontJson = values.find { it.contains("frontJson=") }?.getValueByKey("frontJson=").default("")

        val frontContext = values.find { it.contains("frontUrl=") }?.getValueByKey("frontUrl=").default("")

        // Titles are shown unless the value is exactly "false"; a missing parameter counts as
        // true.
        val rearNeedsTitle = values.find { it.contains("rearNeedsTitle=") }?.getValueByKey("rearNeedsTitle=") != "false"

        val frontNeedsTitle = values.find { it.contains("frontNeedsTitle=") }?.getValueByKey("frontNeedsTitle=") != "false"

        // Read before the new fragment is added, so it reports whether a dialog or
        // RearFrontFragment is already on top.
        val isFirstDialog = isFirstDialog()

        val rearFront = RearFrontFragment()

        // The rear page exists only when rearUrl is given; it loads for its parent and carries its
        // own title flag.
        if (rearContext.isNotEmpty()) {

            val custom = CustomPageFragment().apply {

                arguments = Bundle().apply {

                    putString("url", rearContext)
                    putBoolean("needLoadForParent", true)
                    putBoolean("rearNeedsTitle", rearNeedsTitle)

                    // The background goes on the rear page only when it is the sole page, with
                    // neither url nor frontUrl present.
                    if (rearUrl.isEmpty() && frontContext.isEmpty()) {

                        val bg = data.getQueryParameter("background")
                        if (bg != null) {

                            putString("bg", bg)

                        }

                    }

                }

            }

            rearFront.rearFragment = custom

        }

        // A front page is built when url or frontUrl is present; it always gets the background
        // parameter if the URI has one.
        if (rearUrl.isNotEmpty() || frontContext.isNotEmpty()) {

            val url = frontContext.default(rearUrl)

            val custom = CustomPageFragmentDialog().apply {

                arguments = Bundle().apply {

                    putString("url", url)
                    val bg = data.getQueryParameter("background")
                    if (bg != null) {

                        putString("bg", bg)

                    }
                    putBoolean("frontNeedsTitle", frontNeedsTitle)

                }

            }

            rearFront.frontFragment = custom

        }

        val args = Bundle().apply {

            putBoolean("isFirstDialog", isFirstDialog)
            // isCollapsed is true exactly when a rear page was attached; with only a front page
            // the fragment starts expanded.
            putBoolean("isCollapsed", rearFront.rearFragment != null)

        }

        rearFront.arguments = args

        // Tagged "rearFront" and added without animation on the back stack.
        add(rearFront, "rearFront", false)

    }

    /**
     * Opens a custom page as a push-style sheet: with performance mode off a
     * CustomPageFragmentDialog is wrapped by addDialogFragment in a KinoDialogFragment, with it on
     * a plain CustomPageFragment is added directly.
     */
    fun goToCustom(
        url: String,
        fromUrl: String,
        from: String? = null,
        rearNeedsTitle: Boolean = true
    ) {

        val frg: SlideFragment

        frg = if (!app.sharedPreferencesHelper.isPerformanceEnable) {

            CustomPageFragmentDialog()

        } else {

            CustomPageFragment()

        }

        // Scrolling on the slide container is turned off for this page.
        frg.scrollEnable = false
        frg.arguments = Bundle().apply {

            putString("url", url)
            putString("fromUrl", fromUrl)
            putString("from", from)
            putString("transition", "push")

            putBoolean("needLoad", true)
            putString("bg", "#ffffff")
            putBoolean("needLoadForParent", true)
            putBoolean("rearNeedsTitle", rearNeedsTitle)
        }

        addDialogFragment(frg, "custom/")

    }

    /**
     * Adds a SlideFragment either inside a KinoDialogFragment or on its own, depending on
     * performance mode. The wrapped form gets the tag prefixed, so "custom/" becomes
     * "bottom-dialog/custom/", and receives isWhite and isFirstDialog arguments. A targetFragment,
     * when given, is attached with request code 4009.
     */
    private fun addDialogFragment(
        slideFragment: SlideFragment,
        fragmentTag: String,
        isWhite: Boolean = true,
        targetFragment: Fragment? = null
    ) {
        val fragment: Fragment
        var tag: String
        if (!app.sharedPreferencesHelper.isPerformanceEnable) {
            // Computed before add, while the previous top fragment is still last in the list.
            val isFirstDialog = isFirstDialog()
            fragment = KinoDialogFragment().also {
                if (targetFragment != null) {
                    it.setTargetFragment(targetFragment, 4009)
                }
                it.setFragment(slideFragment)
                it.arguments = Bundle().apply {
                    putBoolean("isWhite", isWhite)
                    putBoolean("isFirstDialog", isFirstDialog)
                }
            }
            tag = "bottom-dialog/$fragmentTag"
        } else {
            fragment = slideFragment
            tag = fragmentTag
        }
        add(fragment, tag, false)
    }

    /**
     * True unless the last attached fragment is a KinoDialogFragment or RearFrontFragment. Unlike
     * getLastFragment, it does not skip SupportRequestManagerFragment. It needs at least one
     * attached fragment, since last() throws NoSuchElementException on an empty list.
     */
    private fun isFirstDialog(): Boolean {
        return !(fragmentManager.fragments.last() is KinoDialogFragment || fragmentManager.fragments.last() is RearFrontFragment)
    }

    /**
     * Calls pausePlayer first, then opens the page with rearNeedsTitle false.
     */
    fun goToCustomWithPause(url: String, fromUrl: String, from: String? = null) {

        pausePlayer()

        goToCustom(url, fromUrl, from, false)

    }

    /**
     * Skips SupportRequestManagerFragment instances, so the result is the last app fragment in the
     * manager's list, or null if there is none.
     */
    fun getLastFragment(): Fragment? {

        return fragmentManager.fragments.lastOrNull { it !is SupportRequestManagerFragment }

    }

    /**
     * Routes a back press by the type of the top fragment in R.id.container. Exitable fragments
     * may exit the app or collapse first, RearFrontFragment and KinoDialogFragment can refuse via
     * canBack(), and any other fragment falls through to MainActivity.onBackPressedSuper. Casts to
     * MainActivity here assume the activity is one.
     */
    fun onBackPressed() {

        if (isBackPressedBlocked) {
            Log.i("onBackPressed", "BLOCKED")
            return
        }

        Log.i("onBackPressed", fragmentManager.fragments.filter { it !is SupportRequestManagerFragment }.toString())

            val currentFrag = fragmentManager.findFragmentById(R.id.container)

            if (currentFrag is Exitable) {

                if (currentFrag.canExit()) {

                    (activity as MainActivity).exit()

                } else {

                    // Only an Expanded fragment that is currently expanded gets the collapse
                    // animation; otherwise the back press proceeds at once.
                    val shouldStartAnimation = (currentFrag as? Expanded)?.isExpanded == true
                    if (shouldStartAnimation) {
                        // Blocking stops a second press from starting another animation or popping
                        // twice during the delay.
                        isBackPressedBlocked = true
                        val expanded = (currentFrag as Expanded)
                        expanded.startExpandedEndAnimation(400)
                        // Go back only after the collapse animation has finished
                        GlobalScope.launch (Dispatchers.Main) {
                            // The delay must match the 400 ms passed to startExpandedEndAnimation,
                            // or the pop happens before or after the animation ends.
                            delay(400)
                            (activity as? MainActivity)?.onBackPressedSuper()
                            isBackPressedBlocked = false
                        }
                    } else {
                        (activity as MainActivity).onBackPressedSuper()
                    }
                }

            } else if (currentFrag is RearFrontFragment) {

                // When canBack() is false the press is consumed and nothing is popped.
                if (currentFrag.canBack()) {

                    (activity as MainActivity).onBackPressedSuper()

                }

            } else if (currentFrag is CustomFragment) {

                (activity as MainActivity).onBackPressedSuper()

            } else if (currentFrag is KinoDialogFragment) {

                // Same veto rule as RearFrontFragment.
                if (currentFrag.canBack()) {

                    (activity as MainActivity).onBackPressedSuper()

                }

            } else {

                (activity as MainActivity).onBackPressedSuper()

            }

    }

    /**
     * Refreshes the top container fragment according to its type; a RearFrontFragment is cleaned
     * before it refreshes, and any other type is ignored.
     */
    fun reload() {

        val fragment = fragmentManager.findFragmentById(containerId)

        if (fragment is KinoDialogFragment) {

            fragment.refresh()

        } else if (fragment is RearFrontFragment) {

            fragment.cleanAndRefresh()

        } else if (fragment is CustomFragment) {

            fragment.refresh()

        } else if (fragment is CustomFragmentDialog) {

            fragment.refresh()

        }

    }

    fun share(data: Uri) {

        val url = data.getQueryParameter("url").default("")

        val result =
            if (!url.startsWith("http") && url.isNotEmpty()) remoteConfigHelper.MarsConfig().marsUrl + url else url

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, result)
        intent.type = "text/plain"
        val chooser = Intent.createChooser(intent, null as CharSequence?)

        try {

            activity.startActivity(chooser)

        } catch (e: Exception) {
        }

    }

    /**
     * Builds "<scheme>://path" from the R.string.deeplink scheme and opens it through openURL; for
     * example path "page/flex" gives "<scheme>://page/flex".
     */
    fun sendDeeplink(path: String) {

        val deeplink:String = activity.resources.getString(R.string.deeplink)
        openURL("$deeplink://$path")

    }

    /**
     * Same as above with a query, for example path "page/flex" and query "url=a" give
     * "<scheme>://page/flex?url=a".
     */
    fun sendDeeplink(path: String, query: String) {

        val deeplink:String = activity.resources.getString(R.string.deeplink)
        openURL("$deeplink://$path?$query")

    }

    /**
     * Does nothing unless the activity implements Auth and has a phoneAuth. The loader is shown on
     * the top CustomPageFragment before the code is sent.
     */
    fun sendPhoneCode(url: String, code: String) {

        (activity as? Auth)?.phoneAuth?.let { phoneAuth ->

            (getLastFragment() as? CustomPageFragment)?.showLoader()

            phoneAuth.sendPhoneCode(url, code)

        }

    }

    /**
     * Same guards as sendPhoneCode; showLoader is called with true here and the optional
     * autocompleteUrl is passed through.
     */
    fun startAuthPhoneNumber(url: String, phone: String, autocompleteUrl: String?) {

        (activity as? Auth)?.phoneAuth?.let { phoneAuth ->

            (getLastFragment() as? CustomPageFragment)?.showLoader(true)

            phoneAuth.doLogin(url, phone, autocompleteUrl)

        }

    }

    /**
     * Only "POST" acts; the default "GET" and any other method return. A relative url is resolved
     * against marsUrl, and the phoneAuth tokenId is posted as "access_token". A null token is
     * added by Gson as JSON null.
     */
    fun authPhone(data: Uri) {

        val method = data.getQueryParameter("method").default("GET")

        val url = data.getQueryParameter("url") ?: return

        val result = if (!url.startsWith("http")) remoteConfigHelper.MarsConfig().marsUrl + url else url

        if (method == "POST") {

            (activity as? MainActivity)?.viewModel?.let { viewModel ->

                val body = JsonObject()
                val token = (activity as? Auth)?.phoneAuth?.tokenId
                body.addProperty("access_token", token)
                // The empty string is the deep value passed to postBody.
                viewModel.postBody(result, body, "")

            }

        } else {

            return

        }

    }

    /**
     * Same URL and method rules as authPhone; the Google login callback shows the loader on the
     * top CustomPageFragment.
     */
    fun authGoogle(data: Uri) {

        val method = data.getQueryParameter("method").default("GET")

        val url = data.getQueryParameter("url") ?: return

        val result = if (!url.startsWith("http")) remoteConfigHelper.MarsConfig().marsUrl + url else url

        if (method == "POST") {

            (activity as? Auth)?.googleAuth?.let { googleAuth ->

                googleAuth.doLogin(result) {

                    (getLastFragment() as? CustomPageFragment)?.showLoader()

                }

            }

        } else {

            return

        }

    }

    /**
     * Same URL and method rules as authPhone, handing the resolved URL to facebookAuth.doLogin.
     */
    fun authFacebook(data: Uri) {

        val method = data.getQueryParameter("method").default("GET")

        val url = data.getQueryParameter("url") ?: return

        val result = if (!url.startsWith("http")) remoteConfigHelper.MarsConfig().marsUrl + url else url

        if (method == "POST") {

            (activity as? Auth)?.facebookAuth?.let { facebookAuth ->

                facebookAuth.doLogin(result)

            }

        } else {

            return

        }

    }

    fun openDeeplink(data: Uri, isGuest: Boolean) {

        // The pending reset is posted and cleared before the new action runs, so a stored
        // "action/complex" URI is reset once, on the next deep link.
        if (this.updateButtonsBeforeAction != null) {

            val uri = this.updateButtonsBeforeAction
            uri?.let {

                postResetButtonState(it)
                this.updateButtonsBeforeAction = null

            }

        }

        val scheme = data.scheme

        val host = data.host ?: ""

        var path = data.lastPathSegment?.lowercase(Locale.getDefault()) ?: ""

        // Segments listed here keep their own name under host "page"; any other page segment is
        // collapsed to "*".
        val actualUrlPage = listOf(

            "settings",
            "faq",
            "feedback",
            "email",
            "chat",
            "call",
            "prompter",
            "custom",
            "ticket",
            "login",
            "openimage",
            "changeavatar",
            "edituserdata",
            "popup",
            "fullscreenad",
            "privacy-notify",
            "stories",
            "movie",
            "article",
            "pinch-onboarding",
            "flex",
            "alert",
            "validate-form",
            "tabs",
            "share",
            "switch",
            "actionsheet"

        )

        if (host == "page" && path !in actualUrlPage) {

            path = "*"

        }

        if (host == "flexible") {

            path = "*"

        }

        val url: String = if (path.isNotEmpty()) "$host/$path" else host

        // The host was not lowercased before, so this makes host matching case-insensitive too.
        when (url.lowercase(Locale.getDefault())) {

            "splash" -> goToSplash()

            "page/*" -> {

                goToRearFront(data)

            }

            "page/custom" -> {

                goToRearFront(data)

            }

            "action/usagerequest" -> {

                // Opens the "url" parameter in a custom tab; without it nothing happens.
                val result = data.getQueryParameter("url") ?: return

                openURL(result)

            }

            "action/phoneauthnumber" -> {

                // Reads the phone from the top container FormFragment's body for formId. Without a
                // FormFragment the body is "{}", so json["phone"] is null and the branch returns
                // before any auth call.
                postResetButtonState(data)

                val url = data.getQueryParameter("url") ?: return

                val autocompleteUrl = data.getQueryParameter("autocompleteUrl")

                val formGroupId = data.getQueryParameter("formId").default("")

                val jsonString = (fragmentManager.findFragmentById(containerId) as? FormFragment)?.getBody(formGroupId) ?: "{}"
                val json = Gson().fromJson(jsonString, JsonObject::class.java)

                val phone = json["phone"]?.asString ?: return

                startAuthPhoneNumber(url,phone, autocompleteUrl)

            }

            "action/phoneauthcode" -> {

                // Same form lookup as phone-number auth, reading the "code" field instead.
                postResetButtonState(data)

                val url = data.getQueryParameter("url") ?: return

                val formGroupId = data.getQueryParameter("formId").default("")

                val jsonString = (fragmentManager.findFragmentById(containerId) as? FormFragment)?.getBody(formGroupId) ?: "{}"
                val json = Gson().fromJson(jsonString, JsonObject::class.java)

                val code = json["code"]?.asString ?: return

                sendPhoneCode(url,code)

            }

            "action/pinchprivacy" -> {

                // Opens the user-data URL from PureHelper in a custom tab whose URL bar hides on
                // scroll.
                val privURLStr: String? = PureHelper.getUserDataUrl()
                val customUrl = CustomTabsIntent.Builder()
                    .setUrlBarHidingEnabled(true)
                    .build()
                customUrl.launchUrl(ctx, Uri.parse(privURLStr))

            }

            "action/api" -> {

                // Generic API call. A relative url is resolved against marsUrl. "POST" merges the
                // body parameter with the form fields and posts them, a URL containing "Logout"
                // (case-sensitive) is sent to getStringData, and anything else becomes a GET with
                // body fields appended as query parameters.
                val group = data.getQueryParameter("group")

                    val method = data.getQueryParameter("method").default("GET")

                    val url = data.getQueryParameter("url") ?: return

                    var result = if (!url.startsWith("http")) {
                        remoteConfigHelper.MarsConfig().marsUrl + url
                    } else {
                        url
                    }

                    if (method == "POST") {

                        // For POST, _deep defaults to the empty string; the GET path below
                        // defaults to "0".
                        val deep = data.getQueryParameter("_deep").default("")

                        val formGroupId = data.getQueryParameter("formId").default("")

                        val bodyStr = data.getQueryParameter("body") ?: "{}"

                        val bodyJson = Gson().fromJson(bodyStr, JsonObject::class.java)

                        val json = Gson().fromJson(
                            (fragmentManager.findFragmentById(containerId) as? FormFragment)?.getBody(formGroupId) ?: "{}",
                            JsonObject::class.java
                        )

                        // Form values read from the top FormFragment are merged into the body from
                        // the URI before posting.
                        bodyJson.merge(json)

                        (activity as? MainActivity)?.viewModel?.let { viewModel ->

                            viewModel.postBody(result.decode(), bodyJson, deep)

                        }

                    } else if (result.contains("Logout")) {

                        // The top container fragment must implement GetDatable, or the branch
                        // returns with nothing sent.
                        val fragment = findCurrentFragment() as? GetDatable ?: return

                        fragment.getStringData(result.decode())


                    } else {

                        val deep = data.getQueryParameter("_deep").default("0")
                        val body = data.getQueryParameter("body")
                        // The group parameter is used only here, passed to getData as an empty
                        // string when absent.
                        val needGroup = group ?: ""

                        var jsonBody: JsonObject? = null

                        if (body == null) {

                            jsonBody = null

                        } else {

                            jsonBody = Gson().fromJson(body, JsonObject::class.java)

                        }

                        // add_query JSON is merged into the body, or becomes the body when no body
                        // parameter exists.
                        val getQuery = data.getQueryParameter("add_query")

                        if (getQuery != null) {

                            if (jsonBody != null) {

                                jsonBody.merge(Gson().fromJson(getQuery, JsonObject::class.java))

                            } else {

                                jsonBody = Gson().fromJson(getQuery, JsonObject::class.java)

                            }

                        }

                        // Append the body fields to the url as query parameters
                        jsonBody?.let { json ->

                            if (!result.contains("?")) {
                                result = "$result?"
                            }

                            // Values are read with asString, so each needs to be a JSON primitive.
                            // Example: result "h/a" with body {"id":"5"} becomes "h/a?&id=5".
                            json.keySet()
                                .forEach { key ->
                                    result = "$result&$key=${json[key].asString}"
                                }

                        }

                        val fragment = findCurrentFragment() as? GetDatable ?: return

                        // The third argument, 0, is passed as is to getData.
                        fragment.getData(result.decode(), deep, 0, needGroup)

                    }

            }

            "action/complex" -> {

                // Remembered so the next openDeeplink call posts a reset for this action's button.
                updateButtonsBeforeAction = data

                    val method = data.getQueryParameter("method").default("GET")

                    var url = data.getQueryParameter("url") ?: return

                    url = if (!url.startsWith("http")) {
                        remoteConfigHelper.MarsConfig().marsUrl + url
                    } else {
                        url
                    }



                // Same body rules as "action/api" POST, but the request goes through
                // postPageComplex and carries no deep value.
                if (method == "POST") {

                        val formGroupId = data.getQueryParameter("formId").default("")

                        val bodyStr = data.getQueryParameter("body") ?: "{}"

                        val bodyJson = Gson().fromJson(bodyStr, JsonObject::class.java)

                        val jsonString = (fragmentManager.findFragmentById(containerId) as? FormFragment)?.getBody(formGroupId) ?: "{}"

                        val json = Gson().fromJson(jsonString, JsonObject::class.java)

                        bodyJson.merge(json)


                    (activity as? MainActivity)?.viewModel?.let { viewModel ->

                        viewModel.postPageComplex(url.decode(), bodyJson)

                    }

                } else if (url.contains("Logout")) {

                    // Logout URLs go to the top fragment's getStringData, as in "action/api".
                    val fragment = findCurrentFragment() as? GetDatable ?: return

                        fragment.getStringData(url.decode())

                } else {

                    // The GET path builds the query exactly as in "action/api" and then calls
                    // getPageComplex, with no group or deep value.
                    val body = data.getQueryParameter("body")

                    var jsonBody: JsonObject? = null

                    if (body == null) {

                        jsonBody = null

                    } else {

                        jsonBody = Gson().fromJson(body, JsonObject::class.java)

                    }

                    val getQuery = data.getQueryParameter("add_query")

                    if (getQuery != null) {

                        if (jsonBody != null) {

                            jsonBody.merge(Gson().fromJson(getQuery, JsonObject::class.java))

                        } else {

                            jsonBody = Gson().fromJson(getQuery, JsonObject::class.java)

                        }

                    }

                    // Append the body fields to the url as query parameters
                    jsonBody?.let { json ->

                        if (!url.contains("?")) {
                            url = "$url?"
                        }

                        json.keySet()
                            .forEach { key ->
                                url = "$url&$key=${json[key].asString}"
                            }

                    }

                    (activity as? MainActivity)?.viewModel?.let { viewModel ->

                        viewModel.getPageComplex(url.decode())

                    }

                }

            }

            "action/auth" -> {

                // Dispatches on authType; an unknown or missing type is ignored.
                val authType = data.getQueryParameter("authType").default("")

                when (authType) {

                    AuthType.Google.type -> authGoogle(data)

                    AuthType.Facebook.type -> authFacebook(data)

                    AuthType.Phone.type -> authPhone(data)

                }

            }

            "action/link" -> {

                // "push" opens the raw url as a custom page after pausing, "inapp" and "browser"
                // open the decoded url, and "refresh" reloads the top fragment. Any other target
                // does nothing.
                val target = data.getQueryParameter("target") ?: ""

                val url = data.getQueryParameter("url") ?: ""

                when (target) {

                    "push" -> goToCustomWithPause(url, "")

                    "inapp" -> openURL(url.decode())

                    "browser" -> openBrowser(url.decode())

                    "refresh" -> reload()

                }

            }

            "action/send_email" -> {

                val body = data.getQueryParameter("body") ?: return

                val json = Gson().fromJson(body, JsonObject::class.java)

                val email = json["email"]?.asString
                val subject = json["subject"]?.asString
                val message = json["body"]?.asString

                try {

                    val recipientUri =
                        "mailto:$email?subject=${Uri.encode(subject)}${message?.let { "&body=${Uri.encode(message)}" } ?: ""}"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(recipientUri)
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject.toString())
                    // The text extra and the "&body=" part are added only when a message exists.
                    if (message != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, message)
                    }

                    try {

                        activity.startActivity(intent)

                    } catch (e: Exception) {

                    }

                } catch (e: ActivityNotFoundException) {

                }

            }

            "action/switch_tab" -> {

                // The tab must parse as an Int; toInt throws NumberFormatException on anything
                // else.
                val tabString = data.getQueryParameter("tab") ?: return
                val tab = tabString.toInt()

                // findTabsFragment searches every attached fragment, not only the top one, and
                // takes the first match.
                val fragment = findTabsFragment() as? TabsLifecycleFragment
                fragment?.selectTab(tab)

            }

            "action/reload_tab" -> {

                // Both url and tab are required; reloadTab receives the url unchanged.
                val url = data.getQueryParameter("url") ?: return
                val tabString = data.getQueryParameter("tab") ?: return
                val tab = tabString.toInt()

                val fragment = findTabsFragment() as? TabsLifecycleFragment

                fragment?.reloadTab(tab, url)

            }

            "action/injected-web" -> {

                // Finds the first block web view in the last fragment's view tree and sends it the
                // "url" parameter. A value starting with the app's deep-link scheme
                // (case-insensitive) is loaded as a URL; anything else is run as JavaScript. The
                // branch stops quietly if the fragment, binding, block tag or web view is missing.
                postResetButtonState(data)

                val currentViews = arrayListOf<View>()

                val fragment = findLastFragment() as? BaseFragment<*, *> ?: return

                val root = fragment.binding?.root ?: return

                fragment.findViews(root, "", FindingViewType.VIEW_WEB_VIEW_150, currentViews)

                val tag = currentViews.firstOrNull()?.tag as? WebView150BlockTag ?: return

                val webView = tag.webView.webView ?: return

                val script = data.getQueryParameter("url") ?: return

                if (script.startsWith(app.applicationContext.resources.getString(R.string.deeplink) + "://", true)) {

                    webView.load(script)

                } else {

                    webView.evaluateJavascript(script) { value ->

                        if (value != null && value.length > 3 && value != "null") {

                            // Strip the quotes around a returned JS string
                            if (value[0] == '"' && value[value.length - 1] == '"') {

                                openURL(value.substring(1, value.length - 1))

                            } else {

                                // A non-string result is opened as the full returned text.
                                openURL(value.substring(0, value.length))

                            }

                        }

                    }

                }

            }

            "page/actionsheet" -> {

                // Builds a bottom sheet from the "buttons" JSON array; a missing parameter becomes
                // "", which fails JSONArray parsing and is caught, so no sheet appears. Elements
                // that Gson cannot parse are skipped, and the sheet is shown only if at least one
                // button is left.
                val message = data.getQueryParameter("message")
                var buttons = data.getQueryParameter("buttons")

                try {

                    buttons = buttons.default("")

                    val actionSheetButtons = arrayListOf<ActionSheetButton>()

                    val ja = JSONArray(buttons)
                    val gson = Gson()
                    for (i in 0 until ja.length()) {
                        try {
                            val currentButton = ja.get(i).toString()
                            val buttonObject: ActionSheetButton? =
                                gson.fromJson(currentButton, ActionSheetButton::class.java)
                            buttonObject?.let { actionSheetButtons.add(it) }
                        } catch (ex: JsonSyntaxException) {
                            continue
                        }
                    }

                    if (actionSheetButtons.isNotEmpty()) {

                        val dialog = BottomSheetDialog(activity)
                        val view =
                            activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog, null)

                        val layout = view as? LinearLayout

                        val titles = actionSheetButtons.map { it.title.default("") }

                        // Each row is a 2-pixel divider followed by the item. Before the first
                        // row, the optional message title is inserted and that divider gets the
                        // darker color; without a message the first divider gets no color.
                        titles.forEachIndexed { i, title ->

                            val divider = View(activity)
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 2
                            )
                            divider.layoutParams = params
                            if (i == 0) {
                                if (message != null) {
                                    val titleView = activity.layoutInflater.inflate(R.layout.bottom_sheet_title_dialog, null)

                                    val textView = titleView.findViewById<TextView>(R.id.textView)

                                    textView?.let {

                                        textView.text = message

                                    }

                                    layout?.addView(titleView)

                                    divider.setBackgroundColor(Color.parseColor("#b5b5b5"))
                                }
                            } else {
                                divider.setBackgroundColor(Color.parseColor("#cfcfcf"))
                            }
                            layout?.addView(divider)
                            val itemView = activity.layoutInflater.inflate(R.layout.bottom_sheet_item_dialog, null)

                            itemView.setOnClickListener {
                                // titles were mapped from actionSheetButtons in the same order, so
                                // index i picks the tapped row's button; its action goes through
                                // openURL and the sheet closes.
                                val button = actionSheetButtons.getOrNull(i)
                                this.openURL(button?.action)
                                dialog.dismiss()
                            }

                            val textView = itemView.findViewById<TextView>(R.id.textView)

                            textView?.let {

                                textView.text = title

                            }

                            layout?.addView(itemView)

                        }
                        dialog.setContentView(layout as View)
                        dialog.show()
                    }
                } catch (ex: JSONException) {
                }

            }

            "action/notifications" -> {

                // Enables notifications through MainActivity's permission helper, then opens the
                // url; without a url nothing happens and no button reset is skipped, since the
                // reset is posted first.
                postResetButtonState(data)

                val url = data.getQueryParameter("url") ?: return

                (activity as? MainActivity)?.permissionHelper?.enableNotifications()
                openURL(url)

            }

            "action/adformrequest" -> {

                // Opens the "url" parameter in a custom tab.
                val url = data.getQueryParameter("url") ?: return

                openURL(url)

            }

            "action/refresh" -> {

                postResetButtonState(data)

                // Refreshes the top container fragment with the url if it is Refreshable.
                val url = data.getQueryParameter("url") ?: return

                (findCurrentFragment() as? Refreshable)?.refresh(url)

            }

            "action/dynamic_state" -> {

                // Applies a state to a dynamic container in every attached RearFrontFragment,
                // CustomPageFragment and TabsLifecycleFragment, not only the top one. A missing
                // body, id or state does nothing.
                val payload = data.getQueryParameter("body")
                val json: JsonObject? = if (payload != null) {
                    Gson().fromJson(payload, JsonObject::class.java)
                } else null
                val id = json?.get("id")?.asString
                val state = json?.get("state")?.asString
                if (id != null && state != null) {
                    fragmentManager.fragments.forEach { fr ->
                        when (fr) {
                            is RearFrontFragment -> fr.setDynamicContainerState(id, state)
                            is CustomPageFragment -> fr.setDynamicContainerState(id, state)
                            is TabsLifecycleFragment -> fr.setDynamicContainerState(id, state)
                        }
                    }
                }

            }

            "page/share" -> {

                postResetButtonState(data)

                // The reset is posted before sharing, so the button is restored even if the
                // chooser fails to start.
                share(data)

            }

            "page/flex" -> {

                // "pop" and "dismiss" go back, "close" refreshes the fragment below with the
                // resolved url and then goes back, and "push" with an isDialog parameter refreshes
                // the last fragment in place when it is Refreshable. Everything else opens a new
                // page. Only "close" resolves a relative url against marsUrl.
                var url = data.getQueryParameter("url").default("")

                val transition = data.getQueryParameter("transition") ?: "push"

                if (transition == "pop") {

                    goBack()

                    return

                }

                if (transition == "dismiss") {

                    goBack()

                    return

                }

                if (transition == "close") {

                    url = if (!url.startsWith("http") && url.isNotEmpty()) {

                        remoteConfigHelper.MarsConfig().marsUrl + url

                    } else {

                        url

                    }

                    (findPrevFragment() as? Refreshable)?.let { currentFragment ->

                        currentFragment.refresh(url)

                    }

                    goBack()

                    return

                }

                // isDialog is tested for presence only; any value counts.
                if (transition == "push" && data.getQueryParameter("isDialog") != null) {

                    (fragmentManager.fragments.lastOrNull() as? Refreshable)?.let { fragment ->

                        fragment.refresh(url)

                        // This return only happens when the last fragment is Refreshable;
                        // otherwise control falls through and a new page is opened.
                        return

                    }

                }

                if (url.isEmpty()) return

                // With isPreviewScreen true, the tagged button is looked up in the fragment below
                // the current top (or the top itself when it is the only one), and the posted
                // PublishState carries that flag.
                postResetButtonState(data, true)

                val allowDismiss: String? = data.getQueryParameter("allowDismiss")

                // allowDismiss "false" or "0" disables dismissal; any other value, or none, leaves
                // it enabled.
                goToCustomPage(
                    url,
                    transition,
                    allowDismiss == "false" || allowDismiss == "0",
                    data.getQueryParameter("background")
                )

            }

            "page/alert" -> {

                // Shows a two-button alert from query parameters; each button opens its action
                // through openURL, which ignores a null or blank action.
                val title = data.getQueryParameter("title")

                val message = data.getQueryParameter("message")

                val leftButtonTitle = data.getQueryParameter("leftButtonTitle")

                val leftButtonAction = data.getQueryParameter("leftButtonAction")

                val rightButtonTitle = data.getQueryParameter("rightButtonTitle")

                val rightButtonAction = data.getQueryParameter("rightButtonAction")

                val builder = AlertDialog.Builder(ctx)

                builder.setTitle(title)
                builder.setMessage(message)

                // The right button is the negative button and the left one the positive button.
                builder.setNegativeButton(rightButtonTitle) { _, _ ->
                    this.openURL(rightButtonAction)
                }

                builder.setPositiveButton(leftButtonTitle) { _, _ ->
                    this.openURL(leftButtonAction)
                }

                builder.create()
                val dialog = builder.show()

                // Styled after show(), once the dialog's views exist.
                dialog.setTextColorBrand()

            }

            "page/validate-form" -> {

                // Validates a form group. When the top container fragment's class is named
                // TabsLifecycleFragment, its active tab is validated; otherwise the top fragment
                // itself is. If the target is not a ValidateFormFragment, nothing happens.
                val groupId = data.getQueryParameter("formGroupId").default("")

                val currentFragment = fragmentManager.findFragmentById(containerId)?.javaClass?.simpleName

                if (currentFragment == "TabsLifecycleFragment") {

                    val tabsFragment = fragmentManager.findFragmentById(containerId) as? TabsLifecycleFragment

                    val fragment = tabsFragment?.activeFragment as? ValidateFormFragment ?: return

                    fragment.validate(groupId)

                } else {

                    val fragment =
                        fragmentManager.findFragmentById(containerId) as? ValidateFormFragment
                            ?: return

                    fragment.validate(groupId)

                }

            }

            "page/tabs" -> {

                // A missing list becomes "" and a missing transition defaults to "push".
                val list = data.getQueryParameter("list") ?: ""

                val transition = data.getQueryParameter("transition") ?: "push"

                goToTabsPage(list, transition)

            }

            "email-confirmation" -> {

                // The "url" parameter is URL-encoded as UTF-8 and wrapped as the url query of
                // marsUrl + "/api/AppRouter"; URLEncoder writes a space as "+". The result goes to
                // viewModel.getAppRoute.
                val emailHex = data.getQueryParameter("url") ?: return

                val marsLink = RemoteConfigHelper(app).MarsConfig().marsUrl

                val encodedUrl: String = URLEncoder.encode(emailHex, "utf-8")

                val url= "$marsLink/api/AppRouter?url=$encodedUrl"

                (activity as? MainActivity)?.viewModel?.let { viewModel ->

                    viewModel.getAppRoute(url)

                }

            }

            "action/addevent" -> {

                // Adds a calendar event. Below API 23 there are no runtime permissions, so the
                // editor opens directly. Otherwise it opens once read and write calendar access
                // are granted. If not, the intent is stored in
                // calendarIntentAfterRequestPermissions before permissions are requested.
                postResetButtonState(data)

                val permissions = listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

                if (Build.VERSION.SDK_INT < 23) {

                    startCalendarActivity(getCalendarIntent(data))

                    return

                }

                if ((activity as? MainActivity)?.permissionHelper?.isPermissionsGranted(ctx, permissions) ?: false) {

                    startCalendarActivity(getCalendarIntent(data))

                    return

                } else {

                    (activity as? MainActivity)?.viewModel?.let { viewModel ->

                        viewModel.calendarIntentAfterRequestPermissions = getCalendarIntent(data)

                    }

                    (activity as? MainActivity)?.permissionHelper?.requestPermissionsIfNeeded(ctx, Permissions.MY_PERMISSIONS_REQUEST_CALENDAR, permissions)

                }

            }

            "action/bluetooth" -> {

                // If the adapter is missing or disabled, the url is stored with setUrlAfterRequest
                // and an enable request is started with RequestCode.BLUETOOTH. On API 31 and above
                // that request first needs BLUETOOTH_CONNECT, which is requested instead when not
                // granted. With Bluetooth already on, the url opens at once.
                postResetButtonState(data)

                val url = data.getQueryParameter("url") ?: return

                // A device with no adapter yields null, which counts as not enabled.
                if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {

                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

                    (activity as? MainActivity)?.viewModel?.setUrlAfterRequest(url)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        val permissions = listOf(Manifest.permission.BLUETOOTH_CONNECT)

                        if ((activity as? MainActivity)?.permissionHelper?.isPermissionsGranted(ctx, permissions) ?: false) {

                            try {
                                activity.startActivityForResult(intent, RequestCode.BLUETOOTH)
                            } catch (e: Exception) {
                            }

                        } else {

                            (activity as? MainActivity)?.permissionHelper?.requestPermissionsIfNeeded(ctx, Permissions.MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECTION, permissions)

                        }

                    } else {

                        try {
                            activity.startActivityForResult(intent, RequestCode.BLUETOOTH)
                        } catch (e: Exception) {
                        }

                    }

                } else {

                    (activity as? MainActivity)?.permissionHelper?.enableBluetoothPermission()

                    openURL(url)

                }

            }

            "action/location" -> {

                // Below API 23, location is enabled as "always" and the url opens. Otherwise
                // coarse and fine location, plus background on exactly API 29, must be granted. If
                // they are not, the url is stored and permissions are requested, and the branch
                // ends.
                postResetButtonState(data)

                val url = data.getQueryParameter("url") ?: return

                if (Build.VERSION.SDK_INT < 23) {

                    (activity as? MainActivity)?.permissionHelper?.enableLocationPermissionAlways()

                    openURL(url)

                    return

                } else {

                    val permissions = arrayListOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

                    if (Build.VERSION.SDK_INT == 29) {

                        permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

                    }

                    if (!((activity as? MainActivity)?.permissionHelper?.isPermissionsGranted(ctx, permissions) ?: false)) {

                        (activity as? MainActivity)?.viewModel?.setUrlAfterRequest(url)

                        (activity as? MainActivity)?.permissionHelper?.requestPermissionsIfNeeded(ctx, Permissions.MY_PERMISSIONS_REQUEST_LOCATION, permissions) ?: return

                        return

                    }

                }

                // On API 29 and above the mode follows background access: granted gives "always",
                // otherwise "in use". For example, API 30 with only fine location granted leads to
                // enableLocationPermissionInUse.
                if (Build.VERSION.SDK_INT >= 29) {

                    if ((activity as? MainActivity)?.permissionHelper?.isPermissionsGranted(ctx, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) == true) {

                        (activity as? MainActivity)?.permissionHelper?.enableLocationPermissionAlways()

                    } else {

                        (activity as? MainActivity)?.permissionHelper?.enableLocationPermissionInUse()

                    }

                } else {

                    (activity as? MainActivity)?.permissionHelper?.enableLocationPermissionAlways()

                }

                openURL(url)

            }

            "flexible/*" -> {

                goToRearFront(data)

            }

            "action/rateapp" -> {

                // Runs the Play in-app review: the review info is requested and the flow is
                // launched only if that request succeeds; failures are ignored.
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        // The outcome of the review flow is not used
                        flow.addOnCompleteListener {
                        }
                    }
                }

            }

            else -> {

            }

        }

    }

    /**
     * Finds the button view tagged with TagDeepWithData(_deep) and posts a PublishState for it to
     * viewModel.publishRequestState. findViewWithTag compares tags with equals, so the lookup
     * depends on TagDeepWithData equality. With no _deep parameter nothing is posted, and a
     * missing view still posts a state with a null holder.
     */
    private fun postResetButtonState(data: Uri, isPreviewScreen: Boolean = false, isNeedDelay: Boolean = true) {

        // The fragment and view are looked up now, at call time, not when the delayed post runs.
        val fr = if (isPreviewScreen) findPrevFragment(true) else findLastFragment()

        val deepStr = data.getQueryParameter("_deep") ?: return

        val view = fr?.view?.findViewWithTag<View>(TagDeepWithData(deepStr))

        val tag = view?.tag as? TagDeepWithData

        val holder = tag?.button144Holder

        val handler = Handler(Looper.getMainLooper())
        // The default delay is 1000 ms; passing isNeedDelay false posts on the next main-loop turn
        // instead.
        handler.postDelayed({

            (activity as? MainActivity)?.viewModel?.let { viewModel ->

                viewModel.publishRequestState?.postValue(PublishState(deepStr, true, isPreviewScreen, holder))

            }

        }, if (isNeedDelay) 1000L else 0L)

    }

    /**
     * Builds a calendar-editor intent from the "body" JSON parsed into CalendarEvent. It returns
     * null when body is missing or Gson yields no object. startDate is read by Joda DateTime and
     * converted to epoch milliseconds for the begin time; duration is passed through unchanged.
     */
    private fun getCalendarIntent(data: Uri): Intent? {

        val jsonString = data.getQueryParameter("body") ?: return null

        val event = Gson().fromJson(jsonString, CalendarEvent::class.java) ?: return null

        val title = event.title

        val start = event.startDate

        val duration = event.duration

        val startCalendar: Calendar = Calendar.getInstance()
        startCalendar.time = DateTime(start).toDate()

        val notes = event.notes

        // ACTION_EDIT with the event item type opens an editor for a new event prefilled from the
        // extras.
        var intent = Intent(Intent.ACTION_EDIT)
        intent.type = "vnd.android.cursor.item/event"
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCalendar.timeInMillis)
        intent.putExtra(CalendarContract.Events.TITLE, title)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, notes)
        intent.putExtra(CalendarContract.Events.DURATION, duration)

        return intent

    }

    /**
     * Passes a camera-permission result to the first block web view in the last fragment; any
     * missing fragment, binding, tag or web view makes it a no-op.
     */
    fun findWebViewAndSendCameraResponse(isGranted: Boolean) {

        val currentViews = arrayListOf<View>()

        val fragment = findLastFragment() as? BaseFragment<*, *> ?: return

        fragment.findViews(
            fragment.binding?.root ?: return,
            "",
            FindingViewType.VIEW_WEB_VIEW_150,
            currentViews
        )

        val tag = currentViews.firstOrNull()?.tag as? WebView150BlockTag

        tag?.webView?.webView?.onResponseCameraUserPermission(isGranted)

    }

    /**
     * Returns null when the intent is null or the activity is not a MainActivity, and Unit
     * otherwise, even when starting the activity throws, since the exception is caught. Request
     * code 2000 is passed unchanged.
     */
    fun startCalendarActivity(intent: Intent?): Unit? {

        if (intent == null) return null

        return try {

            val activity = activity as? MainActivity ?: return null

            activity.startActivityForResult(intent, 2000)

        } catch (e: Exception) {

            Unit

        }

    }

    /**
     * Top fragment in the container, or null when it is empty.
     */
    private fun findCurrentFragment(): Fragment? {

        return fragmentManager.findFragmentById(containerId)

    }

    /**
     * Returns the second-to-last fragment after leaving out SupportRequestManagerFragment and any
     * class simply named "zzd". Example: [A, B, C] gives B; [A] gives null, or A when isOrLast is
     * true; an empty list gives null.
     */
    fun findPrevFragment(isOrLast: Boolean = false): Fragment? {

        val fragments = fragmentManager.fragments.filter { !(it.javaClass.simpleName == "SupportRequestManagerFragment" || it.javaClass.simpleName == "zzd") }

        val lastIndex = fragments.lastIndex
        var prev = fragments.getOrNull(lastIndex - 1)

        if (prev == null && isOrLast) {
            prev = fragments.lastOrNull()
        }

        return prev

    }

    /**
     * Applies the same filter as findPrevFragment and takes the last entry. Matching is by simple
     * class name, unlike getLastFragment's type check.
     */
    fun findLastFragment(): Fragment? {

        return (fragmentManager.fragments.filter { !(it.javaClass.simpleName == "SupportRequestManagerFragment" || it.javaClass.simpleName == "zzd") }).lastOrNull()

    }

    /**
     * Matches the exact simple name only, so a subclass with another name is not found.
     */
    fun findTabsFragment(): Fragment? {

        return fragmentManager.fragments.find { it.javaClass.simpleName == "TabsLifecycleFragment" }

    }

    /**
     * Opens a page for a dynamic action and records it on MainActivity first; the unchecked cast
     * assumes the activity is a MainActivity. The transition defaults to "expand". "pop",
     * "dismiss" and "close" all just go back, with no refresh, and a null page stops before any
     * fragment is built. The click center is passed to the page fragment.
     */
    fun openExistedPage(dynamicActionTyped: DynamicActionTyped, centerObjectX: Int, centerObjectY: Int) {

        (activity as? MainActivity)?.let { KeyboardUtil.hideKeyboard(it) }

        (activity as MainActivity).mDynamicActionTyped = dynamicActionTyped

        val transition = dynamicActionTyped.transition ?: "expand"

        if (transition == "pop") {

            goBack()

            return

        }

        if (transition == "dismiss") {

            goBack()

            return

        }

        if (transition == "close") {

            goBack()

            return

        }

        // Checked after the back transitions, so those work even without a page.
        if (dynamicActionTyped.page == null) return

        val frg: SlideFragment

        if (transition == "modal") {

            frg = CustomPageFragmentDialog().apply {

                arguments = Bundle().apply {

                    putString("transition", transition)

                }

            }

        } else {

            frg = CustomPageFragment().apply {

                arguments = Bundle().apply {

                    putInt("position", -1)
                    putString("gaEvantType", "Custom")
                    // needLoad is false for "push" and true for other values here, such as the
                    // default "expand".
                    putBoolean("needLoad", if (transition == "push" || transition == "modal") {

                        false

                    } else {

                        true

                    })
                    putString("transition", transition)
                    putInt("clickCenterX", centerObjectX)
                    putInt("clickCenterY", centerObjectY)


                }

            }

        }

        // Always added as "fullscreen", so even the "modal" dialog variant is pushed directly
        // rather than wrapped in a RearFrontFragment.
        setTransition(frg, "fullscreen")

    }

}
