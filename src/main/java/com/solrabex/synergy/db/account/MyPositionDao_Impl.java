/*
 * Implements MyPositionDao over a RoomDatabase with explicitly bound SQLite statements. The
 * constructor prepares an insertion adapter, whose INSERT OR REPLACE maps a PositionDetail's id,
 * caption and positionCode to parameters 1 to 3, and a shared DELETE statement. The write methods
 * run their work in a transaction that is committed only if setTransactionSuccessful is reached.
 * The read methods turn cursor rows into PositionDetail objects or a bare int. Every method first
 * asserts it is not inside a suspending transaction, and each acquired cursor or statement is
 * released in a finally block.
 */
package com.solrabex.synergy.db.account;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrabex.synergy.restApi.models.users.PositionDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyPositionDao_Impl implements MyPositionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PositionDetail> __insertionAdapterOfPositionDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MyPositionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPositionDetail = new EntityInsertionAdapter<PositionDetail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_position` (`id`,`caption`,`positionCode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PositionDetail value) {
        // A null field is bound as SQL NULL rather than skipped, so the three parameter positions
        // always line up with the column list in createQuery.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.caption == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.caption);
        }
        if (value.positionCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.positionCode);
        }
      }
    };
    // The DELETE is compiled once and reused; acquire and release hand it to one caller at a time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_position";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PositionDetail myPosition) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPositionDetail.insert(myPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PositionDetail> positions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure partway through stores none of it;
      // an empty list commits with nothing written.
      __insertionAdapterOfPositionDetail.insert(positions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PositionDetail> getAllMyPositions() {
    final String _sql = "SELECT * FROM my_position ORDER BY caption ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws here instead of
      // producing wrong values row by row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<PositionDetail> _result = new ArrayList<PositionDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionDetail _item;
        _item = new PositionDetail();
        // id is checked for NULL first because getInt cannot report NULL; caption and positionCode
        // need no check since getString returns null for a NULL column.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.caption = _cursor.getString(_cursorIndexOfCaption);
        _item.positionCode = _cursor.getString(_cursorIndexOfPositionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getPositionId(final String positionName) {
    final String _sql = "SELECT id FROM my_position WHERE caption =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL, and caption = NULL never matches in SQL, so a null argument
    // always ends in the fallback 0.
    if (positionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, positionName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Column 0 is the only selected column, id; when no row matches, for example
      // getPositionId("X") on an empty table, the result is 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
