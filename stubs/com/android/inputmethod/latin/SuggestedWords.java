// Stand-in for the AOSP LatinIME SuggestedWords (not served by Maven Central): the words the
// suggestion strip offers, the word being typed among them.
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(Collections.emptyList());

    private final List<SuggestedWordInfo> mSuggestedWordInfoList;

    public SuggestedWords(final List<SuggestedWordInfo> suggestedWordInfoList) {
        mSuggestedWordInfoList = new ArrayList<>(suggestedWordInfoList);
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public boolean isEmpty() {
        return mSuggestedWordInfoList.isEmpty();
    }

    public SuggestedWordInfo getInfo(final int index) {
        return mSuggestedWordInfoList.get(index);
    }

    public static final class SuggestedWordInfo {
        /** The word as typed so far */
        public static final int KIND_TYPED = 0;
        /** A word that starts with the typed one */
        public static final int KIND_COMPLETION = 1;

        public final String word;
        private final int mKind;

        public SuggestedWordInfo(final String word, final int kind) {
            this.word = word;
            mKind = kind;
        }

        public boolean isKindOf(final int kind) {
            return mKind == kind;
        }

        @Override
        public String toString() {
            return word;
        }
    }
}
