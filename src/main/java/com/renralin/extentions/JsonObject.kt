/*
 * Copies each given object's members into this one in argument order, so for a repeated key the
 * last value wins.
 */
package com.renralin.extentions

import com.google.gson.JsonObject

import org.json.JSONException

@Throws(JSONException::class)
fun JsonObject.merge(vararg jsonObjects: JsonObject) {
    for (jsonObject in jsonObjects) {
        val keys: Set<String> = jsonObject.keySet()
        for (key in keys) {
            this.add(key, jsonObject[key])
        }
    }
}
