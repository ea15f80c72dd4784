// Stand-in for the AOSP LatinIME input method service (the app's keyboard is built on a fork of it,
// which Maven Central does not serve): a plain text keyboard with a suggestion strip of the word
// being typed and its completions from the words typed before, the hooks through which the app's
// MirrorIME puts its sticker views into the keyboard, and the emoji search mode that types into a
// sticker search query instead of the editor. It reports typing statistics and the showing of the
// sticker grid as local broadcasts.
package com.android.inputmethod.latin;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LatinIME extends InputMethodService
        implements KeyboardActionListener, SuggestionStripView.Listener {
    public static final String ACTION_STATS_UTILS_ANALYTICS =
            "com.velralia.latinime.action.STATS_UTILS_ANALYTICS";
    public static final String ACTION_MIRROR_STICKER_GRID_DISPLAYED =
            "action_mirror_sticker_grid_displayed";

    private static final int MAX_WORD_LENGTH = 48;
    private static final int MAX_COMPLETIONS = 3;
    private static final int MAX_TYPED_WORDS = 200;

    /** Provides the app's sticker grid, shown in place of the text keyboard. */
    public interface MirrorGridViewProvider {
        View getView();
    }

    /** Provides one of the app's sticker lists shown above the text keyboard. */
    public interface MirrorKeyboardStickerListViewProvider {
        View getView();
    }

    protected final RichInputMethodManager mRichImm = new RichInputMethodManager(this);

    private final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    // Words committed so far, the latest first: the source of completions
    private final LinkedList<String> mTypedWords = new LinkedList<>();
    // Non-null while in emoji search mode
    private StringBuilder mEmojiSearchQuery;

    @Override
    public void onCreate() {
        super.onCreate();
        mKeyboardSwitcher.init(this);
    }

    @Override
    public View onCreateInputView() {
        mEmojiSearchQuery = null;
        return mKeyboardSwitcher.onCreateInputView(this,
                viewOf(getMirrorGridViewProvider()),
                viewOf(getMirrorKeyboardStickerListViewProvider()),
                viewOf(getMirrorKeyboardStickerSearchListViewProvider()));
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        if (!restarting) {
            switchToAlphabet();
        }
        // Straight to the strip, not through showSuggestionStrip: the app's override reads the text typed so far,
        // and a field restarted after sending it is already empty
        mKeyboardSwitcher.setSuggestions(getSuggestedWordsForCurrentWord());
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        leaveEmojiSearchMode();
        super.onFinishInputView(finishingInput);
    }

    // Hooks for the app's views; null where the app has none
    public MirrorGridViewProvider getMirrorGridViewProvider() {
        return null;
    }

    public MirrorKeyboardStickerListViewProvider getMirrorKeyboardStickerListViewProvider() {
        return null;
    }

    public MirrorKeyboardStickerListViewProvider getMirrorKeyboardStickerSearchListViewProvider() {
        return null;
    }

    /** The search query after each change, or null when search mode is left. */
    public void onEmojiSearchQueryChanged(final String query) {
    }

    /** Enter in search mode: search mode ends and the sticker grid shows. */
    public void onEmojiSearchQueryCommited(final String query) {
        mEmojiSearchQuery = null;
        showStickerGrid();
    }

    public void switchToAlphabet() {
        leaveEmojiSearchMode();
        mKeyboardSwitcher.setAlphabetKeyboard();
    }

    public void enableEmojiSearchMode() {
        mEmojiSearchQuery = new StringBuilder();
        mKeyboardSwitcher.setEmojiSearchMode("");
        onEmojiSearchQueryChanged("");
    }

    @Override
    public void onCodeInput(final int code) {
        onEvent(Event.createEventForCode(code));
    }

    @Override
    public void onTextInput(final String text) {
        if (mEmojiSearchQuery != null) {
            mEmojiSearchQuery.append(text);
            onEmojiSearchQueryChanged(mEmojiSearchQuery.toString());
            mKeyboardSwitcher.setEmojiSearchMode(mEmojiSearchQuery.toString());
            return;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            commitCurrentWordIfAny(ic);
            ic.commitText(text, 1);
        }
        showSuggestionStrip(getSuggestedWordsForCurrentWord());
    }

    /** Applies one key press: to the search query in search mode, else to the editor. */
    public void onEvent(final Event event) {
        if (event.mKeyCode == Event.CODE_SWITCH_TO_STICKERS) {
            leaveEmojiSearchMode();
            showStickerGrid();
            return;
        }
        if (mEmojiSearchQuery != null) {
            onSearchEvent(event);
            return;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (event.mKeyCode == Event.CODE_DELETE) {
            deleteBeforeCursor(ic);
        } else if (event.mCodePoint == '\n') {
            commitCurrentWordIfAny(ic);
            final int action = getImeAction();
            if (action != EditorInfo.IME_ACTION_NONE) {
                ic.performEditorAction(action);
            } else {
                ic.commitText("\n", 1);
            }
        } else if (!event.isFunctionalKeyEvent()) {
            if (!isWordCodePoint(event.mCodePoint)) {
                commitCurrentWordIfAny(ic);
            }
            ic.commitText(new String(Character.toChars(event.mCodePoint)), 1);
        }
        showSuggestionStrip(getSuggestedWordsForCurrentWord());
    }

    /** Replaces the word being typed by the one picked, followed by a space. */
    @Override
    public void pickSuggestionManually(final SuggestedWords suggestedWords,
            final SuggestedWords.SuggestedWordInfo suggestionInfo) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        ic.deleteSurroundingText(getCurrentWord(ic).length(), 0);
        ic.commitText(suggestionInfo.word + " ", 1);
        ic.endBatchEdit();
        rememberTypedWord(suggestionInfo.word);
        sendStatsEvent("commit_typed_word", 0);
        showSuggestionStrip(SuggestedWords.EMPTY);
    }

    @Override
    public void onCloseEmojiSearch() {
        leaveEmojiSearchMode();
        showStickerGrid();
    }

    public void showSuggestionStrip(final SuggestedWords suggestedWords) {
        mKeyboardSwitcher.setSuggestions(suggestedWords != null ? suggestedWords : SuggestedWords.EMPTY);
    }

    private void onSearchEvent(final Event event) {
        if (event.mKeyCode == Event.CODE_DELETE) {
            final int length = mEmojiSearchQuery.length();
            if (length > 0) {
                mEmojiSearchQuery.setLength(length - Character.charCount(mEmojiSearchQuery.codePointBefore(length)));
            }
        } else if (event.mCodePoint == '\n') {
            onEmojiSearchQueryCommited(mEmojiSearchQuery.toString());
            return;
        } else if (!event.isFunctionalKeyEvent()) {
            mEmojiSearchQuery.appendCodePoint(event.mCodePoint);
        } else {
            return;
        }
        mKeyboardSwitcher.setEmojiSearchMode(mEmojiSearchQuery.toString());
        onEmojiSearchQueryChanged(mEmojiSearchQuery.toString());
    }

    private void leaveEmojiSearchMode() {
        if (mEmojiSearchQuery != null) {
            mEmojiSearchQuery = null;
            onEmojiSearchQueryChanged(null);
        }
    }

    private void showStickerGrid() {
        mKeyboardSwitcher.resetShift();
        mKeyboardSwitcher.setStickerGrid();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_MIRROR_STICKER_GRID_DISPLAYED));
    }

    /** Deletes the selection, else the character before the cursor, else sends the delete key. */
    private void deleteBeforeCursor(final InputConnection ic) {
        final CharSequence selected = ic.getSelectedText(0);
        int length;
        if (!TextUtils.isEmpty(selected)) {
            length = selected.length();
            ic.commitText("", 1);
        } else {
            final CharSequence before = ic.getTextBeforeCursor(2, 0);
            if (TextUtils.isEmpty(before)) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                length = 1;
            } else {
                length = Character.charCount(Character.codePointBefore(before, before.length()));
                ic.deleteSurroundingText(length, 0);
            }
        }
        sendStatsEvent("backspace_pressed", length);
    }

    private int getImeAction() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        return action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_NONE : action;
    }

    /** A word is complete when a separator follows it: counted and kept for completions. */
    private void commitCurrentWordIfAny(final InputConnection ic) {
        final String word = getCurrentWord(ic);
        if (!word.isEmpty()) {
            rememberTypedWord(word);
            sendStatsEvent("commit_typed_word", 0);
        }
    }

    private void rememberTypedWord(final String word) {
        mTypedWords.remove(word);
        mTypedWords.addFirst(word);
        if (mTypedWords.size() > MAX_TYPED_WORDS) {
            mTypedWords.removeLast();
        }
    }

    /** The word being typed, then the words typed before that start with it. */
    private SuggestedWords getSuggestedWordsForCurrentWord() {
        final InputConnection ic = getCurrentInputConnection();
        final String typedWord = ic != null ? getCurrentWord(ic) : "";
        if (typedWord.isEmpty()) {
            return SuggestedWords.EMPTY;
        }
        final List<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        infos.add(new SuggestedWords.SuggestedWordInfo(typedWord, SuggestedWords.SuggestedWordInfo.KIND_TYPED));
        final Locale locale = mRichImm.getCurrentSubtypeLocale();
        final String typedLowerCase = typedWord.toLowerCase(locale);
        for (final String word : mTypedWords) {
            if (infos.size() > MAX_COMPLETIONS) {
                break;
            }
            final String lowerCase = word.toLowerCase(locale);
            if (lowerCase.startsWith(typedLowerCase) && !lowerCase.equals(typedLowerCase)) {
                infos.add(new SuggestedWords.SuggestedWordInfo(word,
                        SuggestedWords.SuggestedWordInfo.KIND_COMPLETION));
            }
        }
        return new SuggestedWords(infos);
    }

    /** The letters, digits and apostrophes right before the cursor. */
    private static String getCurrentWord(final InputConnection ic) {
        final CharSequence before = ic.getTextBeforeCursor(MAX_WORD_LENGTH, 0);
        if (before == null) {
            return "";
        }
        int start = before.length();
        while (start > 0) {
            final int codePoint = Character.codePointBefore(before, start);
            if (!isWordCodePoint(codePoint)) {
                break;
            }
            start -= Character.charCount(codePoint);
        }
        return before.subSequence(start, before.length()).toString();
    }

    private static boolean isWordCodePoint(final int codePoint) {
        return Character.isLetterOrDigit(codePoint) || codePoint == '\'';
    }

    private void sendStatsEvent(final String event, final int lengthToDelete) {
        final Intent intent = new Intent(ACTION_STATS_UTILS_ANALYTICS).putExtra("event", event);
        if (lengthToDelete > 0) {
            intent.putExtra("length_to_delete", lengthToDelete);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static View viewOf(final MirrorGridViewProvider provider) {
        return provider != null ? provider.getView() : null;
    }

    private static View viewOf(final MirrorKeyboardStickerListViewProvider provider) {
        return provider != null ? provider.getView() : null;
    }
}
