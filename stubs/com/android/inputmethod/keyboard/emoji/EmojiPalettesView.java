// Stand-in for the AOSP LatinIME EmojiPalettesView (not served by Maven Central): a scrolling grid
// of emoji that types the one tapped, and the touch listener of a delete key that repeats while
// held.
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;

/**
 * This stub shows one fixed list of code-point ranges in a single grid. AOSP EmojiPalettesView
 * loads its emoji from keyboard layouts into category pages with tabs, including a recents page of
 * emoji typed before, and this stub keeps no recents.
 */
public class EmojiPalettesView extends FrameLayout {
    // Faces, gestures, hearts and objects: code points of the Unicode emoji blocks
    private static final int[][] EMOJI_RANGES = {
            {0x1F600, 0x1F64F}, {0x1F44A, 0x1F450}, {0x2764, 0x2764}, {0x1F493, 0x1F49F},
            {0x1F300, 0x1F320}, {0x1F345, 0x1F37F}, {0x1F380, 0x1F393}
    };

    private static final float DEFAULT_LABEL_SIZE_SP = 26f;

    private final GridView mGridView;
    private final EmojiAdapter mAdapter = new EmojiAdapter();
    private KeyboardActionListener mKeyboardActionListener;

    public EmojiPalettesView(final Context context) {
        this(context, null);
    }

    public EmojiPalettesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPalettesView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mGridView = new GridView(context);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setColumnWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.onTextInput(mAdapter.getItem(position));
            }
        });
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Fills the grid, its labels drawn as keyVisualAttr tells when given. The stand-in has no
     * alphabet key of its own (the views around it have one), so switchToAlphaLabel goes unused.
     */
    public void startEmojiPalettes(final String switchToAlphaLabel,
            final KeyVisualAttributes keyVisualAttr, final KeyboardIconsSet iconSet) {
        // The icon set is ignored here as well, while AOSP uses it to draw the palette's own
        // functional keys.
        mAdapter.mKeyVisualAttr = keyVisualAttr;
        mGridView.setAdapter(mAdapter);
    }

    /** Drops the grid's item views until the next start. */
    public void stopEmojiPalettes() {
        mGridView.setAdapter(null);
    }

    private static final class EmojiAdapter extends BaseAdapter {
        private final String[] mEmoji;
        KeyVisualAttributes mKeyVisualAttr;

        EmojiAdapter() {
            int count = 0;
            for (final int[] range : EMOJI_RANGES) {
                count += range[1] - range[0] + 1;
            }
            mEmoji = new String[count];
            int i = 0;
            for (final int[] range : EMOJI_RANGES) {
                for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                    mEmoji[i++] = new String(Character.toChars(codePoint));
                }
            }
        }

        @Override
        public int getCount() {
            return mEmoji.length;
        }

        @Override
        public String getItem(final int position) {
            return mEmoji[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final TextView view = convertView != null ? (TextView) convertView
                    : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    mKeyVisualAttr != null ? mKeyVisualAttr.mLabelSize : DEFAULT_LABEL_SIZE_SP);
            if (mKeyVisualAttr != null) {
                view.setTextColor(mKeyVisualAttr.mTextColor);
            }
            view.setText(mEmoji[position]);
            return view;
        }
    }

    /**
     * Deletes once when the key goes down, then again every REPEAT_INTERVAL_MS after
     * REPEAT_START_DELAY_MS while it stays down.
     */
    public static class DeleteKeyOnTouchListener implements View.OnTouchListener {
        private static final long REPEAT_START_DELAY_MS = 400;
        private static final long REPEAT_INTERVAL_MS = 50;

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private KeyboardActionListener mKeyboardActionListener;

        private final Runnable mRepeatDelete = new Runnable() {
            @Override
            public void run() {
                delete();
                mHandler.postDelayed(this, REPEAT_INTERVAL_MS);
            }
        };

        public void setKeyboardActionListener(final KeyboardActionListener listener) {
            mKeyboardActionListener = listener;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    delete();
                    mHandler.postDelayed(mRepeatDelete, REPEAT_START_DELAY_MS);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    mHandler.removeCallbacks(mRepeatDelete);
                    return true;
                default:
                    return true;
            }
        }

        private void delete() {
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.onCodeInput(Event.CODE_DELETE);
            }
        }
    }
}
