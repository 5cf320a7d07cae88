/*
 * Maps one website setting from JSON through Gson and turns its numeric Setting code into a
 * WebsiteSettingEnum.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.WebsiteSettingEnum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebsiteSettings
{
    @SerializedName("IsPublic")
    public Boolean IsPublic;

    /**
     * Setting has no SerializedName, so Gson matches it by field name; it is private and read only
     * through getSettingEnumType.
     */
    @Expose
    private int Setting;


    @SerializedName("Name")
    public String Name;

    @SerializedName("ValueType")
    public int ValueType;

    @SerializedName("ValueString")
    public String ValueString;

    @SerializedName("ValueInt")
    public int ValueInt;

    public WebsiteSettingEnum getSettingEnumType()
    {
        return WebsiteSettingEnum.fromInt(this.Setting);
    }

}
