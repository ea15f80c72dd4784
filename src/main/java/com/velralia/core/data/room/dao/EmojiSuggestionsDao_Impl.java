/*
 * Stores per-emoji suggestion text keyed by emoji id and locale, and reads it back either once or
 * as a stream. Locales cross the database boundary as strings through LocaleTypeConverter, both
 * when binding arguments and when mapping rows. Writes go through two adapters built in the
 * constructor, and each write runs in its own transaction. Plain reads run a pooled query and
 * release it at once, while the Flowable reads keep their query and re-run it whenever
 * emoji_suggestions changes. The pattern search matches against both the visible and the hidden
 * suggestion text.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.EmojiSuggestionsRoom;
import com.velralia.core.room.converter.LocaleTypeConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class EmojiSuggestionsDao_Impl extends EmojiSuggestionsDao {
  /**
   * Database shared by both adapters and every query; its invalidation tracker triggers the
   * Flowable re-runs.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for each insert; it binds an entity into the prepared INSERT
   * statement.
   */
  private final EntityInsertionAdapter<EmojiSuggestionsRoom> __insertionAdapterOfEmojiSuggestionsRoom;

  /**
   * Rewrites all four columns of the row whose emoji_id and locale match the entity's own values.
   */
  private final EntityDeletionOrUpdateAdapter<EmojiSuggestionsRoom> __updateAdapterOfEmojiSuggestionsRoom;

  public EmojiSuggestionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmojiSuggestionsRoom = new EntityInsertionAdapter<EmojiSuggestionsRoom>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a conflicting row makes the statement fail and throw instead of replacing
        // the stored row.
        return "INSERT OR ABORT INTO `emoji_suggestions` (`emoji_id`,`locale`,`suggestions`,`suggestions_hidden`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSuggestionsRoom value) {
        // A null field gets bindNull, because bindString does not accept null; positions 1 to 4
        // follow the column list in the query.
        if (value.getEmojiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmojiId());
        }
        // The Locale becomes its language-tag string before binding, which is the form the reads
        // turn back into a Locale with toLocale.
        final String _tmp = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getSuggestions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSuggestions());
        }
        if (value.getSuggestionsHidden() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSuggestionsHidden());
        }
      }
    };
    this.__updateAdapterOfEmojiSuggestionsRoom = new EntityDeletionOrUpdateAdapter<EmojiSuggestionsRoom>(__db) {
      @Override
      public String createQuery() {
        // The SET part also writes the key columns, but they get the entity's own id and locale,
        // the same values the WHERE looks up, so in practice only the two suggestion columns
        // change.
        return "UPDATE OR ABORT `emoji_suggestions` SET `emoji_id` = ?,`locale` = ?,`suggestions` = ?,`suggestions_hidden` = ? WHERE `emoji_id` = ? AND `locale` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSuggestionsRoom value) {
        if (value.getEmojiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmojiId());
        }
        final String _tmp = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getSuggestions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSuggestions());
        }
        if (value.getSuggestionsHidden() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSuggestionsHidden());
        }
        // Primary key (emoji_id, locale) for the WHERE clause
        if (value.getEmojiId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmojiId());
        }
        // Converted a second time rather than reusing _tmp; positions 2 and 6 both come from
        // getLocale().
        final String _tmp_1 = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
  }

  @Override
  public void insert(final EmojiSuggestionsRoom suggestions) {
    // Fails fast when called from inside a suspending transaction, before any blocking write
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back; the exception still reaches the caller.
      __insertionAdapterOfEmojiSuggestionsRoom.insert(suggestions);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran in the try block.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmojiSuggestionsRoom suggestions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here: if no row has this
      // emoji_id and locale, the table stays as it is and no error is raised.
      __updateAdapterOfEmojiSuggestionsRoom.handle(suggestions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<EmojiSuggestionsRoom>> selectEmojiSuggestionsWithQueryFlowable(
      final Locale locale, final String query) {
    // query goes into LIKE unchanged, so any % or _ wildcards come from the caller: "smile" alone
    // matches only a column equal to it, ignoring ASCII case, while "%smile%" matches it anywhere.
    // A row is returned when either suggestion column matches.
    final String _sql = "SELECT * FROM emoji_suggestions WHERE locale = ? AND (suggestions LIKE ? OR suggestions_hidden LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.toLanguageTag(locale);
    // A null tag binds NULL, and locale = NULL is never true in SQL, so the result is always empty
    // in that case.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The same query is bound to both LIKE placeholders; a null query makes both LIKEs yield NULL,
    // so no row passes.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Each change to emoji_suggestions re-runs the callable with the arguments bound above and
    // emits the new list.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji_suggestions"}, new Callable<List<EmojiSuggestionsRoom>>() {
      @Override
      public List<EmojiSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name because SELECT * leaves column positions to the table
          // definition; a missing column throws.
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          // No matching rows gives an empty list rather than null.
          final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiSuggestionsRoom _item;
            final String _tmpEmojiId;
            _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            final Locale _tmpLocale;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            // Each stored tag is mapped back to a Locale row by row, mirroring the conversion used
            // on writes.
            _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
            final String _tmpSuggestions;
            _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            final String _tmpSuggestionsHidden;
            _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<EmojiSuggestionsRoom> selectSuggestionsWithEmojiId(final String emojiId) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE emoji_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emojiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emojiId);
    }
    // Unlike the Flowable reads, this runs the query on the caller's thread and returns the list
    // directly.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
      final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
      final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiSuggestionsRoom _item;
        final String _tmpEmojiId;
        _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
        final Locale _tmpLocale;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Plain reads release the pooled statement right after closing the cursor, as nothing reuses
      // it.
      _statement.release();
    }
  }

  @Override
  public EmojiSuggestionsRoom selectSuggestionsWithEmojiIdAndLocale(final String emojiId,
      final Locale locale) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE emoji_id = ? AND locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emojiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emojiId);
    }
    _argIndex = 2;
    final String _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Both arguments must match; a null emojiId or null locale tag binds NULL and finds nothing.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
      final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
      final EmojiSuggestionsRoom _result;
      // Only the first row is read; when no row matches, the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpEmojiId;
        _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
        final Locale _tmpLocale;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _result = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmojiSuggestionsRoom> selectSuggestionsWithLocale(final Locale locale) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
      final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
      final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiSuggestionsRoom _item;
        final String _tmpEmojiId;
        _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
        final Locale _tmpLocale;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<EmojiSuggestionsRoom>> selectSuggestionsFlowable() {
    // No filter and no ORDER BY, so the emitted list holds every row in whatever order SQLite
    // returns them.
    final String _sql = "SELECT * FROM emoji_suggestions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"emoji_suggestions"}, new Callable<List<EmojiSuggestionsRoom>>() {
      @Override
      public List<EmojiSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiSuggestionsRoom _item;
            final String _tmpEmojiId;
            _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            final Locale _tmpLocale;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLocale);
            _tmpLocale = LocaleTypeConverter.toLocale(_tmp);
            final String _tmpSuggestions;
            _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            final String _tmpSuggestionsHidden;
            _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement stays out of the pool for as long as the Flowable's callable is reachable.
        _statement.release();
      }
    });
  }

  @Override
  public List<String> selectEmojiIdsWithLocale(final Locale locale) {
    final String _sql = "SELECT emoji_id FROM emoji_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same converter as the writes use, so the tag compared here has the form that insert and
    // update stored.
    final String _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is read directly because the query selects a single column; a NULL emoji_id
        // would appear as a null element.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
