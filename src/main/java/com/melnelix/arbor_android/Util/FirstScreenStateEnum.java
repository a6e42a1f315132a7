package com.melnelix.arbor_android.Util;

/**
 * Which flow a card or scan screen serves. The value travels as a Bundle int, so each is distinct
 * and none is 0, the value a missing argument reads as.
 */
public enum FirstScreenStateEnum {
    SIGN_UP(1),
    SCAN_MY_CARD(2),
    FINISH_YOUR_CARD(3),
    ADD_CONNECTION_LOGGED_OUT(4),
    ADD_CONNECTION_LOGGED_IN(5),
    EDIT_YOUR_CARD(6),
    ADD_CONNECTION_TO_MEETING(7);

    private final int firstScreenState;

    FirstScreenStateEnum(int firstScreenState) {
        this.firstScreenState = firstScreenState;
    }

    public int getFirstScreenState() {
        return firstScreenState;
    }
}
