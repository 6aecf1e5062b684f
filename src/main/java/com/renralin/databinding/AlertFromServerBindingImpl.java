/*
 * Connects a six-view alert layout to six nullable variables and pushes only the changed values
 * onto the views. The views are a title, a subtitle, two text buttons and two progress bars. Each
 * setter stores its value, raises its own bit in mDirtyFlags under a lock and requests a rebind.
 * executeBindings then takes and clears the flags in one step and updates each view whose own bit,
 * or the full-refresh bit 0x40, is set.
 */
package com.renralin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renralin.BR;
import com.renralin.R;

public class AlertFromServerBindingImpl extends AlertFromServerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
        // array size passed below is 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
        sViewsWithIds.put(R.id.leftBtn, 3);
        sViewsWithIds.put(R.id.leftProgress, 4);
        sViewsWithIds.put(R.id.rightBtn, 5);
        sViewsWithIds.put(R.id.rightProgress, 6);
    }

    public AlertFromServerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the views indexed as listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AlertFromServerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes its views in the order leftBtn, leftProgress, rightBtn, rightProgress,
        // subtitle, title, so the slots are passed as 3, 4, 5, 6, 2, 1 rather than in id order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the full-refresh bit so the first binding pass writes every variable, even ones
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 lies above the six variable bits (0x1 to 0x20) and is part of every mask in
                // executeBindings, so it forces all six views to update.
                mDirtyFlags = 0x40L;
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
        // Returns true only for the six ids below; any other id changes nothing and returns false,
        // and a value of the wrong type fails its cast.
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.subtitle == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (BR.leftText == variableId) {
            setLeftText((java.lang.String) variable);
        }
        else if (BR.leftLoad == variableId) {
            setLeftLoad((java.lang.Boolean) variable);
        }
        else if (BR.rightText == variableId) {
            setRightText((java.lang.String) variable);
        }
        else if (BR.rightLoad == variableId) {
            setRightLoad((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Setters only OR their bit in, so several changes before one frame merge into a
            // single binding pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    public void setSubtitle(@Nullable java.lang.String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    public void setLeftText(@Nullable java.lang.String LeftText) {
        this.mLeftText = LeftText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.leftText);
        super.requestRebind();
    }

    public void setLeftLoad(@Nullable java.lang.Boolean LeftLoad) {
        this.mLeftLoad = LeftLoad;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.leftLoad);
        super.requestRebind();
    }

    public void setRightText(@Nullable java.lang.String RightText) {
        this.mRightText = RightText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.rightText);
        super.requestRebind();
    }

    public void setRightLoad(@Nullable java.lang.Boolean RightLoad) {
        this.mRightLoad = RightLoad;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.rightLoad);
        super.requestRebind();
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
        // Reading and clearing under one lock means a concurrent setter either lands in this pass
        // or sets a fresh bit and schedules another.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after setTitle alone the flags are 0x1, so 0x1 & 0x41 is non-zero and the title
        // updates, while 0x1 & 0x42 is 0 and the subtitle is left alone.
        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, mTitle);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, mSubtitle);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftBtn, mLeftText);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightBtn, mRightText);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset leftLoad hides the bar with
            // GONE.
            this.leftProgress.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(mLeftLoad) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.rightProgress.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(mRightLoad) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
