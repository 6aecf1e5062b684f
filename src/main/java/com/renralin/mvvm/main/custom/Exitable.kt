package com.renralin.mvvm.main.custom

interface Exitable {
    /** True when a back press on this page leaves the app. */
    fun canExit(): Boolean
}
