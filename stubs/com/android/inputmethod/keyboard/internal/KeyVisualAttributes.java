// Stand-in for the AOSP LatinIME KeyVisualAttributes (not served by Maven Central): how key labels
// are drawn, handed by KeyboardSwitcher to the emoji palettes.
package com.android.inputmethod.keyboard.internal;

public final class KeyVisualAttributes {
    public final int mTextColor;
    /** Label size in sp */
    public final float mLabelSize;

    public KeyVisualAttributes(final int textColor, final float labelSize) {
        mTextColor = textColor;
        mLabelSize = labelSize;
    }
}
