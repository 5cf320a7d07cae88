/*
 * Serializes the runtime object, including subclass fields, into a Gson JsonObject using a default
 * Gson instance.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonRequest {

    public JsonObject toJsonObject() {
        Gson gson = new Gson();
        return (JsonObject)gson.toJsonTree(this);
    }
}
