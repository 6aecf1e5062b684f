/*
 * A thin passthrough over MarsApi. Each method forwards its url, plus the JSON body when posting,
 * and returns the API's result unchanged.
 */
package com.renralin.repositories

import com.google.gson.JsonObject
import com.renralin.api.MarsApi

import javax.inject.Inject

class MarsRepo @Inject constructor(private val marsApi: MarsApi) {
    fun getAppConfig(url: String) = marsApi.getAppConfig(url)

    fun getStringData(url: String) = marsApi.getStringData(url)

    fun postData(url: String, body: JsonObject) = marsApi.postData(url, body)
}
