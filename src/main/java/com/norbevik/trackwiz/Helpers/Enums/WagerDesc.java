/*
 * Holds the description of one wager type: its name, text, horse count and whether it spans
 * several races. The constructor sets all four fields. They are public, so other code can read or
 * change them directly as well as read them through the getters.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public class WagerDesc {


    public String Name;
    public String Desc;
    public int HorseCount;
    public boolean MultipleRaces;

    public WagerDesc(String Name, String Desc, int HorseCount, boolean MultipleRaces) {
        this.Name = Name;
        this.Desc = Desc;
        this.HorseCount = HorseCount;
        this.MultipleRaces = MultipleRaces;
    }

    public String getName() {
        return this.Name;
    }

    public String getDesc() {
        return this.Desc;
    }

    public int getHorseCount() {
        return this.HorseCount;
    }

    public boolean hasMultipleRaces() {
        return this.MultipleRaces;
    }

}
