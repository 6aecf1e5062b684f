// Stand-in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx, which no registry
// serves: material's BottomNavigationView with the helpers the app calls, each handed on to it.
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.navigation.NavigationBarMenuView

open class BottomNavigationViewEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BottomNavigationView(context, attrs) {

    /** The position of the selected item in the menu. */
    var currentItem: Int
        get() = (0 until menu.size()).firstOrNull { menu.getItem(it).itemId == selectedItemId } ?: -1
        set(position) {
            selectedItemId = menu.getItem(position).itemId
        }

    private fun itemView(position: Int): NavigationBarItemView? =
        (menuView as? NavigationBarMenuView)?.findItemView(menu.getItem(position).itemId)

    /** Icon size in dp (the view takes one square size). */
    fun setIconSize(width: Float, height: Float) {
        itemIconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxOf(width, height), resources.displayMetrics).toInt()
    }

    fun enableAnimation(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }

    /** Without shifting mode every item shows its label. */
    fun enableShiftingMode(enable: Boolean) {
        labelVisibilityMode = if (enable) LABEL_VISIBILITY_AUTO else LABEL_VISIBILITY_LABELED
    }

    fun enableItemShiftingMode(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }

    fun setIconMarginTop(position: Int, marginTop: Int) {
        val icon = itemView(position)?.findViewById<ImageView>(R.id.navigation_bar_item_icon_view) ?: return
        (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = marginTop
            icon.layoutParams = it
        }
    }

    fun setIconTintList(position: Int, tint: ColorStateList?) {
        itemView(position)?.setIconTintList(tint)
    }

    fun setTextTintList(position: Int, tint: ColorStateList?) {
        itemView(position)?.setTextColor(tint)
    }

    /** Label size in sp, for the selected and the other items alike. */
    fun setTextSize(sp: Float) {
        for (position in 0 until menu.size()) {
            val item = itemView(position) ?: continue
            item.findViewById<TextView>(R.id.navigation_bar_item_small_label_view)?.textSize = sp
            item.findViewById<TextView>(R.id.navigation_bar_item_large_label_view)?.textSize = sp
        }
    }
}
