package com.cyvatia.xiniu.account

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvatia.xiniu.TestServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The API as a signed-in user sees it. */
internal object Api {

    /** The `data` object of an API reply, sent with [token] in the Authorization header. */
    fun data(method: String, path: String, token: String, form: String? = null): JsonObject {
        val data = JsonParser.parseString(TestServer.request(method, path, form, token)).asJsonObject["data"]
        return if (data.isJsonObject) data.asJsonObject else JsonObject()
    }
}

/** A view of the screen (or of a fragment's view) by id. */
internal fun <T : View> Activity.v(id: Int): T = findViewById(id)

internal fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
