package com.renralin.mvvm.main.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet behaviour that can be locked: a locked sheet cannot be dragged.
 */
class MyBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {

    fun setLocked(locked: Boolean) {
        isDraggable = !locked
    }

    companion object {
        fun <V : View> from(view: V): BottomSheetBehavior<V> = BottomSheetBehavior.from(view)
    }
}
