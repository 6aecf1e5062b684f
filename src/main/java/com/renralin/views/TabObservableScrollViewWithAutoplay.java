package com.renralin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.R;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * The page scroll view. It reports scrolling to its listener, asks for the next page once the end
 * is reached (while loading is allowed), starts the first fully visible video row of the page's
 * list when autoplay is on, stops and releases video rows that leave the viewport and reports ad
 * rows once when they first show. Rows are positions of the first shown RecyclerView with rows
 * inside it: a video row holds a {@code player_wrap} view, an ad row an {@code inlineAdView}.
 */
public class TabObservableScrollViewWithAutoplay extends NestedScrollView implements Scroll {

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);

        void onAutoplay(int position);

        void onStopVideo(int position);

        void onScrollEnded();

        void onRelease(int position);

        void onAdShown(int position);

        void onMediaHidden(int position);

        void onMediaShown(int position);
    }

    private ScrollViewListener scrollViewListener;
    private boolean autoplay;
    private boolean force;
    private boolean canLoad = true;
    private boolean needToLoadFirstAd;
    private int currentAutoplayItemPosition = -1;
    private int maxDisplayHeight = -1;
    private int screenHeight;
    private final Set<Integer> adItems = new HashSet<>();
    private final Set<Integer> autoplayItems = new HashSet<>();
    private RecyclerView watchedList;

    public TabObservableScrollViewWithAutoplay(Context context) {
        super(context);
    }

    public TabObservableScrollViewWithAutoplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    /** While forced (a video the user started), scrolling does not switch the playing row. */
    public void setForce(boolean force) {
        this.force = force;
    }

    /** True when the page is reloaded behind the current screen: the next check picks the row to play anew. */
    public void setBackground(boolean background) {
        if (background) {
            currentAutoplayItemPosition = -1;
            autoplayItems.clear();
        }
    }

    public void setNeedToLoadFirstAd(boolean needToLoadFirstAd) {
        this.needToLoadFirstAd = needToLoadFirstAd;
    }

    public int getCurrentAutoplayItemPosition() {
        return currentAutoplayItemPosition;
    }

    public void onAutoplay(int position) {
        currentAutoplayItemPosition = position;
        if (scrollViewListener != null) scrollViewListener.onAutoplay(position);
    }

    public void canLoad() {
        canLoad = true;
    }

    public void canNotLoad() {
        canLoad = false;
    }

    public void clearAdItems() {
        adItems.clear();
    }

    public void clearAutoplayItems() {
        autoplayItems.clear();
        currentAutoplayItemPosition = -1;
    }

    /** Caps the height counted as visible (a collapsed sheet); -1 removes the cap. */
    public void setMaxDisplayHeight(int maxDisplayHeight) {
        this.maxDisplayHeight = maxDisplayHeight;
    }

    /** The visible height; 0 takes the view's own height. */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Reports the ad rows that show at scroll position t and have not been reported yet. */
    public void calculateAd(int l, int t, int oldl, int oldt) {
        check(t, true, false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener == null) return;
        scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (canLoad && content != null && t + getHeight() >= content.getHeight()) {
            canLoad = false;
            scrollViewListener.onScrollEnded();
        }
        check(t, true, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollViewListener == null) return;
        check(getScrollY(), needToLoadFirstAd, true);
        needToLoadFirstAd = false;
    }

    private int displayHeight() {
        int height = screenHeight > 0 ? screenHeight : getHeight();
        return maxDisplayHeight > 0 ? Math.min(height, maxDisplayHeight) : height;
    }

    private void check(int y, boolean ads, boolean media) {
        RecyclerView list = findList();
        if (list == null || scrollViewListener == null) return;
        // A page's rows may scroll in their own list (a 140 block): its scrolling is checked too.
        if (list != watchedList) {
            watchedList = list;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (recyclerView == watchedList) check(getScrollY(), true, true);
                }
            });
        }
        int bottom = y + displayHeight();
        int toPlay = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            if (position == RecyclerView.NO_POSITION) continue;
            int rowTop = topInContent(row);
            int rowBottom = rowTop + row.getHeight();
            boolean showing = rowBottom > y && rowTop < bottom;
            if (ads && showing && row.findViewById(R.id.inlineAdView) != null && adItems.add(position)) {
                scrollViewListener.onAdShown(position);
            }
            if (!media || row.findViewById(R.id.player_wrap) == null) continue;
            if (showing) {
                if (autoplayItems.add(position)) scrollViewListener.onMediaShown(position);
                if (toPlay == -1 && rowTop >= y && rowBottom <= bottom) toPlay = position;
            } else if (autoplayItems.remove(position)) {
                scrollViewListener.onMediaHidden(position);
                if (position == currentAutoplayItemPosition) {
                    currentAutoplayItemPosition = -1;
                    scrollViewListener.onStopVideo(position);
                }
                scrollViewListener.onRelease(position);
            }
        }
        if (media && autoplay && !force && toPlay != -1 && toPlay != currentAutoplayItemPosition) {
            if (currentAutoplayItemPosition != -1) scrollViewListener.onStopVideo(currentAutoplayItemPosition);
            onAutoplay(toPlay);
        }
    }

    private RecyclerView findList() {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(this);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof RecyclerView && view.getVisibility() == VISIBLE
                    && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) queue.add(group.getChildAt(i));
            }
        }
        return null;
    }

    private int topInContent(View view) {
        int top = 0;
        for (View v = view; v != null && v != this; v = (View) v.getParent()) {
            top += v.getTop();
            if (!(v.getParent() instanceof View)) break;
        }
        return top;
    }
}
