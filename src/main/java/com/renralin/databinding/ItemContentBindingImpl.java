/*
 * Fills ItemContentBinding from an inflated tree with four bound views and runs a rebind cycle
 * that has no expressions to apply. The public constructor maps the tree into four slots and
 * delegates to the private one. The private constructor casts each slot, swaps the root's plain
 * tag for the binding tag and marks the binding dirty.
 */
package com.renralin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public class ItemContentBindingImpl extends ItemContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so container, icon and text take slots 1, 2 and 3.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.text, 3);
    }

    public ItemContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three ids; for example, R.id.text is read back as bindings[3]
        // and cast to TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the root's plain tag after mapping; setRootTag then stores this binding on the
        // root for later bind lookups.
        this.block.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1 instead of the all-ones initial value, so exactly one rebind
        // is requested.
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
            // No variables exist here, so every id is accepted and the value is discarded.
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
            // Clearing under the lock makes hasPendingBindings report false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
