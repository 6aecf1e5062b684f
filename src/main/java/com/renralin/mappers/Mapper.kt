/*
 * Builds the adapters' block tree from server items in one recursive pass. mapToView or
 * mapToViewFromDeep calls mapItems, which passes each item to map along with its path and its
 * parent's inner width; map then recurses into children, tabs, dynamic states and action pages.
 * Text heights come from textHeight, which relies on the companion's typeface and display metrics.
 * Those companion fields are shared by every Mapper and must be set before mapping, or each text
 * height is 0.
 */
package com.renralin.mappers

import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity

import com.google.gson.Gson
import com.renralin.enums.TrendingType
import com.renralin.extentions.getAppStyles
import com.renralin.extentions.getColor
import com.renralin.extentions.px
import com.renralin.model.DynamicAction
import com.renralin.model.DynamicActionTyped
import com.renralin.model.DynamicStateTyped
import com.renralin.model.FlexTabTyped
import com.renralin.model.FlexType
import com.renralin.model.Form
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type142Media
import com.renralin.model.Type143Content
import com.renralin.model.Type144Button
import com.renralin.model.Type146EditText
import com.renralin.model.Type147Switch
import com.renralin.model.Type148ScrollListTyped
import com.renralin.model.Type149FlexTabsTyped
import com.renralin.model.Type150FlexWebView
import com.renralin.model.Type151FlexLoading
import com.renralin.model.Type152TabFlexTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type157ZStackContainerTyped
import com.renralin.model.Type158ProgressTyped
import com.renralin.model.Type159SkeletonContainerTyped
import com.renralin.model.Type160SlidersTyped
import com.renralin.model.Type161CircleIconsTyped
import com.renralin.model.Type162RateControlTyped
import com.renralin.model.Type164PhoneInput
import com.renralin.model.Type165PhoneCodeInput
import com.renralin.model.Type166InlineAd
import com.renralin.model.TypeTabItemTyped
import com.renralin.model.TrendingItem

/**
 * Turns the server's items into the typed blocks the adapters show. Each block gets its _deep
 * path (its index, then "-index" per level: "0-2-1") and its _width in px: columnWidth twelfths
 * (12 when 0 or missing) of its parent's inner width, less its margins; a container's inner width
 * is its _width less its padding. Media, web views, ads, texts and edit texts (their lines) also
 * get their _height. A 141, 142 or 143 whose style has a shadow becomes the WITH_SHADOW type.
 * Status rows and unknown types stay as they are.
 */
class Mapper(private val screenWidth: Int, private val application: Application, private val gson: Gson) {

    /**
     * Copied into each 150 block's _currentBlockHeight at the moment that block is mapped, so set
     * it before mapping; it is 0 until then.
     */
    var screenHeight: Int = 0
    /**
     * Prefix for relative links in mapLink. It is joined as plain text, so a link "/page" needs a
     * base without a trailing slash.
     */
    var domenUrl: String = ""

    /**
     * A relative link is resolved against domenUrl, the Mars server.
     */
    fun mapLink(deeplink: String, currentPosition: Int): String =
        if (deeplink.isEmpty() || deeplink.contains("://")) deeplink else domenUrl + deeplink

    /**
     * Nulls are dropped before indexing, so for [a, null, b] the paths are "0" and "1". A
     * newWidthForTabs of 0 or below means the screen width is used.
     */
    fun mapToView(items: MutableList<TrendingItem?>, newWidthForTabs: Int = -1): List<Type> =
        mapItems(items.filterNotNull(), "", if (newWidthForTabs > 0) newWidthForTabs else screenWidth)

    /**
     * Maps items as the children at deep of a block whose inner width is containerWidth (the
     * screen's when null).
     */
    fun mapToViewFromDeep(items: List<TrendingItem>, deep: String, containerWidth: Int?): List<Type> =
        mapItems(items, deep, containerWidth ?: screenWidth)

    private fun mapItems(items: List<TrendingItem>?, deep: String, parentWidth: Int): List<Type> =
        items.orEmpty().mapIndexed { index, item -> map(item, if (deep.isEmpty()) "$index" else "$deep-$index", parentWidth) }

