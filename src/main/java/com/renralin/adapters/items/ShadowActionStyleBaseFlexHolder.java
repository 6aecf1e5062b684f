package com.renralin.adapters.items;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the text blocks: a JavaHolder whose margin view may be a ShadowView that draws the
 * style's shadow.
 */
public abstract class ShadowActionStyleBaseFlexHolder extends JavaHolder {


    public ShadowActionStyleBaseFlexHolder(@NonNull View view, @NonNull Function1<String, Unit> openUrl,
                                           @NonNull Function1<String, Unit> onClick, @NonNull Function1<String, Unit> onScrollEnded) {
        super(view, openUrl, onScrollEnded);
    }
}
