/*
 * Turns a JSON array into a list of TrendingItem, parsing each element with a Gson instance that
 * uses the attribute and state deserializers. Elements that fail to parse, or whose type equals
 * TrendingType.NONE's, are dropped, and non-array input gives an empty list.
 */
package com.renralin.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.renralin.enums.TrendingType
import com.renralin.model.Attribute
import com.renralin.model.State
import com.renralin.model.TrendingItem

import java.lang.reflect.Type

class JsonDeserializerItems : JsonDeserializer<List<TrendingItem>> {
    val gson: Gson
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): List<TrendingItem> {
        if (json != null && json.isJsonArray) {
            val items = json.asJsonArray
            return items.mapNotNull {
                val item = try {
                    // Only JsonSyntaxException is caught, so a malformed element is skipped
                    // instead of failing the whole list.
                    gson.fromJson(
                            it,
                            TrendingItem::class.java
                    )
                } catch (ex: JsonSyntaxException) {
                    null
                }
                return@mapNotNull item?.takeIf {
                    it.type != TrendingType.NONE.type }
            }
        }
        return listOf()
    }

    /**
     * Registering these makes the fromJson call above route Attribute and State values through the
     * custom deserializers.
     */
    init {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(
                object : TypeToken<Attribute>() {}.type,
                JsonDeserializerAttributes()
        )
        builder.registerTypeAdapter(
                object : TypeToken<State>() {}.type,
                JsonDeserializerStates()
        )
        gson = builder.create()
    }
}