    /**
     * Width example: with parentWidth 1080, columnWidth 6 and margins of 24 px each, 1080 * 6 / 12
     * = 540, less 48 gives _width 492. Paddings of 24 px each then leave an inner width of 444 for
     * the children.
     */
    private fun map(item: TrendingItem, deep: String, parentWidth: Int): Type {
        // A columnWidth of 0, below 0 or missing counts as 12, the full parent width.
        val columns = item.style?.columnWidth?.takeIf { it > 0f } ?: 12f
        val margins = (item.style?.margin?.left ?: 0).px + (item.style?.margin?.right ?: 0).px
        // The product is truncated before the margins come off, so 1000 * 5 / 12 = 416.67 gives
        // 416. Margins wider than the share give a negative width, for which textHeight returns 0.
        val width = (parentWidth * columns / 12).toInt() - margins
        val inner = width - (item.style?.padding?.left ?: 0).px - (item.style?.padding?.right ?: 0).px
        // Because this is a lambda, children are mapped only by the types that call it, and mapped
        // again on each call.
        val children = { mapItems(item.items, deep, inner) }
        // Any type not listed here, status rows included, returns the item itself and skips the
        // shared fields set below.
        val typed: FlexType = when (item.type) {
            TrendingType.VIEW_139.type -> Type139ViewTyped(children(), item.ignoreSafeArea, item.isBright)
            TrendingType.SCROLLVIEW_140.type -> Type140ScrollViewTyped(children(), item.ignoreSafeArea, item.ignoreStatusBar)
            TrendingType.CONTAINER_141.type -> Type141ContainerTyped(children(), item.direction)
            // The image falls back to media.image.url. Heights at width 900: circle or square 900,
            // backdrop 506 (truncated), poster 1350, and another shape 675 when widthAd is 4 and
            // heightAd is 3.
            TrendingType.MEDIA_142.type -> Type142Media(
                item.image ?: item.media?.image?.url, item.video, item.shape, item.contentMode, item.averageColor,
                item.autoplay, item.isRecolored, item.isControlsHidden, item.isSeenTrailer
            ).apply { _height = mediaHeight(item, width) }
            TrendingType.CONTENT_143.type -> content(Type143Content(item.title ?: "", item.text), item, width)
            TrendingType.BUTTON_144.type -> Type144Button(item.states, item.state)
            TrendingType.EDIT_TEXT_146.type -> Type146EditText(
                item.inputType, item.hint, item.length, item.value, item.onChange, item.autoKeyboard, item.lines,
                if (item.style?.font?.weight == "bold") Typeface.BOLD else Typeface.NORMAL, item.icon as? String,
                item.isClearButtonVisible, item.dateFormat, item.minDate, item.maxDate
            ).apply { _height = textHeight(" " + "\n ".repeat(maxOf(item.lines, 1) - 1), item.style?.font?.size ?: 17f, tStyle, null, width) }
            // Goes through content(), so a switch gets the item's text, spans and text height the
            // same way a 143 block does.
            TrendingType.SWITCH_147.type -> content(Type147Switch(item.onChange, item.isSelected), item, width)
            TrendingType.SCROLL_LIST_148.type -> Type148ScrollListTyped(children())
            // Each tab's normal and selected blocks share the path "deep-index" and the tab bar's
            // inner width. The tab's action is kept only when it is a string.
            TrendingType.FLEXTABS_149.type -> Type149FlexTabsTyped(item.tabMode, item.items.mapIndexed { index, tab ->
                FlexTabTyped(
                    tab.normal?.let { map(it, "$deep-$index", inner) }, tab.selected?.let { map(it, "$deep-$index", inner) },
                    tab.action as? String, tab.isSelected
                )
            }, item.childrenGroupId)
            // Height is heightAd converted with px, not scaled to the block's width as a 166
            // block's height is.
            TrendingType.FLEX_WEB_VIEW_150.type -> Type150FlexWebView(
                item.url, item.shape, item.heightAd, item.headers, item.cookies, item.loaderType
            ).apply { _height = item.heightAd.px; _currentBlockHeight = screenHeight }
            TrendingType.LOADING_151.type -> Type151FlexLoading(item.url)
            // Every tab's items are mapped at this block's own path, so the first item of each tab
            // gets the same path "deep-0".
            TrendingType.TAB_FLEX_152.type -> Type152TabFlexTyped(item.tabStyle, item.tabs.orEmpty().map { tab ->
                TypeTabItemTyped(tab.title, tab.isSelected, false, tab.url, mapItems(tab.items, deep, inner)).apply { type = tab.type }
            })
            // The action page is mapped at this block's path and inner width. Each state's
            // container gets this block's path and its parent's width, as if it stood in this
            // block's place. States without a dynamicState are dropped.
            TrendingType.DYNAMIC_CONTAINER_156.type -> Type156DynamicContainerTyped(
                action(item.dynamicAction, deep, inner), item.state,
                item.states.mapNotNull { it.dynamicState }.map { state ->
                    DynamicStateTyped(state.id, state.container?.let { map(it, deep, parentWidth) })
                },
                screenWidth
            )
            TrendingType.Z_STACK_157.type -> Type157ZStackContainerTyped(children())
            TrendingType.PROGRESS_158.type -> Type158ProgressTyped(item.progress, item.targetId, item.duration)
            TrendingType.SKELETON_LOADER_159.type -> Type159SkeletonContainerTyped(item.url, children())
            TrendingType.SLIDES_160.type -> Type160SlidersTyped(item.direction, children())
            TrendingType.CIRCLE_ICONS_161.type -> Type161CircleIconsTyped(children())
            // Children of type 163 become bare FlexType blocks, which this filter keeps.
            TrendingType.RATE_CONTROL_162.type ->
                Type162RateControlTyped(item.maxValue, item.value, 0, item.messages, children().filterIsInstance<FlexType>())
            TrendingType.RATE_ITEM_163.type -> FlexType()
            TrendingType.PHONE_INPUT_164.type -> Type164PhoneInput(item.value, item.onChange)
            TrendingType.PHONE_CODE_INPUT_165.type ->
                Type165PhoneCodeInput(item.value, item.onChange, item.autoSubmit, item.autoKeyboard, item.length)
            // Height scales heightAd by width / widthAd: widthAd 320, heightAd 50 and width 960
            // give 150. Without a widthAd, the height is heightAd converted with px.
            TrendingType.INLINE_AD_166.type -> Type166InlineAd(item.image, item.widthAd, item.heightAd).apply {
                _height = if (item.widthAd > 0) width * item.heightAd / item.widthAd else item.heightAd.px
            }
            else -> return item
        }
        return typed.apply {
            // Only 141, 142 and 143 get the offset: a 142 with hasShadow becomes 1142, while a 144
            // with hasShadow stays 144.
            type = if (item.style?.hasShadow == true && item.type in SHADOW_TYPES) item.type + SHADOW_OFFSET else item.type
            id = item.id
            style = item.style
            // A string action is kept as it is, any other value is written back as JSON text, and
            // null stays null.
            action = item.action as? String ?: item.action?.let { gson.toJson(it) }
            analytics = item.analytics
            groupIds = item.groupIds + listOfNotNull(item.groupId)
            onClick = item.onClick
            onScrolledToBottom = item.onScrolledToBottom
            js = item.js
            _width = width
            _deep = deep
            (this as? Form)?.let {
                it.name = item.name
                it.formId = item.formId
                it.isRequired = item.isRequired
            }
        }
    }

