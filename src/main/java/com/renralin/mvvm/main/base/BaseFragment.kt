/*
 * Hosts a screen built from a tree of Type models kept in itemsStructure. It creates a view model
 * scoped to the fragment and inflates a data-bound layout, keeping both across view recreation.
 * Recursive walks over the tree collect form items, dynamic containers and skeleton containers.
 * Those results feed the form body builder, the validator that enables form buttons, and the code
 * that hands loaded data to containers, either to a holder already on screen or to the model when
 * no matching view exists. Other methods tint the progress bar, set the screen background, and pad
 * the current holder around a transparent status bar.
 */
package com.renralin.mvvm.main.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagDynamicContainerWithData
import com.renralin.TagSkeletonContainerWithData
import com.renralin.TagTabItemWithData
import com.renralin.adapters.TitleTabItemHolder
import com.renralin.adapters.UniversalAdapter
import com.renralin.adapters.items.BaseFlexHolder
import com.renralin.adapters.items.ScrollView140Holder
import com.renralin.adapters.items.View139Holder
import com.renralin.enums.TrendingType
import com.renralin.extentions.FindingViewType
import com.renralin.extentions.findViews
import com.renralin.extentions.getAppStyles
import com.renralin.extentions.getBackground
import com.renralin.extentions.background
import com.renralin.extentions.getColor
import com.renralin.extentions.getColorBrand
import com.renralin.extentions.getDisplayHeight
import com.renralin.extentions.getPx
import com.renralin.model.Form
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type143Content
import com.renralin.model.Type146EditText
import com.renralin.model.Type147Switch
import com.renralin.model.Type148ScrollListTyped
import com.renralin.model.Type152TabFlexTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type157ZStackContainerTyped
import com.renralin.model.Type159SkeletonContainerTyped
import com.renralin.model.Type162RateControlTyped
import com.renralin.model.Type164PhoneInput
import com.renralin.model.Type165PhoneCodeInput
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.dialog.SlideFragment
import com.renralin.stores.TabItemResponseHolder
import javax.inject.Inject

/**
 * Base fragment of all the views
 */
abstract class BaseFragment<V : ViewModel, B : ViewDataBinding> : SlideFragment(), FormFragment, ValidateFormFragment {

    /**
     * Read in onAttach right after super.onAttach, so it must be set by the time that call
     * returns.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Inflated once by onCreateView and reused afterwards; most methods here return early while it
     * is null.
     */
    var binding: B? = null

    /**
     * Assigned in onAttach from a provider owned by this fragment, so re-attaching returns the
     * instance already stored for it.
     */
    var viewModel: V? = null

    /**
     * Layout resource that onCreateView inflates through DataBindingUtil, so it must be a data
     * binding layout matching B.
     */
    abstract fun getUI(): Int

    abstract fun getViewModelClass(): Class<V>

    protected var uiView: View? = null

    /**
     * Hook run only when the enter animation is R.anim.enter_from_right; other transitions never
     * call it.
     */
    open fun onAnimationEnd() {}

    /**
     * Read by setIgnoreStatusBarState, which pads it only when it is a View139Holder or a
     * ScrollView140Holder.
     */
    var currentHolder: BaseFlexHolder? = null

    /**
     * Chooses whether the top padding set in setIgnoreStatusBarState includes the status bar
     * height (false) or not (true).
     */
    var isIgnoreStatusBar: Boolean = false

    var isIgnoreSaveArea: Boolean = false

    /**
     * Filled together with lastStatusBarColor on the first setIgnoreStatusBarState call only,
     * while both are still null.
     */
    var lastNavigationBarColor: Int? = null

    var lastStatusBarColor: Int? = null

