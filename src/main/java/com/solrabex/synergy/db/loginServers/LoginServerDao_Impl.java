/*
 * Implements the server DAO on a RoomDatabase by turning each call into SQL against the
 * login_servers table. Writes go through entity adapters or reusable shared statements, and each
 * write runs in its own transaction that commits only if execution returns without throwing. Reads
 * acquire a pooled query, bind its arguments, walk a cursor to fill LoginServerItem fields, and
 * release both the cursor and the query in a finally block. Every adapter and statement is built
 * once in the constructor and reused by later calls on this instance.
 */
package com.solrabex.synergy.db.loginServers;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LoginServerDao_Impl implements LoginServerDao {
  /**
   * The database that every method runs against; each adapter and shared statement below is
   * created against it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the full-row INSERT that insert() uses.
   */
  private final EntityInsertionAdapter<LoginServerItem> __insertionAdapterOfLoginServerItem;

  /**
   * Binds only the primary key, so delete() matches rows by id alone and ignores the item's other
   * fields.
   */
  private final EntityDeletionOrUpdateAdapter<LoginServerItem> __deletionAdapterOfLoginServerItem;

  /**
   * Binds every column plus the id in the WHERE clause; update() uses it.
   */
  private final EntityDeletionOrUpdateAdapter<LoginServerItem> __updateAdapterOfLoginServerItem;

  /**
   * Each shared statement holds one fixed query, compiled once and handed out through
   * acquire/release so repeated calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelectedPassive;

  private final SharedSQLiteStatement __preparedStmtOfSetSelectedServer;

  private final SharedSQLiteStatement __preparedStmtOfSetSelectedServerLanguage;

  public LoginServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginServerItem = new EntityInsertionAdapter<LoginServerItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `login_servers` (`id`,`server_name`,`server_address`,`domain_address`,`server_main_path`,`language`,`ssl_public_key`,`is_ssl_pinning`,`is_selected`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginServerItem value) {
        // Placeholders are 1-based and follow the column list order in the query above; each
        // nullable field binds SQL NULL instead of a string.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.serverName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serverName);
        }
        if (value.serverAddress == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.serverAddress);
        }
        if (value.domainAddress == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.domainAddress);
        }
        if (value.serverMainPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.serverMainPath);
        }
        if (value.language == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.language);
        }
        if (value.sSLPublicKey == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sSLPublicKey);
        }
        // Booleans are stored as integers, true as 1 and false as 0; the read methods turn any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.isSSLPinning ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__deletionAdapterOfLoginServerItem = new EntityDeletionOrUpdateAdapter<LoginServerItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only. If the item's id is null, the bound NULL makes id =
        // NULL never true, so no row is deleted.
        return "DELETE FROM `login_servers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginServerItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfLoginServerItem = new EntityDeletionOrUpdateAdapter<LoginServerItem>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites every column, id included, and the tenth placeholder is the WHERE
        // key. The same id is bound to both, so the key stays the same. An id that is not in the
        // table updates nothing and raises no error.
        return "UPDATE OR ABORT `login_servers` SET `id` = ?,`server_name` = ?,`server_address` = ?,`domain_address` = ?,`server_main_path` = ?,`language` = ?,`ssl_public_key` = ?,`is_ssl_pinning` = ?,`is_selected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginServerItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.serverName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serverName);
        }
        if (value.serverAddress == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.serverAddress);
        }
        if (value.domainAddress == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.domainAddress);
        }
        if (value.serverMainPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.serverMainPath);
        }
        if (value.language == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.language);
        }
        if (value.sSLPublicKey == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sSLPublicKey);
        }
        final int _tmp;
        _tmp = value.isSSLPinning ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Binds the WHERE key. A null id matches no row, so the update does nothing.
        if (value.id == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholders, so deleteAll() binds nothing before it runs.
        final String _query = "DELETE FROM login_servers";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM login_servers WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllSelectedPassive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE login_servers SET is_selected = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSetSelectedServer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE login_servers SET is_selected = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetSelectedServerLanguage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes every row flagged is_selected = 1. If no row is flagged, nothing changes.
        final String _query = "UPDATE login_servers SET language = ? WHERE is_selected = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(LoginServerItem serverItem) {
    // Begins the transaction, runs the adapter, then marks success. If the adapter throws,
    // endTransaction runs without the success mark, the insert rolls back, and the exception
    // reaches the caller.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginServerItem.insert(serverItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LoginServerItem serverItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of affected rows, and that count is dropped here, so a missing
      // row gives no signal.
      __deletionAdapterOfLoginServerItem.handle(serverItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LoginServerItem serverItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update count is dropped as well, so callers cannot tell whether a row matched.
      __updateAdapterOfLoginServerItem.handle(serverItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire() hands back the cached compiled statement when it is free and a new one otherwise.
    // The release in finally returns it for the next call, so any binding has to happen between
    // acquire and execution.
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
  public void deleteWithId(Integer id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    // A null id binds NULL, and id = NULL matches nothing, so the call deletes no row.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }

  @Override
  public void updateAllSelectedPassive() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelectedPassive.acquire();
    __db.beginTransaction();
    try {
      // Clears the flag on every row. setSelectedServer() sets it on one row only, so calling this
      // first and then setSelectedServer(id) leaves exactly one flagged row. Each call commits on
      // its own, so between the two calls no row is selected.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSelectedPassive.release(_stmt);
    }
  }

  @Override
  public void setSelectedServer(Integer id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSelectedServer.acquire();
    // If no row has this id, nothing gets flagged. After updateAllSelectedPassive() that leaves no
    // selected row, and getServerSelected() then returns null.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSelectedServer.release(_stmt);
    }
  }

  @Override
  public void setSelectedServerLanguage(String language) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSelectedServerLanguage.acquire();
    // A null language stores NULL in the selected row's language column.
    if (language == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, language);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSelectedServerLanguage.release(_stmt);
    }
  }

  @Override
  public List<LoginServerItem> getAllServers() {
    final String _sql = "SELECT * FROM login_servers ORDER BY server_name ASC";
    // The second argument is the number of bind arguments, zero here. The pooled query goes back
    // to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a named column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfServerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "server_address");
      final int _cursorIndexOfDomainAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_address");
      final int _cursorIndexOfServerMainPath = CursorUtil.getColumnIndexOrThrow(_cursor, "server_main_path");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfSSLPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl_public_key");
      final int _cursorIndexOfIsSSLPinning = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ssl_pinning");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<LoginServerItem> _result = new ArrayList<LoginServerItem>(_cursor.getCount());
      // Rows arrive in the order set by ORDER BY server_name ASC; SQLite sorts NULL names before
      // any text.
      while (_cursor.moveToNext()) {
        final LoginServerItem _item;
        _item = new LoginServerItem();
        // The id is checked with isNull first because getInt cannot express a missing value, and
        // the field is an Integer that may be null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        // Text columns are read directly, since a NULL column comes back from getString as null.
        _item.serverName = _cursor.getString(_cursorIndexOfServerName);
        _item.serverAddress = _cursor.getString(_cursorIndexOfServerAddress);
        _item.domainAddress = _cursor.getString(_cursorIndexOfDomainAddress);
        _item.serverMainPath = _cursor.getString(_cursorIndexOfServerMainPath);
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.sSLPublicKey = _cursor.getString(_cursorIndexOfSSLPublicKey);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSSLPinning);
        _item.isSSLPinning = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LoginServerItem getServerWithId(Integer id) {
    final String _sql = "SELECT * FROM login_servers WHERE id = ?";
    // Takes one bind argument, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfServerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "server_address");
      final int _cursorIndexOfDomainAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_address");
      final int _cursorIndexOfServerMainPath = CursorUtil.getColumnIndexOrThrow(_cursor, "server_main_path");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfSSLPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl_public_key");
      final int _cursorIndexOfIsSSLPinning = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ssl_pinning");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final LoginServerItem _result;
      // The id is the primary key, so at most one row comes back. With no row, moveToFirst() is
      // false and the method returns null, which callers must handle.
      if (_cursor.moveToFirst()) {
        _result = new LoginServerItem();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.serverName = _cursor.getString(_cursorIndexOfServerName);
        _result.serverAddress = _cursor.getString(_cursorIndexOfServerAddress);
        _result.domainAddress = _cursor.getString(_cursorIndexOfDomainAddress);
        _result.serverMainPath = _cursor.getString(_cursorIndexOfServerMainPath);
        _result.language = _cursor.getString(_cursorIndexOfLanguage);
        _result.sSLPublicKey = _cursor.getString(_cursorIndexOfSSLPublicKey);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSSLPinning);
        _result.isSSLPinning = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp_1 != 0;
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
  public LoginServerItem getServerSelected() {
    // LIMIT 1 caps the result. If several rows are flagged, one of them is returned, and since
    // there is no ORDER BY, which one is not fixed.
    final String _sql = "SELECT * FROM login_servers WHERE is_selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfServerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "server_address");
      final int _cursorIndexOfDomainAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_address");
      final int _cursorIndexOfServerMainPath = CursorUtil.getColumnIndexOrThrow(_cursor, "server_main_path");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfSSLPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl_public_key");
      final int _cursorIndexOfIsSSLPinning = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ssl_pinning");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final LoginServerItem _result;
      // If no row is flagged, the result is null rather than an empty item.
      if (_cursor.moveToFirst()) {
        _result = new LoginServerItem();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.serverName = _cursor.getString(_cursorIndexOfServerName);
        _result.serverAddress = _cursor.getString(_cursorIndexOfServerAddress);
        _result.domainAddress = _cursor.getString(_cursorIndexOfDomainAddress);
        _result.serverMainPath = _cursor.getString(_cursorIndexOfServerMainPath);
        _result.language = _cursor.getString(_cursorIndexOfLanguage);
        _result.sSLPublicKey = _cursor.getString(_cursorIndexOfSSLPublicKey);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSSLPinning);
        _result.isSSLPinning = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp_1 != 0;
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
  public boolean existsByServerAddress(String serverAddress) {
    // EXISTS always yields one row holding 0 or 1. A null address binds NULL, and server_address =
    // NULL is never true, so the result is false.
    final String _sql = "SELECT EXISTS(SELECT * FROM login_servers where server_address = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (serverAddress == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serverAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The false fallback covers the case where the cursor has no first row.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is the single EXISTS value; for example, 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
