package com.renralin.extentions

import androidx.lifecycle.MutableLiveData

/**
 * A null receiver gets a new instance with no value, and built is ignored. Otherwise built is set
 * as the value of the existing instance.
 */
fun <T: Any> MutableLiveData<T>?.default(built: T): MutableLiveData<T> {
    return if (this == null) {
        MutableLiveData<T>()
    } else {
        this.value = built
        this
    }
}
