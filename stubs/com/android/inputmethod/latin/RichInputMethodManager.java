// Stand-in for the AOSP LatinIME RichInputMethodManager (not served by Maven Central): the
// keyboard's view of the system input method manager.
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;

import java.util.Locale;

public final class RichInputMethodManager {
    private final Context mContext;

    RichInputMethodManager(final Context context) {
        mContext = context;
    }

    /** The locale of the subtype the user chose, or the device's locale when none is chosen. */
    public Locale getCurrentSubtypeLocale() {
        final InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodSubtype subtype = imm != null ? imm.getCurrentInputMethodSubtype() : null;
        if (subtype == null || (subtype.getLocale().isEmpty() && subtype.getLanguageTag().isEmpty())) {
            return mContext.getResources().getConfiguration().getLocales().get(0);
        }
        return InputMethodSubtypeCompatUtils.getLocaleObject(subtype);
    }
}
