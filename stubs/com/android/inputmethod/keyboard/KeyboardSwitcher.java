// Stand-in for the AOSP LatinIME KeyboardSwitcher (not served by Maven Central): builds the input
// view of LatinIME and switches it between the text keyboard, the sticker grid of the app and the
// sticker search; the views of the app come from LatinIME's Mirror*ViewProvider hooks.
package com.android.inputmethod.keyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;

/**
 * This stub builds its views in code, with one fixed QWERTY layout and a fixed light theme. AOSP
 * KeyboardSwitcher instead inflates its input view and loads keyboard layouts for each subtype and
 * editor, including symbols layouts and a user-selectable keyboard theme, and this stub has none
 * of these.
 */
public final class KeyboardSwitcher {
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private static final int STRIP_HEIGHT_DP = 44;
    private static final int STICKER_LIST_HEIGHT_DP = 72;
    private static final int MAIN_HEIGHT_DP = 4 * 48 + 24;
    private static final String SWITCH_TO_ALPHA_LABEL = "ABC";

    private Context mThemeContext;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    /**
     * Label color and size are fixed here, while AOSP takes the key visual attributes from the
     * keyboard view's theme.
     */
    private final KeyVisualAttributes mKeyVisualAttributes =
            new KeyVisualAttributes(Color.BLACK, 26f);
    private final KeyboardIconsSet mKeyboardIconsSet = new KeyboardIconsSet();

    private SuggestionStripView mSuggestionStripView;
    private MainKeyboardView mMainKeyboardView;
    private View mMirrorGridView;
    private View mMirrorKeyboardStickerListView;
    private View mMirrorKeyboardStickerSearchListView;
    private int mMirrorKeyboardStickerListViewVisibility = View.VISIBLE;
    private boolean mIsStickerGridShown;
    private boolean mIsSearchMode;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public void init(final LatinIME latinIme) {
        mThemeContext = new ContextThemeWrapper(latinIme,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        mIsHardwareAcceleratedDrawingEnabled = ActivityManager.isHighEndGfx();
    }

    /** The text keyboard under the suggestion strip, with the app's views in their places. */
    public View onCreateInputView(final LatinIME latinIme, final View mirrorGridView,
            final View mirrorKeyboardStickerListView, final View mirrorKeyboardStickerSearchListView) {
        final LinearLayout root = new LinearLayout(mThemeContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));

        mSuggestionStripView = new SuggestionStripView(mThemeContext);
        mSuggestionStripView.setListener(latinIme);
        root.addView(mSuggestionStripView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(STRIP_HEIGHT_DP)));

        final FrameLayout stickerListContainer = new FrameLayout(mThemeContext);
        mMirrorKeyboardStickerListView = addDetached(stickerListContainer, mirrorKeyboardStickerListView,
                dp(STICKER_LIST_HEIGHT_DP));
        mMirrorKeyboardStickerSearchListView =
                addDetached(stickerListContainer, mirrorKeyboardStickerSearchListView,
                        dp(STICKER_LIST_HEIGHT_DP));
        root.addView(stickerListContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final FrameLayout mainContainer = new FrameLayout(mThemeContext);
        mMainKeyboardView = new MainKeyboardView(mThemeContext);
        mMainKeyboardView.setKeyboardActionListener(latinIme);
        mainContainer.addView(mMainKeyboardView);
        mMirrorGridView = addDetached(mainContainer, mirrorGridView,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(mainContainer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(MAIN_HEIGHT_DP)));

        mIsSearchMode = false;
        mIsStickerGridShown = false;
        updateVisibilities();
        return root;
    }

    public void setAlphabetKeyboard() {
        mIsSearchMode = false;
        mIsStickerGridShown = false;
        updateVisibilities();
    }

    public void setStickerGrid() {
        mIsSearchMode = false;
        mIsStickerGridShown = true;
        updateVisibilities();
    }

    /** The text keyboard types into the query shown in the strip; the search results replace the sticker list. */
    public void setEmojiSearchMode(final String query) {
        mIsSearchMode = true;
        mIsStickerGridShown = false;
        updateVisibilities();
        mSuggestionStripView.setSearchQuery(query);
    }

    public void setSuggestions(final SuggestedWords suggestedWords) {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setSuggestions(suggestedWords);
        }
    }

    public void resetShift() {
        if (mMainKeyboardView != null) {
            mMainKeyboardView.setShifted(false);
        }
    }

    /** Shows or hides the app's sticker list above the text keyboard. */
    public void setMirrorKeyboardStickerListViewVisibility(final int visibility) {
        mMirrorKeyboardStickerListViewVisibility = visibility;
        updateVisibilities();
    }

    public Context getThemeContext() {
        return mThemeContext;
    }

    public boolean isHardwareAcceleratedDrawingEnabled() {
        return mIsHardwareAcceleratedDrawingEnabled;
    }

    public String getEmojiPalettesSwitchToAlphaLabel() {
        // This label is a fixed string here, while AOSP takes the alphabet key label from the
        // keyboard's localized texts.
        return SWITCH_TO_ALPHA_LABEL;
    }

    public KeyVisualAttributes getEmojiPalettesKeyVisualAtributes() {
        return mKeyVisualAttributes;
    }

    public KeyboardIconsSet getEmojiPalettesKeyboardIcons() {
        return mKeyboardIconsSet;
    }

    private void updateVisibilities() {
        if (mSuggestionStripView == null) {
            return;
        }
        if (!mIsSearchMode) {
            mSuggestionStripView.setSearchQuery(null);
        }
        // The grid covers the strip's row too: it has a toolbar of its own
        mSuggestionStripView.setVisibility(mIsStickerGridShown ? View.GONE : View.VISIBLE);
        mMainKeyboardView.setVisibility(mIsStickerGridShown ? View.GONE : View.VISIBLE);
        setVisibility(mMirrorGridView, mIsStickerGridShown ? View.VISIBLE : View.GONE);
        setVisibility(mMirrorKeyboardStickerListView,
                mIsStickerGridShown || mIsSearchMode ? View.GONE : mMirrorKeyboardStickerListViewVisibility);
        setVisibility(mMirrorKeyboardStickerSearchListView, mIsSearchMode ? View.VISIBLE : View.GONE);
    }

    private static void setVisibility(final View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The app may hand the same view to each new input view: it leaves the old one first. */
    private static View addDetached(final ViewGroup parent, final View view, final int height) {
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private int dp(final int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mThemeContext.getResources().getDisplayMetrics());
    }
}
