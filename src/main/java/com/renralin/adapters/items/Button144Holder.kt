/*
 * Renders one stateful button from a Type144Button, whose states list holds a title, icon, style
 * and action for each state, and whose state field names the one shown. bind stores the item, runs
 * the base binding, then setState finds that state by id and redraws the icon or loader, the text,
 * the icon and text constraints, and a background that dims while the container is disabled,
 * before wiring that state's click action. success, failure and returnState move item.state to the
 * current state's successState or failureState id and call setState again, so the item itself
 * records which state is shown. When a formId is set, the container starts disabled and
 * validateForm gets the id later through post.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagDeepWithData
import com.renralin.databinding.ItemButton144Binding
import com.renralin.extentions.dp
import com.renralin.extentions.getColor
import com.renralin.extentions.px
import com.renralin.extentions.setColorFilter
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.extentions.show
import com.renralin.extentions.showOrGone
import com.renralin.extentions.showOrInvisible
import com.renralin.model.FlexBorderRadius
import com.renralin.model.FlexType
import com.renralin.model.FormData
import com.renralin.model.State
import com.renralin.model.Type
import com.renralin.model.Type144Button
import com.renralin.mvvm.main.base.setProgressBarColor
import com.renralin.mvvm.main.custom.ReturnableState
import com.renralin.views.BorderDrawable
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * openUrl and onClick go to the base holder, onScrollEnded is only passed on, and validateForm is
 * called only from setFormGroupId.
 */
