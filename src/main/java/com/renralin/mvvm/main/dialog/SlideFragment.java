/*
 * The base class keeps only flags and hooks for the hosting sheet to read, set and call. Most
 * hooks do nothing until a subclass overrides them. setShowingFragment calls setupShowingFragment,
 * and onRefresh and cleanAndRefresh both call refresh.
 */
package com.renralin.mvvm.main.dialog;

import android.view.View;
import com.renralin.model.InsertedObject;
import dagger.android.support.DaggerFragment;

/**
 * Base of every page fragment. A page may sit inside a sliding sheet (RearFrontFragment,
 * KinoDialogFragment), which hands it the sheet's slide and scroll events through these hooks;
 * the flags say how the sheet shows it.
 */
public abstract class SlideFragment extends DaggerFragment {

    /**
     * By default scrolling is on and the page is showing, white and the first dialog; every other
     * flag starts false.
     */
    private boolean scrollEnable = true;
    private boolean showingFragment = true;
    private boolean loaded;
    private boolean loadingNextPage;
    private boolean white = true;
    private boolean firstDialog = true;
    private boolean disabledDismiss;
    private boolean bright;

    public boolean getScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public boolean isShowingFragment() {
        return showingFragment;
    }

    /** Another page was put on top of this one (false), or it is on top again (true). */
    public void setShowingFragment(boolean showingFragment) {
        this.showingFragment = showingFragment;
        // With no view yet, the value is only stored, and setupShowingFragment is not run for it.
        if (getView() != null) setupShowingFragment();
    }

    /**
     * Empty here; a subclass overrides it to apply the showing state to its view.
     */
    public void setupShowingFragment() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoadingNextPage() {
        return loadingNextPage;
    }

    public void setLoadingNextPage(boolean loadingNextPage) {
        this.loadingNextPage = loadingNextPage;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public boolean isFirstDialog() {
        return firstDialog;
    }

    public void setFirstDialog(boolean firstDialog) {
        this.firstDialog = firstDialog;
    }

    public boolean isDisabledDismiss() {
        return disabledDismiss;
    }

    public void setDisabledDismiss(boolean disabledDismiss) {
        this.disabledDismiss = disabledDismiss;
    }

    public boolean isBright() {
        return bright;
    }

    public void setBright(boolean bright) {
        this.bright = bright;
    }

    public void refresh() {
    }

    /**
     * onRefresh and cleanAndRefresh both end in refresh, so overriding refresh alone covers all
     * three calls.
     */
    public void onRefresh() {
        refresh();
    }

    public void cleanAndRefresh() {
        refresh();
    }

    /**
     * KinoDialogFragment calls this with an offset of 1f on resume.
     */
    public void onSlide(View bottomSheet, float slideOffset) {
    }

    public void onSlideDown() {
    }

    public void onSlideExpanded() {
    }

    public void onSlideCollapsed() {
    }

    /**
     * The scroll events from here to onScrollEnded are forwarded by KinoDialogFragment's
     * scroll-view listener.
     */
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
    }

    public void onAutoplay(int position) {
    }

    public void onRelease(int position) {
    }

    public void onStopVideo(int position) {
    }

    public void onScrollEnded() {
    }

    /**
     * Returns false by default, so the base page asks for no load.
     */
    public boolean needLoad() {
        return false;
    }

    public void loadNextPage(String url) {
    }

    public void loadItemTab(String url, int index, int width) {
    }

    /**
     * The header is enabled unless a subclass returns false.
     */
    public boolean enableHeader() {
        return true;
    }

    public void insertDataAfterDeep(InsertedObject insertedObject) {
    }
}
