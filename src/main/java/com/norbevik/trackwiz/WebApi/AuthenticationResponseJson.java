/*
 * Gson model of an authentication reply, with a numeric status code and response text;
 * getWasSuccess tests the code.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class AuthenticationResponseJson {

    @SerializedName("StatusCode")
    public int StatusCode;
    @SerializedName("Response")
    public String Response;

    // StatusCode 100 means success.
    public boolean getWasSuccess(){
        return StatusCode == 100;
    }

}
