/*
 * Renders a type 161 row of circular icons. Each child item is created and bound through a
 * FlexAdapter, then laid out with a running left margin. bind stores the item, applies its action
 * style and the base styling, then calls setData, which rebuilds the row from scratch. Children of
 * the CONTENT_143 type are wrapped in a square RelativeLayout whose border drawable has every
 * corner radius set to the full width. Other children are added directly.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.renralin.RenraLin
import com.renralin.R
import com.renralin.adapters.FlexAdapter
import com.renralin.databinding.ItemCircleicons161Binding
import com.renralin.enums.TrendingType
import com.renralin.extentions.getColor
import com.renralin.extentions.getDp
import com.renralin.extentions.getPx
import com.renralin.extentions.margin
import com.renralin.model.FlexBorderRadius
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type161CircleIconsTyped
import com.renralin.views.BorderDrawable

class CircleIcons161Holder(
    val binding: ItemCircleicons161Binding,
    openUrl: (url: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {},
    val validateForm: (formId: String) -> Unit = CircleIcons161HolderValidateFormNoOp,
) : ResponseWithDeepBaseFlexHolder(binding.root, openUrl, onScrollEnded) {
    // Used here only as a factory to create and bind child holders directly, outside any
    // RecyclerView.
    val adapter = FlexAdapter(openUrl = openUrl, app = binding.root.context?.applicationContext as? RenraLin)

    override fun getViewForMargin() = binding.container as ViewGroup

    override fun getViewForPadding() = binding.container

    override fun getForegroundView(): View = View(binding.root.context)

    override fun getBackgroundView(): View = binding.container

    override fun getBlock(): LinearLayout = binding.block

    protected var _position: Int = 0
    protected var item: Type161CircleIconsTyped? = null

    override fun bind(trendingItem: Type, position: Int) {
        this._position = position;
        // Throws ClassCastException if bound with another Type subclass.
        this.item = trendingItem as Type161CircleIconsTyped
        setItemActionStyled(this.item)
        super.bind(trendingItem, position)
        setData(this.item?.items ?: arrayListOf())
    }

    fun setData(items: List<Type>) {
        val parent = binding.parent
        // Clearing first keeps a rebound holder from stacking old children next to new ones.
        parent.removeAllViews()
        // Holds the running offset in pixels and converts it with getDp before margin. Each child
        // advances it by its own width minus 10.getPx(). For example, with 100 px children and
        // 10.getPx() equal to 30, the offsets are 0, 70 and 140.
        var startLeft = 0
        items.forEachIndexed { index, item ->
            val holder = adapter.onCreateViewHolder(parent, item.type)
            holder.bind(item, index)
            val view = holder.itemView

            if (item.type == TrendingType.CONTENT_143.type) {
                val relativeLayout = RelativeLayout(parent.context)
                // The child's width is used for both sides so the wrapper is square. It must be
                // read before the child's width is reset to WRAP_CONTENT below.
                relativeLayout.layoutParams = RelativeLayout.LayoutParams(view.layoutParams.width, view.layoutParams.width)
                val value = (item as? FlexType)?.style?.background?.color ?: "transparent"
                // Falls back to 0 when there is no app style or the lookup yields null.
                val color = appStyle?.colors?.getColor(value) ?: 0
                // Every corner radius equals the full width, giving a fully rounded outline.
                val radius = FlexBorderRadius(
                    view.layoutParams.width,
                    view.layoutParams.width,
                    view.layoutParams.width,
                    view.layoutParams.width
                )
                // Border width comes from the child's first advanced border, or 0 if it has none.
                // The border list passed alongside it belongs to the parent 161 item.
                val borderWidth = ((item as? FlexType)?.style?.borderAdvanced ?: listOf()).firstOrNull()?.width?.toFloat() ?: 0f
                relativeLayout.background = BorderDrawable(color, 0, borderWidth, radius, this.item?.style?.borderAdvanced, appStyle)

                // The child now sizes to its content inside the square wrapper.
                view.layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
                view.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                // Clears the child's own background so only the wrapper's drawable shows.
                view.findViewById<View>(R.id.container)?.setBackgroundColor(Color.TRANSPARENT)

                ((view.layoutParams) as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_IN_PARENT)

                relativeLayout.addView(view)
                relativeLayout.margin(startLeft.getDp())
                // Uses the wrapper width, which equals the child's original width.
                startLeft += relativeLayout.layoutParams.width - 10.getPx()


                parent.addView(relativeLayout)
            } else {
                view.margin(startLeft.getDp())
                startLeft += view.layoutParams.width - 10.getPx()
                parent.addView(view)
            }
        }
    }
}
