// Stand-in for the AOSP LatinIME KeyboardActionListener (not served by Maven Central): what the
// keyboard views report their key presses to; LatinIME is one.
package com.android.inputmethod.keyboard;

public interface KeyboardActionListener {
    /** A key press: a character code point, or a negative functional code of Event. */
    void onCodeInput(int code);

    /** A whole text at once, such as an emoji. */
    void onTextInput(String text);
}
