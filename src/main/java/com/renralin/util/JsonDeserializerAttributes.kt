/*
 * Builds an Attribute from a JSON object by hand, so its "value" member may be either a string or
 * a nested font object. Name, position and length are read as primitives. Then "value" is tried as
 * a string, falling back to a FlexFont when Gson finds an object. A separate "fontValue" object,
 * when present, overrides the font, and non-object input yields an empty Attribute.
 */
package com.renralin.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renralin.model.Attribute
import com.renralin.model.FlexFont

import java.lang.reflect.Type

class JsonDeserializerAttributes : JsonDeserializer<Attribute?> {
    val gson: Gson
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): Attribute {
        val attribute = Attribute()
        // A null or non-object element skips all parsing and returns a default Attribute.
        val jsonObject: JsonObject? = json as? JsonObject
        if (jsonObject != null) {
            // These keys are required: a missing key makes getAsJsonPrimitive return null and the
            // dereference throw.
            attribute.name = jsonObject.getAsJsonPrimitive("name").asString
            attribute.position = jsonObject.getAsJsonPrimitive("position").asInt
            attribute.length = jsonObject.getAsJsonPrimitive("length").asInt
            try {
                val jsonPrimitive = jsonObject.getAsJsonPrimitive("value")
                if (jsonPrimitive != null && jsonPrimitive.isString) attribute.value = jsonPrimitive.asString
            } catch (ex: ClassCastException) {
                // "value" holds a font object instead of a plain string
                val fontValue = jsonObject.getAsJsonObject("value")
                // Absent font members default to size 0 and null weight and color.
                val font = FlexFont(
                        fontValue.getAsJsonPrimitive("size")?.asFloat ?: 0F,
                        fontValue.getAsJsonPrimitive("weight")?.asString,
                        fontValue.getAsJsonPrimitive("color")?.asString
                )
                attribute.fontValue = font
            }
            // Read after "value", so this object replaces any font taken from "value".
            val fontValue = jsonObject.getAsJsonObject("fontValue")
            if (fontValue != null) {
                val font = FlexFont(
                        fontValue.getAsJsonPrimitive("size")?.asFloat ?: 0F,
                        fontValue.getAsJsonPrimitive("weight")?.asString,
                        fontValue.getAsJsonPrimitive("color")?.asString
                )
                attribute.fontValue = font
            }
        }
        return attribute
    }

    init {
        val builder = GsonBuilder()
        gson = builder.create()
    }
}
