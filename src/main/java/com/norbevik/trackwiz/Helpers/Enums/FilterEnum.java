/*
 * Names list filters by number and supplies the label text for each.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum FilterEnum {
    None(0), Scratched(1), Field6(2), Field12(3);
    private int type;

    FilterEnum(int type) {
        this.type = type;
    }

    /**
     * Codes outside 0 to 3 return null, so callers must check the result before calling getDesc on
     * it.
     */
    public static FilterEnum fromInt(int type) {
        switch (type) {
            case 0:
                return None;
            case 1:
                return Scratched;
            case 2:
                return Field6;
            case 3:
                return Field12;
            default:
                return null;
        }
    }

    //TODO, pull from strings.xml
    public String getDesc() {
        // None has no label and returns an empty string.
        switch (this) {
            case Scratched:
                return "Hide Scratched Horses";
            case Field6:
                return "Show Only Fields of 6 or More";
            case Field12:
                return "Show Only Fields of 12 or More";
            default:
                return "";
        }
    }
}
