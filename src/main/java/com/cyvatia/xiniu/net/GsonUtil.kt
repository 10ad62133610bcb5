/*
 * Holds one Gson that is built on first read. Every String field goes through DeserializerData,
 * and nulls are written out when serializing.
 */
package com.cyvatia.xiniu.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtil {
    var gson: Gson? = null
        get() {
            if (field == null) {
                field = GsonBuilder()
                    .registerTypeHierarchyAdapter(String::class.java, DeserializerData())
                    .serializeNulls()
                    .create()
            }
            return field
        }
}
