package com.renralin.adapters.items;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the blocks that hold other blocks: failure(deep) and success(deep) carry the rest of
 * the deep path down to the child that answered.
 */
public abstract class ResponseWithDeepBaseFlexHolder extends JavaHolder {

    public ResponseWithDeepBaseFlexHolder(@NonNull View view, @NonNull Function1<String, Unit> openUrl,
                                          @NonNull Function1<String, Unit> onScrollEnded) {
        super(view, openUrl, onScrollEnded);
    }

    public void failure(@NonNull String deep) {}

    public void success(@NonNull String deep) {}
}
