/*
 * Empties local tables one statement at a time. Each clear method runs a fixed DELETE with no
 * arguments through a cached statement, inside its own transaction. clearAll wraps the
 * superclass's clearAll in one outer transaction. The constructor builds all nine statements once
 * from the shared database handle, and every call reuses them. Each clear method takes its
 * statement with acquire, runs it, then gives it back with release, so those calls must always
 * come in pairs.
 */
package com.velralia.core.data.room.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO that empties the user's tables (sign-out, account deletion).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDao_Impl extends CommonDao {
  // Database handle that every statement and transaction in this class goes through; the
  // constructor sets it once and it is never replaced.
  private final RoomDatabase __db;

  // Each SharedSQLiteStatement field compiles its DELETE on first acquire and keeps it for reuse.
  // If the cached one is already in use, Room hands out a fresh one, so two concurrent calls do
  // not share a statement.
  private final SharedSQLiteStatement __preparedStmtOfClearContactFace;

  private final SharedSQLiteStatement __preparedStmtOfClearKeyVal;

  private final SharedSQLiteStatement __preparedStmtOfClearFace;

  private final SharedSQLiteStatement __preparedStmtOfClearCategory;

  private final SharedSQLiteStatement __preparedStmtOfClearEmoji;

  private final SharedSQLiteStatement __preparedStmtOfClearSharedItem;

  private final SharedSQLiteStatement __preparedStmtOfClearLocalSticker;

  private final SharedSQLiteStatement __preparedStmtOfClearEmojiSuggestions;

  private final SharedSQLiteStatement __preparedStmtOfClearContact;

  public CommonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL text; the statement has no placeholders, so nothing is bound
    // before it runs.
    this.__preparedStmtOfClearContactFace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact_face";
        return _query;
      }
    };
    this.__preparedStmtOfClearKeyVal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM keyvalue";
        return _query;
      }
    };
    this.__preparedStmtOfClearFace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM face";
        return _query;
      }
    };
    this.__preparedStmtOfClearCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
    this.__preparedStmtOfClearEmoji = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM emoji";
        return _query;
      }
    };
    this.__preparedStmtOfClearSharedItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shared_item";
        return _query;
      }
    };
    this.__preparedStmtOfClearLocalSticker = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_sticker";
        return _query;
      }
    };
    this.__preparedStmtOfClearEmojiSuggestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM emoji_suggestions";
        return _query;
      }
    };
    this.__preparedStmtOfClearContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact";
        return _query;
      }
    };
  }

  // @Transaction: the nine deletes commit together or not at all.
  @Override
  public void clearAll() {
    // Begun before the superclass call, so any clear method that runs inside it and begins its own
    // transaction nests in this one instead of committing alone.
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and the finally block ends the
      // transaction as a rollback.
      CommonDao_Impl.super.clearAll();
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike; without it the connection would stay inside an open
      // transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void clearContactFace() {
    // Room's guard that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearContactFace.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped; an already empty table deletes zero rows and does
      // not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Both steps sit in finally, so a failed DELETE still rolls back and the statement still
      // goes back to the cache for the next call.
      __db.endTransaction();
      __preparedStmtOfClearContactFace.release(_stmt);
    }
  }

  @Override
  public void clearKeyVal() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearKeyVal.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearKeyVal.release(_stmt);
    }
  }

  @Override
  public void clearFace() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFace.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearFace.release(_stmt);
    }
  }

  @Override
  public void clearCategory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCategory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCategory.release(_stmt);
    }
  }

  @Override
  public void clearEmoji() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEmoji.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEmoji.release(_stmt);
    }
  }

  @Override
  public void clearSharedItem() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSharedItem.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSharedItem.release(_stmt);
    }
  }

  @Override
  public void clearLocalSticker() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLocalSticker.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLocalSticker.release(_stmt);
    }
  }

  @Override
  public void clearEmojiSuggestions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEmojiSuggestions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEmojiSuggestions.release(_stmt);
    }
  }

  // Same acquire, run, release sequence as the other clear methods. Called while another
  // transaction is open on this connection, it commits only when that outer transaction does.
  @Override
  public void clearContact() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearContact.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearContact.release(_stmt);
    }
  }
}