    /**
     * Root of the model tree searched by getBody, validate and setSkeletonContainerData; an empty
     * list makes all of them find nothing.
     */
    var itemsStructure: MutableList<Type> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(this, viewModelFactory).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the existing binding keeps the same root view and bound state when the view is
        // requested again after being destroyed.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, getUI(), container, false)
            // The lifecycle owner is the fragment itself, so LiveData bound in the layout follows
            // the fragment rather than the view lifecycle.
            binding?.lifecycleOwner = this
        }
        return binding?.root
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        super.onCreateAnimation(transit, enter, nextAnim)
        // Any other animation id returns null, and the value from super is discarded.
        return if (nextAnim == R.anim.enter_from_right) {
            AnimationUtils
                .loadAnimation(activity, nextAnim)
                .also {
                    it.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            onAnimationEnd()
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }

                    })
                }
        } else null
    }

    /**
     * findViewWithTag compares tags with equals, so the lookup relies on the tag class matching a
     * tag built from the id alone. When no view matches, the state is written onto the model kept
     * in MainActivity.mDynamicContainerMap under that id, and nothing happens if the activity is
     * not a MainActivity or has no such entry.
     */
    open fun setDynamicContainerState(dynamicContainerId: String, dynamicContainerState: String) {
        val container = binding?.root
            ?.findViewWithTag<View>(TagDynamicContainerWithData(dynamicContainerId))
        if (container != null) {
            val dataContainer = container.tag as? TagDynamicContainerWithData
            dataContainer?.dynamicContainerHolder?.setDynamicState(dynamicContainerState)
        } else activity?.let {
            (it as? MainActivity)?.mDynamicContainerMap?.get(dynamicContainerId)
                ?.state = dynamicContainerState
        }
    }

    open fun setSkeletonContainerData(
        skeletonContainerId: String,
        skeletonContainerData: List<Type>
    ) {
        // searches additional internal dynamic container
        val internalDynamicContainers: MutableList<Type> = ArrayList()
        // The id argument is ignored for VIEW_DYNAMIC_CONTAINER, so every dynamic container
        // anywhere in the new data is collected, including those inside any state of another
        // dynamic container.
        findStructureElement(
            skeletonContainerData, "", FindingViewType.VIEW_DYNAMIC_CONTAINER,
            internalDynamicContainers
        )
        // Registering the nested containers lets setDynamicContainerState find them by id when
        // they have no view yet; an id already in the map is overwritten.
        internalDynamicContainers.forEach {
            val internalDynamicContainer =
                (it as? Type156DynamicContainerTyped) ?: return@forEach
            val activity = (activity as? MainActivity) ?: return@forEach
            // Nothing is registered when the activity map is null.
            activity.mDynamicContainerMap ?: return@forEach
            activity.mDynamicContainerMap?.put(
                internalDynamicContainer.id, internalDynamicContainer
            )
        }
        // searches container
        val container = (binding?.root?.findViewWithTag<View>(
            TagSkeletonContainerWithData(
                skeletonContainerId
            )
        ))
        // A container on screen gets the data through its holder. Otherwise the model is changed:
        // the first skeleton container found in itemsStructure in depth-first order, not one
        // matched by skeletonContainerId, has the items of its first child replaced, provided that
        // child is a Type141ContainerTyped.
        if (container != null) {
            val dataContainer = container.tag as? TagSkeletonContainerWithData
            dataContainer?.skeletonContainerHolder?.loadedData(skeletonContainerData)
        } else {
            val currentSkeletonContainer = ArrayList<Type>()
            findStructureElement(
                itemsStructure, "", FindingViewType.SKELETON_CONTAINER,
                currentSkeletonContainer
            )
            (currentSkeletonContainer.getOrNull(0) as? Type159SkeletonContainerTyped)?.items?.getOrNull(
                0
            )?.let {
                (it as? Type141ContainerTyped)?.items = skeletonContainerData
            }
        }
    }

    /**
     * Does nothing unless a binding and app style colours exist. With a null bg it applies the
     * style's default background colour and the brand progress tint. With a name it looks up that
     * background and changes nothing if the lookup fails.
     */
    fun setScreenBackground(bg: String?) {
        val binding = this.binding ?: return
        context?.getAppStyles()?.colors?.let { colors ->
            if (bg != null) {
                context?.getAppStyles()?.backgrounds?.getBackground(bg)?.let { background ->
                    val bgColor = background.color
                    val bgImage = background.image
                    val tintColorName = background.tintColor
                    // The brand tint is applied first, so the progress bar keeps it when the tint
                    // colour name is missing or unresolved.
                    setDefaultProgressColor()
                    if (tintColorName != null) {
                        context?.getAppStyles()?.colors?.getColor(tintColorName)?.let { tintColor ->
                            binding.root.findViewById<ProgressBar>(R.id.progress).indeterminateDrawable?.let { drawable ->
                                drawable.clearColorFilter()
                                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                            }
                        }
                    }
                    // An image takes priority over a colour. It is loaded only when the
                    // application is a RenraLin and the image name has an entry in assetsFiles.
                    if (bgImage.isNotBlank()) {
                        val application = binding.root.context.applicationContext as? RenraLin
                        val file = application?.assetsFiles?.get(bgImage)
                        val drawable = if (application != null && file != null) {
                            // A file that cannot be decoded still yields an empty
                            // GradientDrawable, so the colour step is skipped even then.
                            Drawable.createFromPath(file.path) ?: GradientDrawable()
                        } else {
                            null
                        }
                        if (drawable != null) {
                            binding.root.background = drawable
                            // The early return stops the colour step below from replacing the
                            // image.
                            return
                        }
                    }
                    // Reached when there is no image or no asset file for it; a blank colour
                    // leaves the background unchanged.
                    if (bgColor.isNotBlank()) {
                        binding.root.context.getAppStyles()?.colors?.let {
                            binding.root.setBackgroundColor(it.getColor(bgColor))
                        }
                    }
                }
            } else {
                colors.background?.let {
                    binding.root.setBackgroundColor(colors.getColor(it))
                }
                setDefaultProgressColor()
            }
        }
    }

    /**
     * clearColorFilter followed by SRC_IN recolours the spinner to exactly the brand colour,
     * replacing any earlier tint.
     */
    private fun setDefaultProgressColor() {
        val binding = this.binding ?: return
        val defTintColor = binding.root.context.getColorBrand()
        binding.root.findViewById<ProgressBar>(R.id.progress).indeterminateDrawable?.let { drawable ->
            drawable.clearColorFilter()
            drawable.setColorFilter(defTintColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Height of the visible window frame. For example, a frame with top 80 and bottom 2200 gives
     * 2120.
     */
    fun getScreenHeight(): Int {
        val rect = Rect()
        val window: Window = requireActivity().window
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.bottom - rect.top
    }

    /**
     * displayHeight - (displayHeight - bottom) reduces to the frame bottom, so the display height
     * cancels out. A bottom of 2200 with an 80 status bar gives 2120; with no context the result
     * is 0.
     */
    val displayHeight: Int
        get() {
            val context = context ?: return 0
            val displayHeight = context.getDisplayHeight()
            val rectangle = Rect()
            val window: Window = requireActivity().window
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            val statusBarHeight: Int = RenraLin.getStatusBarHeight(context)
            val visibleBottom: Int = displayHeight - (displayHeight - rectangle.bottom)
            return visibleBottom - statusBarHeight
        }

    protected fun hasSoftNavigationBar(): Boolean {
        // realSize receives the real size and size the app area, so any difference means a bar
        // takes space. With no display, true is returned.
        val display: Display = activity?.windowManager?.defaultDisplay ?: return true
        val realSize = Point()
        val size = Point()
        display.getRealSize(realSize)
        display.getSize(size)
        return realSize != size
    }

    /**
     * Real display height minus the visible frame height minus the status bar height. For example,
     * 2400 - 2200 - 80 gives 120. The result is 0 without a display.
     */
    private fun getSoftNavigationBarSize(): Int {
        val display: Display = activity?.windowManager?.defaultDisplay ?: return 0
        val realSize = Point()
        val size = Point()
        display.getRealSize(realSize)
        display.getSize(size)
        return realSize.y - getScreenHeight() - getStatusBarHeight()
    }

    /**
     * Builds a JSON object string by hand from the form items of formId, in depth-first tree
     * order. For example, an edit text "email" with a@b and a selected switch "agree" give
     * {"email":"a@b","agree":true}. Names are inserted as they are.
     */
    override fun getBody(formId: String): String {
        val foundedElements: MutableList<Type> = ArrayList()
        // VIEW_FORM_ITEM adds only Form items whose type is not the button type, which is why the
        // cast below holds.
        findStructureElement(itemsStructure, formId, FindingViewType.VIEW_FORM_ITEM, foundedElements)
        var body = "{"
        var isFirstElement = true
        foundedElements.forEach {
            val name = (it as Form).name
            var bodyItemValue = ""
            when (it) {
                is Type146EditText -> {
                    // Backslashes are escaped before quotes so the backslashes added for quotes
                    // are not doubled again. For example, a"b\ becomes "a\"b\\". Only this branch
                    // escapes; the other values are inserted as they are. A field with no value
                    // yet is sent as "".
                    bodyItemValue = "\"${it.value.orEmpty().replace("\\", "\\\\").replace("\"", "\\\"", true)}\""
                }
                is Type147Switch -> {
                    // Switch values are written unquoted as true or false.
                    bodyItemValue = it.isSelected.toString()
                }
                is Type165PhoneCodeInput -> {
                    bodyItemValue = "\"${it.value.orEmpty()}\""
                }
                is Type164PhoneInput -> {
                    bodyItemValue = "\"${it.value.orEmpty()}\""
                }
                is Type162RateControlTyped -> {
                    // The rate value is quoted, so 3 is sent as "3".
                    bodyItemValue = "\"${it.currentValue}\""
                }
                is Type143Content -> {
                    bodyItemValue = "\"${it.value.orEmpty()}\""
                }
            }
            // Form types not matched above keep an empty value and are left out, and the comma is
            // written only before the second and later entries.
            if (bodyItemValue.isNotEmpty()) {
                body += "${if (isFirstElement) "" else ","}\"$name\":${bodyItemValue}"
                isFirstElement = false
            }
        }
        body += "}"
        return body
    }

    /**
     * Starts from valid and lets any failing item clear it. The result then enables or disables
     * every ConstraintLayout form button of the group.
     */
    override fun validate(formGroupId: String) {
        val binding = this.binding ?: return
        var valid = true
        val buttonElements: MutableList<View> = ArrayList()
        val formElements: MutableList<Type> = ArrayList()
        findStructureElement(itemsStructure, formGroupId, FindingViewType.VIEW_FORM_ITEM, formElements)
        findViews(
            binding.root,
            formGroupId,
            FindingViewType.VIEW_FORM_BUTTON,
            buttonElements
        )
        var button: ConstraintLayout? = null
        var autoSubmit = false
        formElements.forEach {
            when (it) {
                is Type146EditText -> {
                    // Only required fields are checked; isValid comes from the model.
                    if (it.isRequired && !it.isValid()) {
                        valid = false
                    }
                }
                is Type147Switch -> {
                    if (it.isRequired && !it.isSelected) {
                        valid = false
                    }
                }
                is Type165PhoneCodeInput -> {
                    val isRequired = it.isRequired
                    // When several phone code inputs share the group, the last one decides
                    // autoSubmit.
                    autoSubmit = it.autoSubmit
                    val valueLength = it.length
                    // A required code fails when there is no length rule, when the value is null,
                    // or when its length is outside min..max. With min 4 and max 6, "12345" passes
                    // and "123" fails. A null value makes the inner let return null, and null !=
                    // false is true, so it also fails.
                    if (isRequired && (valueLength == null || valueLength.let { length ->
                            it.value?.length?.let { value -> value < length.min || value > length.max } != false
                        })) {
                        valid = false
                    }
                }
                is Type164PhoneInput -> {
                    // A required phone number needs both isValid and a non-null value.
                    if (it.isRequired && !(it.isValid() && it.value != null)) {
                        valid = false
                    }
                }
                is Type162RateControlTyped -> {
                    // Rate controls are checked whether required or not: 0 or below makes the form
                    // invalid.
                    if (it.currentValue <= 0) {
                        valid = false
                    }
                }
            }
        }
        // Each form button gets the same enabled state, and the last ConstraintLayout found is the
        // one kept for auto-submit.
        buttonElements.forEach {
            if (it is ConstraintLayout) {
                it.isEnabled = valid
                button = it
            }
        }
        // callOnClick runs that button's click listener directly; with no button found, nothing
        // happens.
        if (valid && autoSubmit) {
            button?.callOnClick()
        }
    }

    fun setIgnoreStatusBarState() {
        val window = activity?.window
        // These flags let the layout draw under the status bar. The assignment replaces the
        // earlier visibility flags, while the light-bar flag below is OR-ed onto them.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The bar colours are saved only on the first call, while both are still null, before the
        // status bar is made transparent.
        if (window != null && lastNavigationBarColor == null && lastStatusBarColor == null) {
            lastNavigationBarColor = window.navigationBarColor
            lastStatusBarColor = window.statusBarColor
        }
        window?.statusBarColor = Color.TRANSPARENT
        val context = this.context
        // Dark status bar icons are requested only outside night mode and only on API 23 or
        // higher, added to the layout flags above.
        if (context != null && (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity?.window?.decorView?.let { it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
            }
        }
        // When the status bar is ignored, the top padding is only the style's top padding for
        // View139Holder and 0 for ScrollView140Holder.
        if (isIgnoreStatusBar) {
            currentHolder?.let {
                if (it is View139Holder) {
                    it.backgroundView.setPadding(
                        it.backgroundView.paddingLeft,
                        it.item?.style?.padding?.top?.getPx() ?: 0,
                        it.backgroundView.paddingRight,
                        it.item?.style?.padding?.bottom?.getPx() ?: 0
                    )
                } else if (it is ScrollView140Holder) {
                    it.backgroundView.setPadding(
                        it.backgroundView.paddingLeft,
                        0,
                        it.backgroundView.paddingRight,
                        0
                    )
                }
            }
        } else {
            currentHolder?.let {
                if (it is View139Holder) {
                    // The status bar height is added to the style's top padding. With a style top
                    // of 48 px and an 80 px bar the padding is 128; with no style top it is 80.
                    it.backgroundView.setPadding(
                        it.backgroundView.paddingLeft,
                        it.item?.style?.padding?.top?.getPx()?.plus(getStatusBarHeight())
                            ?: getStatusBarHeight(),
                        it.backgroundView.paddingRight,
                        it.item?.style?.padding?.bottom?.getPx() ?: 0
                    )
                } else if (it is ScrollView140Holder) {
                    it.backgroundView.setPadding(
                        it.backgroundView.paddingLeft,
                        getStatusBarHeight(),
                        it.backgroundView.paddingRight,
                        0
                    )
                }
            }
        }
    }

    /**
     * Depth-first search for the first dynamic container whose dynamicAction type is "storyTap". A
     * non-matching container whose action page, or whose current state's container, is a Type139
     * or Type140 returns that page's result even when it is null, so later siblings are not
     * searched. Plain containers return only on a hit.
     */
    fun findStoryTypeDynamicContainer(typedList: List<Type>): Type156DynamicContainerTyped? {
        typedList.forEach {
            when (it) {
                is Type139ViewTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
                is Type140ScrollViewTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
                is Type141ContainerTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
                is Type148ScrollListTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
                is Type156DynamicContainerTyped -> {
                    if (it.dynamicAction?.type == "storyTap") return it
                    when (val page = it.dynamicAction?.page) {
                        is Type139ViewTyped -> {
                            return findStoryTypeDynamicContainer(page.items)
                        }
                        is Type140ScrollViewTyped -> {
                            return findStoryTypeDynamicContainer(page.items)
                        }
                    }
                    val currentState = it.state
                    if (currentState != null) {
                        it.states?.forEach { dynamicState ->
                            if (dynamicState.id == currentState) {
                                when (val page = dynamicState.container) {
                                    is Type139ViewTyped -> {
                                        return findStoryTypeDynamicContainer(page.items)
                                    }
                                    is Type140ScrollViewTyped -> {
                                        return findStoryTypeDynamicContainer(page.items)
                                    }
                                }
                            }
                        }
                    }
                }
                is Type157ZStackContainerTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
                is Type159SkeletonContainerTyped -> findStoryTypeDynamicContainer(it.items)?.let { found -> return found }
            }
        }
        return null
    }

    /**
     * Pre-order walk: each item is tested before its children, so a parent comes before its
     * descendants in outputTypes. formGroupId matters only for VIEW_FORM_ITEM, and other search
     * types still recurse but add nothing.
     */
    fun findStructureElement(
        currentItemsStructure: List<Type>,
        formGroupId: String = "",
        findingViewType: FindingViewType,
        outputTypes: MutableList<Type>
    ) {
        currentItemsStructure.forEach { typeItem ->
            when (findingViewType) {
                FindingViewType.VIEW_FORM_ITEM -> {
                    val form = (typeItem as? Form)
                    // Matching needs an equal formId, and button items are left out, so they never
                    // reach getBody or the form item checks in validate.
                    if (form != null && form.formId == formGroupId && form.type != TrendingType.BUTTON_144.type) {
                        outputTypes.add(typeItem)
                    }
                }
                FindingViewType.VIEW_DYNAMIC_CONTAINER -> {
                    if (typeItem.type == TrendingType.DYNAMIC_CONTAINER_156.type) {
                        outputTypes.add(typeItem)
                    }
                }
                FindingViewType.SKELETON_CONTAINER -> {
                    if (typeItem.type == TrendingType.SKELETON_LOADER_159.type) {
                        outputTypes.add(typeItem)
                    }
                }
                else -> Unit
            }
            continueStructureSearch(typeItem, formGroupId, findingViewType, outputTypes)
        }
    }

    private fun continueStructureSearch(
        typeItem: Type,
        formGroupId: String,
        findingViewType: FindingViewType,
        outputTypes: MutableList<Type>
    ) {
        when (typeItem) {
            is Type139ViewTyped -> findStructureElement(
                typeItem.items,
                formGroupId,
                findingViewType,
                outputTypes
            )
            is Type140ScrollViewTyped -> findStructureElement(
                typeItem.items,
                formGroupId,
                findingViewType,
                outputTypes
            )
            is Type141ContainerTyped -> findStructureElement(
                typeItem.items,
                formGroupId,
                findingViewType,
                outputTypes
            )
            is Type148ScrollListTyped -> findStructureElement(
                typeItem.items,
                formGroupId,
                findingViewType,
                outputTypes
            )
            is Type156DynamicContainerTyped -> {
                // Every state is searched, not only the current one. Each state container goes
                // straight to continueStructureSearch, so that container itself is never tested
                // against the filter, only its children.
                typeItem.states?.forEach { dynamicState ->
                    dynamicState.container?.let {
                        continueStructureSearch(it, formGroupId, findingViewType, outputTypes)
                    }
                }
            }
            is Type157ZStackContainerTyped -> findStructureElement(
                typeItem.items,
                formGroupId, findingViewType,
                outputTypes
            )
            is Type159SkeletonContainerTyped -> findStructureElement(
                typeItem.items,
                formGroupId,
                findingViewType,
                outputTypes
            )
        }
    }


    /**
     * Returns the first Type140ScrollViewTyped in depth-first order. The search descends only into
     * Type139 and Type141 items, so scroll views nested in other types are not found.
     */
    fun find140StructureBlock(
        currentItemsStructure: List<Type>
    ): Type140ScrollViewTyped? {
        currentItemsStructure.forEach { typeItem ->
            if (typeItem is Type140ScrollViewTyped) return typeItem
            if (typeItem is Type139ViewTyped) {
                val result = find140StructureBlock(typeItem.items)
                if (result != null) return result
                return@forEach
            }
            if (typeItem is Type141ContainerTyped) {
                val result = find140StructureBlock(typeItem.items)
                if (result != null) return result
                return@forEach
            }
        }
        return null
    }

    /**
     * Reads the platform dimen resource; getIdentifier gives 0 when it is missing, and a null
     * binding also gives 0.
     */
    fun getStatusBarHeight(): Int {
        val resources = binding?.root?.resources ?: return 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * A tab holder already shown in the list gets the content directly. Otherwise every
     * Type152TabFlexTyped in the adapter has the tab at tabIndex given the items and its url
     * cleared, unless the index is out of range or equals INDEX_ITEMS_FOR_TITLE.
     */
    fun addTabItemContentData(
        tabDataResponseHolder: TabItemResponseHolder,
        contentContainer: LinearLayout?
    ) {
        contentContainer ?: return
        val recyclerView = contentContainer.findViewById<RecyclerView>(R.id.rv)
        val tabElement = recyclerView?.findViewWithTag<View>(TagTabItemWithData())
        val tabData = tabElement?.tag as? TagTabItemWithData
        val tabItemHolder = tabData?.flexTab152Holder
        if (tabItemHolder != null) {
            tabItemHolder.setTabItemContent(tabDataResponseHolder)
            return
        }
        (recyclerView?.adapter as? UniversalAdapter)?.trendingItems?.forEach { typeItem ->
            if (typeItem is Type152TabFlexTyped) {
                if (tabDataResponseHolder.tabIndex < typeItem.tabs.size && tabDataResponseHolder.tabIndex != TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE) {
                    val tab = typeItem.tabs[tabDataResponseHolder.tabIndex]
                    tab.url = null
                    tab.items = tabDataResponseHolder.items
                }
            }
        }
    }

    /**
     * Collects every inline ad view under the root and hands the list to AdInlineView with the
     * flags, all of which default to false.
     */
    protected fun onLifecycleAd(isResume: Boolean = false, isPause: Boolean = false, isDestroy: Boolean = false) {
        val view = binding?.root ?: return
        val lifecycleElements: MutableList<View> = ArrayList()
        findViews(view, "", FindingViewType.VIEW_INLINE_AD, lifecycleElements)
        AdInlineView().onLifecycleAd(lifecycleElements, isResume, isPause, isDestroy)
    }

}