    /**
     * The page is mapped with the path and inner width of the 156 block that owns the action; a
     * missing action gives null.
     */
    private fun action(action: DynamicAction?, deep: String, width: Int): DynamicActionTyped? = action?.let {
        DynamicActionTyped(
            it.type, it.transition, it.page?.let { page -> map(page, deep, width) },
            it.progressBar, it.nextPageId, it.prevPageId, it.completion
        )
    }

    /**
     * circle and square are as high as wide, backdrop 16:9, poster 2:3, any other shape takes the
     * item's width:height (16:9 without one).
     */
    private fun mediaHeight(item: TrendingItem, width: Int): Int = when (item.shape) {
        "circle", "square" -> width
        "backdrop" -> width * 9 / 16
        "poster" -> width * 3 / 2
        else -> if (item.widthAd > 0 && item.heightAd > 0) width * item.heightAd / item.widthAd else width * 9 / 16
    }

    /**
     * Text, its font and color (an app color id or "#..."), the "link" attribute and the spans of
     * the attributes that carry a font; _height is the laid-out text's height at _width.
     */
    private fun <T : Type143Content> content(content: T, item: TrendingItem, width: Int): T = content.apply {
        title = item.title ?: ""
        text = item.text
        value = item.value
        icon = item.icon as? String ?: ""
        numberOfLines = item.numberOfLines
        linkAttribute = item.attributes.firstOrNull { it.name == "link" }
        style = item.style
        // Size is in dp, 17 when missing; textHeight converts it using the display metrics.
        tSize = item.style?.font?.size ?: 17f
        tStyle = if (item.style?.font?.weight == "bold") Typeface.BOLD else Typeface.NORMAL
        tColor = color(item.style?.font?.color)
        resultText = SpannableString(text).apply {
            item.attributes.forEach { attribute ->
                val font = attribute.fontValue ?: return@forEach
                // An attribute without a font or a position adds no span.
                val start = attribute.position ?: return@forEach
                val end = start + (attribute.length ?: 0)
                // Out-of-range spans are skipped, not clipped: text of length 10 with position 8
                // and length 5 gives end 13 and no span. A missing length makes end equal start,
                // which is also skipped.
                if (start < 0 || end > length || start >= end) return@forEach
                // The font size is truncated to whole dp, so 15.5 gives 15.
                setSpan(AbsoluteSizeSpan(font.size.toInt(), true), start, end, 0)
                if (font.weight == "bold") setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
                font.color?.let { setSpan(ForegroundColorSpan(color(it)), start, end, 0) }
            }
        }
        setAlign(this)
        // Measured on the spanned text, so larger span fonts raise the height. A null
        // numberOfLines means no line limit.
        _height = textHeight(resultText, tSize, tStyle, numberOfLines, width)
    }

