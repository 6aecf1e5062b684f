/*
 * Binds the dialog layout that has rear and front containers. The public constructor maps the
 * inflated view tree into an eight-slot array, passes seven id-tagged views to the superclass,
 * tags the root with this binding and queues a first rebind. The class declares no variables or
 * observed fields, so mDirtyFlags is its only mutable state. invalidateAll, hasPendingBindings and
 * executeBindings share that state, each under this object's lock.
 */
package com.renralin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public class FragmentDialogRearFrontBindingImpl extends FragmentDialogRearFrontBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // these indices run from 1 to 7 and the array size given to mapBindings must be 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rearContainer, 1);
        sViewsWithIds.put(R.id.bg, 2);
        sViewsWithIds.put(R.id.bgSwipe, 3);
        sViewsWithIds.put(R.id.scroll2, 4);
        sViewsWithIds.put(R.id.cardViewContainer, 5);
        sViewsWithIds.put(R.id.scroll, 6);
        sViewsWithIds.put(R.id.frontContainer, 7);
    }

    public FragmentDialogRearFrontBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills the array by the id table. sIncludes is
        // null because the layout includes no other binding layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDialogRearFrontBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, not in slot order. For
        // example, the bg view from slot 2 goes first and rearContainer from slot 1 goes fifth.
        // The zero means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            , (com.renralin.views.TabObservableScrollViewWithAutoplay) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // The root's plain tag is cleared just above, after mapBindings has read it; setRootTag
        // then stores this binding on the root.
        setRootTag(root);
        // Marks the bindings dirty so that a rebind is queued right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
