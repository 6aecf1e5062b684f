package com.renralin.mvvm.main.base

interface FormFragment {
    /** The fields of the form as a JSON object string. */
    fun getBody(formId: String): String
}
