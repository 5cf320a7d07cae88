/*
 * Converts chat message statuses to and from their numeric codes, with Unknown standing for code 0
 * and for any unrecognised number.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum ChatMessageStatus {
    Unknown(0),
    Active(1),
    Pinned(5),
    Hidden(10),
    UserRemoved(11),
    ModRemoved(12);

    private int type;

    ChatMessageStatus(int type) {
        this.type = type;
    }

    /**
     * Repeats the constructor codes in a switch instead of reading the type field, so the two must
     * be kept equal. Unknown falls to default and gives 0, and a null status throws
     * NullPointerException.
     */
    public static int getChatMessageStatusIntValue(ChatMessageStatus status) {
        switch (status) {
            case Active:
                return 1;
            case Pinned:
                return 5;
            case Hidden:
                return 10;
            case UserRemoved:
                return 11;
            case ModRemoved:
                return 12;
            default:
                return 0;
        }
    }

    /**
     * Round-trips with the method above: Pinned gives 5 and fromInt(5) gives Pinned. Unused codes
     * such as 3, and 0 itself, return Unknown.
     */
    public static ChatMessageStatus fromInt(int type) {
        switch (type) {
            case 1:
                return Active;
            case 5:
                return Pinned;
            case 10:
                return Hidden;
            case 11:
                return UserRemoved;
            case 12:
                return ModRemoved;
            default:
                return Unknown;
        }
    }


}
