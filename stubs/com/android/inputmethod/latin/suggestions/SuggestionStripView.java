// Stand-in for the AOSP LatinIME SuggestionStripView (not served by Maven Central): a row of the
// suggested words, a tap picking one; in emoji search mode the row shows the search query instead.
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestedWords;

public final class SuggestionStripView extends LinearLayout {
    public interface Listener {
        void pickSuggestionManually(SuggestedWords suggestedWords,
                SuggestedWords.SuggestedWordInfo suggestionInfo);

        /** The close key of the search row */
        void onCloseEmojiSearch();
    }

    private static final String SEARCH_HINT = "Search stickers";

    private final LinearLayout mSuggestionsRow;
    private final LinearLayout mSearchRow;
    private final TextView mSearchQueryView;
    private Listener mListener;

    /**
     * With only a Context constructor, unlike the AOSP view with its (Context, AttributeSet)
     * constructor, this one can't be inflated from XML and builds its rows in code.
     */
    public SuggestionStripView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));

        mSuggestionsRow = new LinearLayout(context);
        mSuggestionsRow.setOrientation(HORIZONTAL);
        addView(mSuggestionsRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSearchRow = new LinearLayout(context);
        mSearchRow.setOrientation(HORIZONTAL);
        final TextView closeView = newTextView("\u2715");
        closeView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseEmojiSearch();
            }
        });
        mSearchRow.addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mSearchQueryView = newTextView("");
        mSearchQueryView.setGravity(Gravity.CENTER_VERTICAL);
        mSearchQueryView.setHint(SEARCH_HINT);
        mSearchRow.addView(mSearchQueryView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(mSearchRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSearchRow.setVisibility(GONE);
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    /** One cell per word, the typed word first. */
    public void setSuggestions(final SuggestedWords suggestedWords) {
        // Each word gets an equal-width cell in list order, while the AOSP strip shows only a few
        // and moves the rest to a more-suggestions panel.
        mSuggestionsRow.removeAllViews();
        for (int i = 0; i < suggestedWords.size(); i++) {
            final SuggestedWords.SuggestedWordInfo info = suggestedWords.getInfo(i);
            final TextView wordView = newTextView(info.word);
            wordView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.pickSuggestionManually(suggestedWords, info);
                }
            });
            mSuggestionsRow.addView(wordView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** A null query leaves search mode and shows the suggestions again. */
    public void setSearchQuery(final String query) {
        mSearchRow.setVisibility(query == null ? GONE : VISIBLE);
        mSuggestionsRow.setVisibility(query == null ? VISIBLE : GONE);
        mSearchQueryView.setText(query);
    }

    private TextView newTextView(final String text) {
        final TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
