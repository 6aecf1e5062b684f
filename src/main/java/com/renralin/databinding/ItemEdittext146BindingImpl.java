package com.renralin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renralin.R;

public class ItemEdittext146BindingImpl extends ItemEdittext146Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2–4 are found by ID. Slots 0 and 1 (block, editText) are found through their
        // binding tags, because they carry layout expressions.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.iconEditText, 3);
        sViewsWithIds.put(R.id.iconClearText, 4);
    }

    public ItemEdittext146BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots in total. Indices must match the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemEdittext146BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (com.renralin.views.card.ColumnConstraintLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Clears the mapping tags so they do not remain on the views.
        this.block.setTag(null);
        this.editText.setTag(null);
        setRootTag(root);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, then applied outside it. A concurrent
            // invalidateAll then schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The three adapters run once per invalidateAll, always with constant true, so they are
        // not repeated on later rebinds.
        if ((dirtyFlags & 0x1L) != 0) {
                com.renralin.mvvm.main.base.BindingAdaptersKt.isHighlightColorBrand(this.editText, true);
                com.renralin.mvvm.main.base.BindingAdaptersKt.isHintColorAccent(this.editText, true);
                com.renralin.mvvm.main.base.BindingAdaptersKt.setHandlesColor(this.editText, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
