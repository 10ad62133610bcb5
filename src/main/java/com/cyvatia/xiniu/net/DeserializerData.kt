/*
 * Gson adapter that turns any JSON value into a string. An object or array keeps its JSON text, so
 * {"a":1} becomes the text {"a":1}. A JSON null becomes "", and 12 or true become "12" or "true".
 */
package com.cyvatia.xiniu.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 将对象、数组和基本类型统一反序列化为字符串，null 转为空字符串
 */
class DeserializerData : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any {
        return when {
            json.isJsonObject || json.isJsonArray -> {
                json.toString()
            }
            json.isJsonNull -> {
                ""
            }
            else -> json.asString
        }
    }
}
