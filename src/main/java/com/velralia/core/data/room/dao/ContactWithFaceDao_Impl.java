/*
 * Exposes contacts joined with their active face as lists that re-emit whenever the contact,
 * contact_face or face table changes. Each method builds a pooled query once and hands RxRoom a
 * callable that runs it. The callable reads every cursor row into a ContactWithFaceRoom. One
 * method lists every contact in stored order; the other keeps contacts at or above a minimum
 * score, ranks them by score and caps the row count. All runs of a callable share its prepared
 * query, which goes back to the pool only when that callable is finalized.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.velralia.core.data.room.entity.ContactWithFaceRoom;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ContactWithFaceDao_Impl extends ContactWithFaceDao {
  /**
   * Database that every query runs against; its invalidation tracker drives the re-emissions.
   */
  private final RoomDatabase __db;

  public ContactWithFaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Observable<List<ContactWithFaceRoom>> selectAllContactsWithFaceObservable() {
    // The face_status = 1 test sits in the join condition rather than a WHERE clause, so contacts
    // with no active face link still appear, with all face columns NULL. A contact linked to two
    // faces with status 1 appears twice. Face columns get a face_ prefix because contact and face
    // both have id, name and version.
    final String _sql = "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id ORDER BY contact.`order` ASC";
    // Zero bind arguments; the statement comes from a shared pool and must be handed back with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction wraps each run. The three table names make any write to those
    // tables re-run the callable and emit a fresh list.
    return RxRoom.createObservable(__db, false, new String[]{"contact","contact_face","face"},new Callable<List<ContactWithFaceRoom>>() {
      @Override
      public List<ContactWithFaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by the aliased names once per run; a missing column throws
          // instead of reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhotoThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_uri");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfFaceIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "face_icon_url");
          final int _cursorIndexOfFaceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_version");
          final int _cursorIndexOfFaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "face_name");
          final int _cursorIndexOfFaceIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "face_is_editable");
          final int _cursorIndexOfFaceIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "face_is_local");
          // getCount presizes the list to the row count; an empty contact table yields an empty
          // list, not null.
          final List<ContactWithFaceRoom> _result = new ArrayList<ContactWithFaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactWithFaceRoom _item;
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfId);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfName);
            final String _tmpContactPhotoThumbnailUri;
            _tmpContactPhotoThumbnailUri = _cursor.getString(_cursorIndexOfPhotoThumbnailUri);
            final String _tmpContactPhotoUri;
            _tmpContactPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfVersion);
            final String _tmpFaceId;
            // For a contact without an active face the LEFT JOINs leave these columns NULL, and
            // getString returns null for each.
            _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            final String _tmpFaceIconUrl;
            _tmpFaceIconUrl = _cursor.getString(_cursorIndexOfFaceIconUrl);
            final String _tmpFaceVersion;
            _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            final String _tmpFaceName;
            _tmpFaceName = _cursor.getString(_cursorIndexOfFaceName);
            final boolean _tmpFaceIsEditable;
            final int _tmp;
            // SQLite stores booleans as integers, and a NULL from the join reads as 0, so a
            // contact without a face gets false for both flags.
            _tmp = _cursor.getInt(_cursorIndexOfFaceIsEditable);
            _tmpFaceIsEditable = _tmp != 0;
            final boolean _tmpFaceIsLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFaceIsLocal);
            _tmpFaceIsLocal = _tmp_1 != 0;
            // Version is passed before the two photo URIs, which differs from the column order
            // above, so keep this argument order aligned with the constructor.
            _item = new ContactWithFaceRoom(_tmpContactId,_tmpContactName,_tmpContactVersion,_tmpContactPhotoThumbnailUri,_tmpContactPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceIsEditable,_tmpFaceIsLocal);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws; the statement
          // itself is kept for the next emission.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<ContactWithFaceRoom>> selectTopContactsWithFaceObservable(final long minScore,
      final long limit) {
    // Rows are ranked by score, highest first, with stored order breaking ties, and only contacts
    // at or above minScore pass. Example: scores 9, 5, 5, 2 with minScore 5 and limit 2 give the 9
    // and whichever 5 comes first by order. LIMIT counts joined rows, so a duplicated contact uses
    // two slots; in SQLite a negative limit removes the cap.
    final String _sql = "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id WHERE contact.score >= ? ORDER BY contact.score DESC, contact.`order` ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound once here, so every re-emission reuses the same minScore and limit.
    _statement.bindLong(_argIndex, minScore);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createObservable(__db, false, new String[]{"contact","contact_face","face"},new Callable<List<ContactWithFaceRoom>>() {
      @Override
      public List<ContactWithFaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhotoThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_uri");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfFaceIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "face_icon_url");
          final int _cursorIndexOfFaceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_version");
          final int _cursorIndexOfFaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "face_name");
          final int _cursorIndexOfFaceIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "face_is_editable");
          final int _cursorIndexOfFaceIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "face_is_local");
          final List<ContactWithFaceRoom> _result = new ArrayList<ContactWithFaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactWithFaceRoom _item;
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfId);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfName);
            final String _tmpContactPhotoThumbnailUri;
            _tmpContactPhotoThumbnailUri = _cursor.getString(_cursorIndexOfPhotoThumbnailUri);
            final String _tmpContactPhotoUri;
            _tmpContactPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfVersion);
            final String _tmpFaceId;
            _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            final String _tmpFaceIconUrl;
            _tmpFaceIconUrl = _cursor.getString(_cursorIndexOfFaceIconUrl);
            final String _tmpFaceVersion;
            _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            final String _tmpFaceName;
            _tmpFaceName = _cursor.getString(_cursorIndexOfFaceName);
            final boolean _tmpFaceIsEditable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFaceIsEditable);
            _tmpFaceIsEditable = _tmp != 0;
            final boolean _tmpFaceIsLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFaceIsLocal);
            _tmpFaceIsLocal = _tmp_1 != 0;
            _item = new ContactWithFaceRoom(_tmpContactId,_tmpContactName,_tmpContactVersion,_tmpContactPhotoThumbnailUri,_tmpContactPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceIsEditable,_tmpFaceIsLocal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement, with its bound values, once the callable is no longer
        // reachable.
        _statement.release();
      }
    });
  }
}
