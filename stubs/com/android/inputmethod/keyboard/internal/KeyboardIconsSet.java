// Stand-in for the AOSP LatinIME KeyboardIconsSet (not served by Maven Central): the icons of the
// functional keys, handed by KeyboardSwitcher to the emoji palettes. The stand-in keyboard draws
// its keys as text, so the set holds no icons; callers only pass it on.
package com.android.inputmethod.keyboard.internal;

public final class KeyboardIconsSet {
}
