// Stand-in for the AOSP LatinIME InputMethodSubtypeCompatUtils (not served by Maven Central):
// the locale of an input method subtype.
package com.android.inputmethod.compat;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class InputMethodSubtypeCompatUtils {
    private InputMethodSubtypeCompatUtils() {
    }

    /** The subtype's language tag if it has one, else its old-style locale string such as "en_US". */
    public static Locale getLocaleObject(final InputMethodSubtype subtype) {
        final String languageTag = subtype.getLanguageTag();
        if (!TextUtils.isEmpty(languageTag)) {
            return Locale.forLanguageTag(languageTag);
        }
        final String[] parts = subtype.getLocale().split("_", 3);
        switch (parts.length) {
            case 1:
                return new Locale(parts[0]);
            case 2:
                return new Locale(parts[0], parts[1]);
            default:
                return new Locale(parts[0], parts[1], parts[2]);
        }
    }

    /** The BCP 47 tag of the subtype's locale, such as "en-US". */
    public static String getLanguageTag(final InputMethodSubtype subtype) {
        return getLocaleObject(subtype).toLanguageTag();
    }
}
