/*
 * Checks that the Gson from GsonUtil turns any JSON value found in a string field of UpdateResp's
 * data into text. parse splices raw JSON into the url and info slots, so each test picks the type
 * of the value. Gson never passes a JSON null to a deserializer, so the null rule is tested by
 * calling DeserializerData directly.
 */
package com.cyvatia.xiniu.net;

import static org.junit.Assert.assertEquals;

import com.cyvatia.xiniu.bean.UpdateResp;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import org.junit.Test;

/**
 * String fields of a reply take any JSON value as text (GsonUtil's Gson).
 */
public class DeserializerDataTest {

    private static UpdateResp.DataBean parse(String url, String info) {
        // url and info are inserted without quotes, so the arguments are raw JSON: "12.5" arrives
        // as a number, not a string.
        String json = "{\"success\":true,\"result\":0,\"msg\":\"ok\",\"data\":{\"is_update\":2,\"url\":" + url
                + ",\"info\":" + info + "}}";
        return GsonUtil.INSTANCE.getGson().fromJson(json, UpdateResp.class).getData();
    }

    @Test
    public void objectsAndArraysBecomeCompactText() {
        UpdateResp.DataBean data = parse("{ \"a\" : 1 }", "[1, \"b\"]");

        // Whitespace is dropped in the result: { "a" : 1 } comes back as {"a":1}, and [1, "b"] as
        // [1,"b"].
        assertEquals("{\"a\":1}", data.getUrl());
        assertEquals("[1,\"b\"]", data.getInfo());
    }

    @Test
    public void primitivesBecomeTheirText() {
        UpdateResp.DataBean data = parse("12.5", "true");

        assertEquals("12.5", data.getUrl());
        assertEquals("true", data.getInfo());
    }

    /** Gson itself hands a JSON null to no deserializer, so this rule is checked on its own. */
    @Test
    public void nullBecomesEmptyText() {
        // A context that throws shows that a null is answered without handing anything back to
        // Gson.
        JsonDeserializationContext context = new JsonDeserializationContext() {
            @Override
            public <T> T deserialize(JsonElement json, Type typeOfT) {
                throw new UnsupportedOperationException();
            }
        };

        // A JSON null gives empty text instead of a null field.
        assertEquals("", new DeserializerData().deserialize(JsonNull.INSTANCE, String.class, context));
    }
}
