// Stand-in for the AOSP LatinIME keyboard settings screen (not served by Maven Central): lists the
// keyboard's enabled languages and opens the system screen where they are chosen.
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;

/**
 * Unlike the LatinIME settings screen, a host for pages of keyboard preferences, this stub builds
 * one view in code: the enabled languages and a button that opens the system screen where they are
 * chosen.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Keyboard settings");
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        final InputMethodInfo inputMethodInfo = findOwnInputMethod();
        final TextView languagesView = new TextView(this);
        languagesView.setText("Languages: " + getEnabledLanguages(inputMethodInfo));
        root.addView(languagesView);

        final Button languagesButton = new Button(this);
        languagesButton.setText("Choose languages");
        languagesButton.setOnClickListener(v -> {
            final Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
            if (inputMethodInfo != null) {
                intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, inputMethodInfo.getId());
            }
            startActivity(intent);
        });
        root.addView(languagesButton);
        setContentView(root);
    }

    /** This app's input method, or null when the system doesn't list it. */
    private InputMethodInfo findOwnInputMethod() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (final InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /** The display names of the enabled subtypes, the device's language when none is enabled. */
    private String getEnabledLanguages(final InputMethodInfo inputMethodInfo) {
        final StringBuilder languages = new StringBuilder();
        if (inputMethodInfo != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            for (final InputMethodSubtype subtype
                    : imm.getEnabledInputMethodSubtypeList(inputMethodInfo, true)) {
                if (languages.length() > 0) {
                    languages.append(", ");
                }
                languages.append(InputMethodSubtypeCompatUtils.getLocaleObject(subtype).getDisplayName());
            }
        }
        return languages.length() > 0 ? languages.toString()
                : getResources().getConfiguration().getLocales().get(0).getDisplayName();
    }
}
