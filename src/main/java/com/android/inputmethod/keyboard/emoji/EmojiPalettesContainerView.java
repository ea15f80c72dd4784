/*
 * Delays creating the emoji palettes view until this container is first made visible, then adds it
 * as its only child and replays settings stored earlier. Each setter and startEmojiPalettes saves
 * its arguments in fields and forwards them at once only if the child already exists, so calls
 * made before first show are not lost.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.R;

public class EmojiPalettesContainerView extends FrameLayout {

    private EmojiPalettesView mEmojiPalettesView;
    private boolean isHardwareAcceleratedDrawingEnabled = false;
    private KeyboardActionListener mKeyboardActionListener = null;

    // Settings kept until the palettes view is inflated on first show
    private String mSwitchToAlphaLabel = null;
    private KeyVisualAttributes mKeyVisualAttr = null;
    private KeyboardIconsSet mIconSet = null;

    public EmojiPalettesContainerView(Context context) {
        super(context);
        constructor();
    }

    public EmojiPalettesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    public EmojiPalettesContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constructor();
    }

    /**
     * Called by all three constructors; its body is empty, so construction does no setup.
     */
    private void constructor() {
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);

        // The null check means inflation happens once; hiding and showing again reuses the same
        // child.
        if (visibility == View.VISIBLE && mEmojiPalettesView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied and addView gives it the FrameLayout default params.
            mEmojiPalettesView = (EmojiPalettesView) inflater.inflate(R.layout.emoji_palettes_view, null);
            addView(mEmojiPalettesView);
            // The drawing flag and listener are applied before startEmojiPalettes, which gets the
            // last saved start arguments, or nulls if start was never called.
            mEmojiPalettesView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
            mEmojiPalettesView.setKeyboardActionListener(mKeyboardActionListener);
            mEmojiPalettesView.startEmojiPalettes(mSwitchToAlphaLabel, mKeyVisualAttr, mIconSet);
        }
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        isHardwareAcceleratedDrawingEnabled = enabled;
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.setHardwareAcceleratedDrawingEnabled(enabled);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.setKeyboardActionListener(listener);
        }
    }

    /**
     * Before first show there is no child, so a stop call is dropped rather than remembered,
     * unlike start.
     */
    public void stopEmojiPalettes() {
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.stopEmojiPalettes();
        }
    }

    public void startEmojiPalettes(final String switchToAlphaLabel,
            final KeyVisualAttributes keyVisualAttr, final KeyboardIconsSet iconSet) {
        mSwitchToAlphaLabel = switchToAlphaLabel;
        mKeyVisualAttr = keyVisualAttr;
        mIconSet = iconSet;
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.startEmojiPalettes(switchToAlphaLabel, keyVisualAttr, iconSet);
        }
    }
}
