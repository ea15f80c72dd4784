package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velralia.core.data.room.entity.StoryRoom;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the story table: the emojis of the stories row, in insertion order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoryDao_Impl extends StoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StoryRoom> __insertionAdapterOfStoryRoom;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public StoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoryRoom = new EntityInsertionAdapter<StoryRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `story` (`id`,`emotion`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoryRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmotion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmotion());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM story";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StoryRoom story) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoryRoom.insert(story);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Observable<List<StoryRoom>> selectStoriesObservable() {
    final String _sql = "SELECT * FROM story ORDER BY rowid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, false, new String[]{"story"}, new Callable<List<StoryRoom>>() {
      @Override
      public List<StoryRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<StoryRoom> _result = new ArrayList<StoryRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StoryRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityStoryRoom(_cursor);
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

  private StoryRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityStoryRoom(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(cursor, "emotion");
    return new StoryRoom(cursor.getString(_cursorIndexOfId), cursor.getString(_cursorIndexOfEmotion));
  }
}
