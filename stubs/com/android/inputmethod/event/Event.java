// Stand-in for the AOSP LatinIME input event (com.android.inputmethod.event.Event), which Maven
// Central does not serve: one key press, either a character or a functional key such as delete.
package com.android.inputmethod.event;

public final class Event {
    public static final int NOT_A_CODE_POINT = -1;

    // Functional keys of the stand-in keyboard (negative, so they never clash with characters)
    public static final int CODE_DELETE = -2;
    public static final int CODE_SWITCH_TO_STICKERS = -3;

    /** The character typed, or NOT_A_CODE_POINT for a functional key. */
    public final int mCodePoint;
    /** The functional key code, or NOT_A_CODE_POINT for a character. */
    public final int mKeyCode;

    private Event(final int codePoint, final int keyCode) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
    }

    /** Negative codes are functional keys, the rest characters. */
    public static Event createEventForCode(final int code) {
        return code < 0 ? new Event(NOT_A_CODE_POINT, code) : new Event(code, NOT_A_CODE_POINT);
    }

    public boolean isFunctionalKeyEvent() {
        return mCodePoint == NOT_A_CODE_POINT;
    }
}