class Button144Holder(val binding: ItemButton144Binding,
                      val openUrl: (url: String) -> Unit = {},
                      private val validateForm: (String) -> Unit = {},
                      val onClick: (String) -> Unit = {},
                      onScrollEnded: (String) -> Unit = {}) :
	ResponseBaseFlexHolder(binding.root, openUrl, onClick, onScrollEnded),
	ReturnableState {

	override fun getViewForMargin(): ViewGroup?
		= binding.container
	override fun getViewForPadding(): ConstraintLayout?
		= binding.container
	override fun getForegroundView(): View?
		= binding.container
	override fun getBackgroundView(): View?
		= binding.container
	override fun getBlock(): LinearLayout?
		= binding.block

	var item: Type144Button? = null

	var _position = 0

	// State last drawn by setState. Its successState, failureState and action drive success,
	// failure and setAction, and it keeps its old value when item.state matches no state id.
	var currentState: State? = null
	var width = 0

	override fun bind(trendingItem: Type, position: Int) {
		this._position = position

		// Throws ClassCastException if any other Type reaches this holder.
		item = trendingItem as Type144Button
		setItemActionStyled(item)

		super.bind(trendingItem, position)
		setState()
		setAction()

		var deep = item?._deep ?: ""
		val formId = item?.formId ?: ""

		if (deep.isBlank().not()) {
			// The tag pairs the deep id with this holder and a FormData for formId, so code
			// reading the container tag can reach the holder. A blank deep leaves any earlier tag
			// in place.
			binding.container.tag = TagDeepWithData(deep, this, FormData(formId, "", false, true))
		}

		setFormGroupId()
	}

	override fun setSize() {
		super.setSize()

		var hasTitle = false
		var textSize: Float = 0f
		var maxWidth = 0

		// Every state is measured, not only the current one: textSize keeps the largest font size
		// and maxWidth the widest title. Example: titles measuring 60 and 90 at font size 16 give
		// maxWidth = 90 + 16.px + 8.
		item?.states?.forEach { state ->
			hasTitle = hasTitle || !state.title.isNullOrEmpty()
			val fontSize = state.style?.font?.size ?: getItemActionStyled()?.style?.font?.size
				?: 17f
			textSize = max(fontSize, textSize)
			val isBold = (state.style?.font?.weight ?: "regular") == "bold"
			binding.text.setTypeface(binding.text.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
			val paint = TextPaint()
			// The paint takes the text view's current size, not fontSize, so the measured width
			// follows whatever size the view has at this point.
			paint.textSize = binding.text.textSize
			paint.typeface = Typeface.create(binding.text.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
			maxWidth = max((paint.measureText(state.title ?: "") + fontSize.toInt().px + fontSize / 2).toInt(), maxWidth)
		}

		// With no title in any state, textHeight gets size 1; otherwise it gets the largest font
		// size across states.
		if (hasTitle.not() || textSize <= 0f) {
			binding.textHeight.setTextSize(1f)
		} else {
			binding.textHeight.textSize = textSize
		}

		viewForPadding?.let { block ->
			(block.layoutParams)?.let { params ->
				val currentState = (item?.states ?: return).firstOrNull { state -> state.id == (item?.state
					?: "") }
				val item = item as? FlexType ?: return

				val paddingHorizontal =
					(item.style?.padding?.right ?: 0) + (item.style?.padding?.left ?: 0)
				val paddingVertical =
					(item.style?.padding?.top ?: 0) + (item.style?.padding?.bottom ?: 0)

				// Icon-only button with equal outer sides stays square
				if (item._height + paddingVertical == item._width + paddingHorizontal &&
					hasTitle.not()) {
					// The safe cast above already returned for anything that is not a FlexType, so
					// this !! holds here.
					params.height = (this.item as? FlexType)?._height!!
					val currentState = this.item?.states?.firstOrNull { state -> state.id == (this.item?.state
						?: "") } ?: return
					// Width copies height only when the shown state has no title, which the outer
					// check already requires of every state.
					if (currentState.title.isNullOrEmpty()) {
						params.width = params.height
					}
				} else {
					val columnWidth = item.style?.columnWidth ?: 12f
					// Only a columnWidth of exactly 0 sizes the width from content: horizontal
					// padding plus the widest title plus 8.px. Any other value, including the
					// default of 12, leaves params.width unchanged.
					if (columnWidth == 0f) {
						params.width = paddingHorizontal.px + maxWidth + 8.px
						binding.textHeight.textSize = textSize
					}
				}

			}
		}
	}

	// Padding comes from the styled action's style, not the item's own, and each missing side
	// counts as 0.
	override fun setPadding() {
		val paddingLeft = getItemActionStyled()?.style?.padding?.left ?: 0
		val paddingRight = getItemActionStyled()?.style?.padding?.right ?: 0
		val paddingTop = getItemActionStyled()?.style?.padding?.top ?: 0
		val paddingBottom = getItemActionStyled()?.style?.padding?.bottom ?: 0
		viewForPadding?.setPadding(paddingLeft.px, paddingTop.px, paddingRight.px, paddingBottom.px)
	}

	private fun setFormGroupId() {
		val id = item?.formId ?: ""
		if (id.isEmpty()) return

		// The container stays disabled until other code enables it. validateForm runs in a later
		// main-thread message through post, after bind has returned.
		binding.container.isEnabled = false
		binding.container.post {
			validateForm.invoke(id)
		}
	}

	internal fun setState() {
		// A null item.state counts as "". If no state has that id, nothing is redrawn and
		// currentState keeps its old value.
		val state = item?.states
			?.firstOrNull { state -> state.id == item?.state ?: "" } ?: return

		setIcon(state)
		setText(state)
		setButtonPosition(state)
		setBackground(state)

		// currentState is assigned after the drawing calls, so setAction below reads the new
		// state.
		currentState = state
		// Each state has its own action (or none), so the click follows the state shown.
		setAction()
	}

	private fun setIcon(state: State) {
		val iconToken = state.icon?.image ?: ""
		binding.icon.alpha = 1f
		binding.icon.showOrInvisible(iconToken.isNotEmpty())
		// A loader icon with no title shows the progress spinner instead of an image. A loader
		// with a title falls through and is looked up as an asset like any other token.
		if (iconToken == "loader" && state.title.isNullOrEmpty()) {
			binding.icon.setImageDrawable(null)
			setProgressColor(state)
			binding.progress.show(true)
			return
		} else {
			binding.progress.show(false)
		}

		val advancedIcon =
			(state.style?.font?.size ?: getItemActionStyled()?.style?.font?.size ?: 17f).toInt()

		// The icon is a square sized from the font size, 17 when neither the state nor the styled
		// action gives one.
		binding.icon.layoutParams = ConstraintLayout.LayoutParams(advancedIcon.px, advancedIcon.px)

		val app = binding.icon.context?.applicationContext as? RenraLin

		if (iconToken.isEmpty()) return

		// Tokens are keys into the app's asset files. A missing key gives null and hides the icon,
		// while a file that fails to decode gives an empty GradientDrawable, which stays visible
		// and draws nothing.
		val drawableIcon: Drawable? = app?.assetsFiles?.get(iconToken)?.let {
			Drawable.createFromPath(it.path) ?: GradientDrawable()
		}

		binding.icon.showOrInvisible(drawableIcon != null)

		val color = state.style?.font?.color ?: getItemActionStyled()?.style?.font?.color
		val argb = getAppStyle()?.colors?.getColor(color ?: "") ?: Color.BLACK
		// Alpha is split off: the filter gets the opaque colour and the view alpha carries the
		// transparency, so 0x80FF0000 tints red at alpha 128/255, about 0.5. Without an app style
		// the icon is tinted black.
		val rgb = Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb))
		val alpha: Float = (Color.alpha(argb) / 255f)

		drawableIcon?.setColorFilter(rgb)
		binding.icon.setImageDrawable(drawableIcon)
		binding.icon.alpha = if (alpha in 0f..1f) alpha else 1f
	}

	private fun setText(state: State) {
		val text = state.title ?: ""

		binding.text.showOrGone(text.isNotEmpty())

		// The colour token defaults to "#ffffff", and the colour falls back to Color.WHITE when
		// there is no app style or the lookup gives null.
		val color: String = state.style?.font?.color ?: getItemActionStyled()?.style?.font?.color
		?: "#ffffff"
		val textColor = getAppStyle()?.colors?.getColor(color) ?: Color.WHITE

		val textSize = state.style?.font?.size ?: getItemActionStyled()?.style?.font?.size ?: 17f

		val isBold = (state.style?.font?.weight ?: "regular") == "bold"

		binding.text.setTypeface(binding.text.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
		binding.text.text = text
		// The title doubles as the container's content description, which is empty for an
		// icon-only state.
		binding.container.contentDescription = text
		binding.text.setTextColor(textColor)
		binding.text.setTextSize(textSize)
	}

	private fun setButtonPosition(state: State) {
		val text = state.title ?: ""
		val iconBinding = state.icon?.float ?: ""
		val icon = state.icon?.image ?: ""
		var alignment = state.style?.align?.horizontal ?: "center"

		// Only when text or icon appears alone does contentAlign (the state's first, then the
		// styled action's) override align. With both shown, the packed chain places the pair and
		// bias is not used.
		if (text.isEmpty() && icon.isNotEmpty()) {
			alignment = state.style?.contentAlign?.horizontal
				?: getItemActionStyled()?.style?.contentAlign?.horizontal
						?: alignment
		} else if (text.isNotEmpty() && icon.isEmpty()) {
			alignment = state.style?.contentAlign?.horizontal
				?: getItemActionStyled()?.style?.contentAlign?.horizontal
						?: alignment
		}

		// Any value other than left or right, including "justify", gives bias 0.5.
		val bias = when (alignment) {
			"left" -> 0f
			"right" -> 1f
			else -> 0.5f
		}

		val cs = ConstraintSet()
		// The current constraints are cloned, then the icon's four sides and the text's horizontal
		// ones are cleared and old chains broken, so a recycled view keeps nothing from a previous
		// state.
		cs.clone(binding.container)

		cs.clear(R.id.icon, ConstraintSet.LEFT)
		cs.clear(R.id.icon, ConstraintSet.RIGHT)
		cs.clear(R.id.icon, ConstraintSet.TOP)
		cs.clear(R.id.icon, ConstraintSet.BOTTOM)

		cs.clear(R.id.text, ConstraintSet.LEFT)
		cs.clear(R.id.text, ConstraintSet.RIGHT)

		cs.removeFromHorizontalChain(R.id.text)
		cs.removeFromHorizontalChain(R.id.icon)

		if (text.isNotEmpty() && icon.isNotEmpty()) {
			binding.text.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
			// Only icon.float "right" puts the icon after the text; any other value puts it
			// before.
			if (iconBinding == "right") {
				cs.connect(R.id.text, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
				cs.connect(R.id.text, ConstraintSet.RIGHT, R.id.icon, ConstraintSet.LEFT)

				cs.connect(R.id.icon, ConstraintSet.LEFT, R.id.text, ConstraintSet.RIGHT)
				cs.connect(R.id.icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
				cs.connect(R.id.icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
				cs.connect(R.id.icon,
					ConstraintSet.BOTTOM,
					ConstraintSet.PARENT_ID,
					ConstraintSet.BOTTOM)

				// Packed chain keeps text and icon together as one centred group with 8 px between
				// them. The style is read from the chain's head, the text here.
				cs.setHorizontalChainStyle(R.id.text, ConstraintSet.CHAIN_PACKED)
				cs.setVerticalBias(R.id.icon, 0.5f)
				cs.setMargin(R.id.icon, ConstraintSet.LEFT, 8.px)
			} else {
				cs.connect(R.id.icon, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
				// The 5.px margin set here is replaced by the setMargin call below, so the final
				// gap is 8.px.
				cs.connect(R.id.icon,
					ConstraintSet.RIGHT,
					R.id.text,
					ConstraintSet.LEFT,
					5.px)

				cs.connect(R.id.text, ConstraintSet.LEFT, R.id.icon, ConstraintSet.RIGHT)
				cs.connect(R.id.text,
					ConstraintSet.RIGHT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.RIGHT)

				cs.connect(R.id.icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
				cs.connect(R.id.icon,
					ConstraintSet.BOTTOM,
					ConstraintSet.PARENT_ID,
					ConstraintSet.BOTTOM)

				// The icon is the chain's head in this order, so the packed style is set on it.
				cs.setHorizontalChainStyle(R.id.icon, ConstraintSet.CHAIN_PACKED)
				cs.setVerticalBias(R.id.icon, 0.5f)
				cs.setMargin(R.id.icon, ConstraintSet.RIGHT, 8.px)
			}
		} else if (text.isEmpty() && icon.isNotEmpty()) {
			cs.connect(R.id.icon, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
			cs.connect(R.id.icon,
				ConstraintSet.RIGHT,
				ConstraintSet.PARENT_ID,
				ConstraintSet.RIGHT)

			cs.connect(R.id.icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
			cs.connect(R.id.icon,
				ConstraintSet.BOTTOM,
				ConstraintSet.PARENT_ID,
				ConstraintSet.BOTTOM)

			cs.setHorizontalBias(R.id.icon, bias)
			cs.setVerticalBias(R.id.icon, 0.5f)
		} else if (text.isNotEmpty() && icon.isEmpty()) {
			cs.connect(R.id.text, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
			cs.connect(R.id.text,
				ConstraintSet.RIGHT,
				ConstraintSet.PARENT_ID,
				ConstraintSet.RIGHT)
			cs.setHorizontalBias(R.id.text, bias)

			// Text gravity follows the bias, so wrapped lines line up the same way as the view.
			val textGravity = when (bias) {
				0.5f -> Gravity.CENTER_HORIZONTAL
				1f -> Gravity.END
				else -> Gravity.START
			}

			binding.text.gravity = textGravity
		}

		// With neither title nor icon, only the clearing applies and neither view keeps horizontal
		// constraints.
		cs.applyTo(binding.container)
	}

	private fun setBackground(state: State) {
		// Border colour comes from the first borderAdvanced entry of the state, else of the item,
		// else from the item's borderColor. Missing tokens resolve to transparent.
		val borderColorToken = (state.style?.borderAdvanced ?: item?.style?.borderAdvanced ?: arrayListOf())
			.firstOrNull()?.color
			?: item?.style?.borderColor
		val backgroundColorToken = state.style?.background?.color ?: item?.style?.background?.color

		val borderColor = getAppStyle()?.colors?.getColor(borderColorToken ?: "transparent")
			?: Color.TRANSPARENT

		val backgroundColor =
			getAppStyle()?.colors?.getColor(backgroundColorToken ?: "transparent")
				?: Color.TRANSPARENT

		// A non-zero first borderAdvanced width of the state or item is used as is. Otherwise the
		// item's borderWidth is used, else the styled action's first borderAdvanced width, both
		// through .px, else 0.
		val borderWidth = (state.style?.borderAdvanced ?: item?.style?.borderAdvanced ?: arrayListOf())
			.firstOrNull()?.width?.takeIf { width -> width != 0f }
			?: item?.style?.borderWidth?.px ?: getItemActionStyled()?.style?.borderAdvanced?.firstOrNull()?.width?.px
			?: 0f
		var borderRadius: FlexBorderRadius? = state.style?.borderRadius ?: item?.style?.borderRadius
		var radius = state.style?.cornerRadius ?: item?.style?.cornerRadius ?: -1

		// A cornerRadius of 0 or more replaces borderRadius with four equal corners, clamped to
		// the smaller side: radius 30 on an item of 100 by 20 (after .dp) becomes 20.
		if (radius > -1) {
			val w = (item?._width?.dp ?: 0)
			val h = (item?._height?.dp ?: 0)
			val s = min(w, h)
			if (radius > s) {
				radius = s
			}
			borderRadius = FlexBorderRadius(radius, radius, radius, radius)
		}

		val drawable = BorderDrawable(backgroundColor,
			borderColor,
			borderWidth,
			borderRadius,
			state.style?.borderAdvanced,
			getAppStyle())

		// The disabled copy sets the alpha of both colours to 128 of 255 and keeps the same width
		// and radius.
		val disableDrawable = BorderDrawable(
			ColorUtils.setAlphaComponent(backgroundColor, 128),
			ColorUtils.setAlphaComponent(borderColor, 128),
			borderWidth,
			borderRadius,
			state.style?.borderAdvanced,
			getAppStyle(),
			true)

		(backgroundView)?.background = StateListDrawable().apply {
			// The container is the backgroundView, so while setFormGroupId keeps it disabled, this
			// half-alpha drawable is the one shown.
			addState(intArrayOf(-android.R.attr.state_enabled), disableDrawable)
			addState(intArrayOf(android.R.attr.state_enabled), drawable)
		}
	}

	private fun setAlign(state: State) {
		val alignHorizontal = state.style?.align?.horizontal
			?: item?.style?.align?.horizontal
					?: "justify"

		val alignVertical = state.style?.align?.vertical
			?: item?.style?.align?.vertical
					?: "justify"

		// Only vertical alignment reaches the block. Anything other than top or bottom, including
		// the "justify" default, centres it.
		binding.block.setVerticalGravity(
			when (alignVertical) {
				"top" -> Gravity.TOP
				"bottom" -> Gravity.BOTTOM
				else -> Gravity.CENTER_VERTICAL
			}
		)
	}

	private fun setProgressColor(state: State) {
		// Reads only the state's own font colour; unlike setText, it does not fall back to the
		// styled action.
		val color = state.style?.font?.color ?: "#ffffff"
		val textColor = getAppStyle()?.colors?.getColor(color) ?: Color.WHITE
		binding.progress.setProgressBarColor(textColor)
	}

	private fun setAction() {
		// No action leaves the container unclickable. The click handler adds the item's _deep and
		// formId to the action, so the answer finds this button and its form.
		val action = currentState?.action ?: ""

		if (action.isEmpty()) {
			binding.container.isClickable = false
			return
		} else {
			binding.container.isClickable = true
			// The action string is wrapped in a Ref.ObjectRef and handed to the handler together
			// with this holder.
			binding.container.setOnBlockClickListener(Button144HolderSetActionHandler(Ref.ObjectRef<String>().apply { element = action }, this))
		}
	}

	override fun failure() {
		val states = item?.states ?: return
		// The fallback target is "normal" if such a state exists, else the current successState,
		// else "". A non-null failureState on the current state wins over it. Example: current
		// state with no failureState and states normal and done gives normal.
		val state =
			states.firstOrNull { state -> state.id == "normal" }?.let { "normal" }
				?: currentState?.successState ?: ""
		currentState?.failureState?.let { stateId ->
			item?.state = stateId
		} ?: run {
			item?.state = state
		}
		setState()
	}

	override fun success() {
		val successState = currentState?.successState ?: ""
		val iconToken = currentState?.icon?.image ?: ""

		// Only a state whose icon is the loader moves on success, compared without case; any other
		// state ignores the call. A missing successState gives "", and setState then changes
		// nothing unless some state has that id.
		if (iconToken.lowercase() != "Loader".lowercase()) {
			return
		}

		item?.state = successState
		setState()
	}

	override fun returnState(deep: String) {
		// Goes to the current state's failureState, or "" when there is none, which leaves the
		// views as they are unless some state's id is "".
		item?.let { item ->
			item.state = currentState?.failureState ?: ""
		}
		setState()
	}

	// Empty override: the background is set for each state by setBackground(state) instead.
	override fun setBackground() {
	}


}
