/*
 * Deserializes a State with plain Gson, then fills its dynamicState in two ways. When the state's
 * type matches TrendingType.NONE's, the whole element is also read as a DynamicState. A nested
 * "dynamicState" object, if present, is read afterwards and takes precedence.
 */
package com.renralin.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.renralin.enums.TrendingType
import com.renralin.model.DynamicState
import com.renralin.model.State

import java.lang.reflect.Type

class JsonDeserializerStates : JsonDeserializer<State?> {
    val gson: Gson

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): State {
        var state: State = try {
            gson.fromJson(
                    json,
                    State::class.java
            )
        } catch (ex: JsonSyntaxException) {
            // A syntax error yields a default State instead of propagating.
            State()
        }

        // A failure to read the element as DynamicState is ignored, leaving dynamicState as it
        // was.
        try {
            if (state.type == TrendingType.NONE.type) {
                val dynamicState = gson.fromJson(
                        json,
                        DynamicState::class.java
                )
                state.dynamicState = dynamicState
            }
        } catch (ex: JsonSyntaxException) {
        }

        val jsonObject = json as? JsonObject

        val incomeDynamicState = jsonObject?.getAsJsonObject("dynamicState")

        // Runs last, so a nested object overrides the whole-element DynamicState.
        if (incomeDynamicState != null) {
            val dynamicState = gson.fromJson(
                    incomeDynamicState,
                    DynamicState::class.java
            )
            state.dynamicState = dynamicState
        }

        return state
    }

    init {
        val builder = GsonBuilder()
        gson = builder.create()
    }
}
