// Stand-in for the AOSP LatinIME MainKeyboardView (not served by Maven Central): a plain QWERTY
// keyboard of text keys that reports each press to a KeyboardActionListener.
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys here are plain TextViews with click listeners. AOSP MainKeyboardView draws its keys from a
 * loaded keyboard layout and shows key previews and long-press panels of more keys, none of which
 * this stub does.
 */
public final class MainKeyboardView extends LinearLayout {
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final int KEY_HEIGHT_DP = 48;

    private final List<TextView> mLetterKeys = new ArrayList<>();
    private final EmojiPalettesView.DeleteKeyOnTouchListener mDeleteKeyOnTouchListener =
            new EmojiPalettesView.DeleteKeyOnTouchListener();
    private KeyboardActionListener mKeyboardActionListener;
    // One-shot: the next letter is typed in upper case, then the keyboard goes back to lower case
    private boolean mShifted;

    public MainKeyboardView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        for (int row = 0; row < LETTER_ROWS.length; row++) {
            final LinearLayout rowView = newRow();
            if (row == 2) {
                // Shift here is only a one-shot toggle, and this stub has no caps lock, unlike
                // AOSP, where shift can be locked.
                addKey(rowView, "\u21E7", 1.5f).setOnClickListener(v -> setShifted(!mShifted));
            }
            for (final char letter : LETTER_ROWS[row].toCharArray()) {
                final TextView key = addKey(rowView, String.valueOf(letter), 1f);
                key.setOnClickListener(v -> {
                    final String label = key.getText().toString();
                    sendCode(label.codePointAt(0));
                    setShifted(false);
                });
                mLetterKeys.add(key);
            }
            if (row == 2) {
                addKey(rowView, "\u232B", 1.5f).setOnTouchListener(mDeleteKeyOnTouchListener);
            }
        }
        final LinearLayout bottomRow = newRow();
        addKey(bottomRow, "\u263A", 1.5f).setOnClickListener(
                v -> sendCode(Event.CODE_SWITCH_TO_STICKERS));
        addKey(bottomRow, ",", 1f).setOnClickListener(v -> sendCode(','));
        addKey(bottomRow, " ", 5f).setOnClickListener(v -> sendCode(' '));
        addKey(bottomRow, ".", 1f).setOnClickListener(v -> sendCode('.'));
        addKey(bottomRow, "\u23CE", 1.5f).setOnClickListener(v -> sendCode('\n'));
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    public void setShifted(final boolean shifted) {
        mShifted = shifted;
        for (final TextView key : mLetterKeys) {
            final String label = key.getText().toString();
            key.setText(shifted ? label.toUpperCase() : label.toLowerCase());
        }
    }

    private void sendCode(final int code) {
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onCodeInput(code);
        }
    }

    private LinearLayout newRow() {
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(KEY_HEIGHT_DP)));
        return row;
    }

    private TextView addKey(final LinearLayout row, final String label, final float weight) {
        final TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setTextColor(Color.BLACK);
        final GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        key.setBackground(background);
        final LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        params.setMargins(dp(2), dp(3), dp(2), dp(3));
        row.addView(key, params);
        return key;
    }

    private int dp(final int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
