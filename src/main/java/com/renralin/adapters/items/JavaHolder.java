/*
 * Lets Java holders use the Kotlin ActionStyleBaseFlexHolder without extending it: each holder
 * owns a private Style subclass over the same root view and forwards bind, the item and the style
 * steps to it. Style's view getters and step overrides call back into JavaHolder, so subclasses
 * override getViewForMargin, setMargin and the rest here. JavaHolder's own set* methods then run
 * the base step through Style's baseSet* methods, which go through super so the call does not loop
 * back.
 */
package com.renralin.adapters.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renralin.model.AppStyles;
import com.renralin.model.FlexType;
import com.renralin.model.Type;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the blocks that a deep path ("index-rest") can reach: it styles the block like
 * ActionStyleBaseFlexHolder (whose code does the work, through {@link Style}) and answers the
 * show/hide/remove/insert/json commands for itself. Containers override these to hand the rest
 * of the path on to a child.
 */
public abstract class JavaHolder extends BaseFlexHolder {

    /**
     * Not final, so a subclass may reassign it; scrollEnded reads it at call time.
     */
    protected Function1<String, Unit> onScrollEnded;
    /**
     * Created in the constructor; all style state (the item, the app styles) lives in it, not in
     * this class.
     */
    private final Style style;

    public JavaHolder(@NonNull View view, @NonNull Function1<String, Unit> onScrollEnded) {
        // The openUrl given to the style here ignores its url and returns Unit.
        this(view, url -> Unit.INSTANCE, onScrollEnded);
    }

    public JavaHolder(@NonNull View view, @NonNull Function1<String, Unit> openUrl, @NonNull Function1<String, Unit> onScrollEnded) {
        super(view);
        this.onScrollEnded = onScrollEnded;
        // Style captures JavaHolder.this, so its overrides reach this holder's subclass methods.
        this.style = new Style(view, openUrl);
    }

    /**
     * These five getters feed Style's overrides: a subclass picks which of its views take margin,
     * padding, foreground, background and height.
     */
    @Nullable public abstract ViewGroup getViewForMargin();
    @Nullable public abstract ConstraintLayout getViewForPadding();
    public abstract View getForegroundView();
    public abstract View getBackgroundView();
    @Nullable public abstract LinearLayout getBlock();

    /**
     * Subclasses set this before calling bind, as Switch147Holder does, and scrollEnded reads it
     * back.
     */
    @Nullable public FlexType getItemActionStyled() { return style.getItemActionStyled(); }
    public void setItemActionStyled(@Nullable FlexType item) { style.setItemActionStyled(item); }
    @Nullable public AppStyles getAppStyle() { return style.getAppStyle(); }

    /**
     * Override points: a subclass may replace any step, while the default runs the base step
     * through Style, and Style routes the base class's own calls back here.
     */
    public void setMargin() { style.baseSetMargin(); }
    public void setSize() { style.baseSetSize(); }
    public void setPadding() { style.baseSetPadding(); }
    public void setBackground() { style.baseSetBackground(); }
    public void setShadow() { style.baseSetShadow(); }
    /**
     * Switch147Holder overrides this with an empty body so that no action is attached.
     */
    public void setAction(@NonNull View view, @Nullable String act) { style.baseSetAction(view, act); }

    @Override
    public void bind(@NonNull Type trendingItem, int position) {
        // The style steps that Style runs during bind come back through the overridable methods
        // above.
        style.bind(trendingItem, position);
    }

    /** An empty deep addresses this block itself. */
    public void show(@NonNull String deep, int currentBlockHeight) {
        // A non-empty deep addresses a child, which only container subclasses can reach, so here
        // it is ignored; currentBlockHeight is unused at this level.
        if (deep.isEmpty()) itemView.setVisibility(View.VISIBLE);
    }

    public void hide(@NonNull String deep, int currentBlockHeight) {
        if (deep.isEmpty()) itemView.setVisibility(View.GONE);
    }

    /** A plain block has no children to remove, insert or replace. */
    public void remove(@NonNull String deep, int newBlockHeight, int oldBlockHeight) {}
    public void insertAfter(@NonNull String deep, @NonNull List<Type> items, int newBlockHeight) {}
    public void insertBefore(@NonNull String deep, @NonNull List<Type> items, int newBlockHeight) {}
    public void json(@NonNull String deep, @NonNull List<Type> items, int newBlockHeight, int oldBlockHeight) {}

    /**
     * Sets the block's layout height in pixels to the parent's new height; a missing block or
     * missing layout params leaves it unchanged.
     */
    public void changeHeight(int newParentHeight) {
        LinearLayout block = getBlock();
        if (block == null || block.getLayoutParams() == null) return;
        block.getLayoutParams().height = newParentHeight;
        // requestLayout makes the new height take effect on the next layout pass.
        block.requestLayout();
    }

    /** Reports this block's onScrolledToBottom action, if it has one. */
    public void scrollEnded() {
        FlexType item = getItemActionStyled();
        String action = item == null ? null : item.getOnScrolledToBottom();
        // A null item, null action or empty action sends nothing.
        if (action != null && !action.isEmpty()) onScrollEnded.invoke(action);
    }

    /** The style work of ActionStyleBaseFlexHolder over this holder's views and overrides. */
    private final class Style extends ActionStyleBaseFlexHolder {
        /**
         * Passes the same root view and openUrl, so the base class styles this holder's views.
         */
        Style(View view, Function1<String, Unit> openUrl) { super(view, openUrl); }

        /**
         * Each getter defers to the outer holder, so ActionStyleBaseFlexHolder works on the views
         * the subclass chose.
         */
        @Override public ConstraintLayout getViewForPadding() { return JavaHolder.this.getViewForPadding(); }
        @Override public ViewGroup getViewForMargin() { return JavaHolder.this.getViewForMargin(); }
        @NonNull @Override public View getBackgroundView() { return JavaHolder.this.getBackgroundView(); }
        @NonNull @Override public View getForegroundView() { return JavaHolder.this.getForegroundView(); }
        @Override public LinearLayout getBlock() { return JavaHolder.this.getBlock(); }

        /**
         * When ActionStyleBaseFlexHolder runs a step it lands here and goes to the outer holder,
         * so subclass overrides take part.
         */
        @Override public void setMargin() { JavaHolder.this.setMargin(); }
        @Override public void setSize() { JavaHolder.this.setSize(); }
        @Override public void setPadding() { JavaHolder.this.setPadding(); }
        @Override public void setBackground() { JavaHolder.this.setBackground(); }
        @Override public void setShadow() { JavaHolder.this.setShadow(); }
        @Override public void setAction(@NonNull View view, @Nullable String act) { JavaHolder.this.setAction(view, act); }

        /**
         * These call super so they skip the overrides above. Calling setMargin() instead would
         * bounce back to JavaHolder.setMargin and recurse without end.
         */
        void baseSetMargin() { super.setMargin(); }
        void baseSetSize() { super.setSize(); }
        void baseSetPadding() { super.setPadding(); }
        void baseSetBackground() { super.setBackground(); }
        void baseSetShadow() { super.setShadow(); }
        void baseSetAction(View view, String act) { super.setAction(view, act); }
    }
}
