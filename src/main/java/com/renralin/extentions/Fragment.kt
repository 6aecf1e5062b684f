/*
 * Walks a view tree depth-first and collects into outputViews each view whose tag marks it as the
 * requested kind: a TagDeepWithData form button or FormData input of the given group, a
 * TagInLineAd view, or a WebView150BlockTag view. The same list is passed to every recursive call,
 * so matches accumulate in tree order. The caller owns the list and must supply it.
 */
package com.renralin.extentions

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.card.MaterialCardView
import com.hbb20.CountryCodePicker
import com.renralin.TagDeepWithData
import com.renralin.TagInLineAd
import com.renralin.WebView150BlockTag
import com.renralin.model.FormData
import com.renralin.views.TabObservableScrollViewWithAutoplay
import com.renralin.views.card.ColumnConstraintLayout

import me.zhanghai.android.materialratingbar.MaterialRatingBar

fun Fragment.findViews(view: View, formGroupId: String = "", findingViewType: FindingViewType, outputViews: MutableList<View>) {
    when (findingViewType) {
        FindingViewType.VIEW_FORM_BUTTON -> {
            (view.tag as? TagDeepWithData)?.let {
                if (it.formData?.formGroupId == formGroupId) outputViews.add(view)
            }
        }
        // Only these input widgets count as form items, and a FormData flagged as a button is
        // skipped even when it sits on one of them.
        FindingViewType.VIEW_FORM_ITEM -> {
            (view.tag as? FormData)?.let { formData ->
                if ((view is EditText ||
                                view is CountryCodePicker ||
                                view is SwitchCompat ||
                                view is MaterialRatingBar) &&
                        formData.formGroupId == formGroupId && !formData.isButton)
                    outputViews.add(view)
            }
        }
        FindingViewType.VIEW_INLINE_AD -> {
            (view.tag as? TagInLineAd)?.let {
                outputViews.add(view)
            }
        }
        FindingViewType.VIEW_WEB_VIEW_150 -> {
            (view.tag as? WebView150BlockTag)?.let {
                outputViews.add(view)
            }
        }
        else -> {

        }
    }
    // The walk descends only into the listed container types. MaterialCardView is excluded even
    // though it is a FrameLayout, so nothing inside a card is collected, and other ViewGroup types
    // are not searched either.
    if ((view is LinearLayout || view is ColumnConstraintLayout || view is CoordinatorLayout
            || view is RelativeLayout || view is ConstraintLayout || view is SwipeRefreshLayout || view is TabObservableScrollViewWithAutoplay
            || view is RecyclerView || view is ScrollView || view is FrameLayout)
            && (view !is MaterialCardView)
    ) {
        (view as ViewGroup).let {
            for (i in 0 until it.childCount) {
                findViews(it.getChildAt(i), formGroupId, findingViewType, outputViews)
            }
        }
    }
}
