/*
 * Each method passes its url straight to SuperApi, plus the JSON body for postComplexUrl. It adds
 * no caching, mapping or error handling, so callers get whatever the API methods return.
 */
package com.renralin.repositories

import com.google.gson.JsonObject
import com.renralin.api.SuperApi

import javax.inject.Inject

class SuperRepo @Inject constructor(private val superApi: SuperApi) {
    fun getData(url: String) = superApi.getData(url)

    fun getDataForTabs(url: String) = superApi.getDataForTabs(url)

    fun getDataAppRoute(url: String) = superApi.getDataAppRoute(url)

    fun getComplexUrl(url: String) = superApi.getComplexUrl(url)

    fun postComplexUrl(url: String, body: JsonObject) = superApi.postComplexUrl(url, body)

    fun getDataFcm(url: String) = superApi.getDataFcm(url)

    fun postDataEmpty(url: String) = superApi.postDataEmpty(url)
}