    /**
     * Without app styles, the key goes to getColor with an empty list. A null key gives black.
     */
    private fun color(key: String?): Int = key?.let { application.getAppStyles()?.colors.orEmpty().getColor(it) } ?: Color.BLACK

    companion object {
        private val SHADOW_TYPES = listOf(
            TrendingType.CONTAINER_141.type, TrendingType.MEDIA_142.type, TrendingType.CONTENT_143.type
        )
        private val SHADOW_OFFSET = TrendingType.CONTAINER_141_WITH_SHADOW.type - TrendingType.CONTAINER_141.type

        /**
         * This companion state is shared by all Mapper instances in the process; until the display
         * metrics are set, textHeight returns 0 for every block.
         */
        private var calculationTypeFace: Typeface? = null
        private var displayMetrics: DisplayMetrics? = null

        /** The typeface and display the text heights are measured with (the app's own). */
        fun setCalculationTypeFace(typeface: Typeface?) {
            calculationTypeFace = typeface
        }

        fun setDisplayMetrics(metrics: DisplayMetrics) {
            displayMetrics = metrics
        }

        /**
         * hAlign/vAlign from style.align: left, center, right / top, center, bottom (start and top
         * when missing).
         */
        fun setAlign(content: Type143Content) {
            // Any value other than "center" or "right", including a missing one, gives START.
            // "right" gives END, which follows the layout direction.
            content.hAlign = when (content.style?.align?.horizontal) {
                "center" -> Gravity.CENTER_HORIZONTAL
                "right" -> Gravity.END
                else -> Gravity.START
            }
            content.vAlign = when (content.style?.align?.vertical) {
                "center" -> Gravity.CENTER_VERTICAL
                "bottom" -> Gravity.BOTTOM
                else -> Gravity.TOP
            }
        }

        private fun textHeight(text: CharSequence, size: Float, style: Int, maxLines: Int?, width: Int): Int {
            val metrics = displayMetrics ?: return 0
            if (width <= 0 || text.isEmpty()) return 0
            val paint = TextPaint().apply {
                typeface = Typeface.create(calculationTypeFace, style)
                // Converts dp to px: 17 at density 3.0 gives 51 px.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics)
            }
            // Wraps at the block's _width, which still includes its padding.
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(maxLines ?: Int.MAX_VALUE)
                .build()
            return layout.height
        }
    }
}
