package com.renralin.extentions

/**
 * What Fragment.findViews looks for in a view tree.
 */
enum class FindingViewType {
    VIEW_FORM_BUTTON, VIEW_FORM_ITEM, VIEW_INLINE_AD, VIEW_WEB_VIEW_150, VIEW_DYNAMIC_CONTAINER, SKELETON_CONTAINER
}
