package com.renralin.adapters.items;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the form blocks that answer a submit themselves (a button, a rating): failure() and
 * success() tell them how the server answered.
 */
public abstract class ResponseBaseFlexHolder extends JavaHolder {


    public ResponseBaseFlexHolder(@NonNull View view, @NonNull Function1<String, Unit> openUrl,
                                  @NonNull Function1<String, Unit> onClick, @NonNull Function1<String, Unit> onScrollEnded) {
        super(view, openUrl, onScrollEnded);
    }

    public void failure() {}

    public void success() {}
}
